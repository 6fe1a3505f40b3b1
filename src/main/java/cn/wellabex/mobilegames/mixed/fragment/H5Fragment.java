/*
 * Hosts a tabbed pager of H5 content pages. On the first onCreateView the layout is inflated and
 * cached and its views are bound. initTabs then builds one child fragment per name in the
 * tingwan_h5_tab_names array and wires them into the ViewPager and SlidingTabLayout through
 * HomePagerAdapter. Later onCreateView calls reuse the cached root after detaching it from its old
 * parent. The fragment handles no load results itself, and Umeng page timing is reported on resume
 * and pause.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * H5页面，按标签分页显示
 */

public class H5Fragment extends BaseFragment implements LazyFragmentPagerAdapter.DataCallback {


    @BindView(R.id.bt_tab)
    SlidingTabLayout btTab;
    @BindView(R.id.bt_viewpager)
    ViewPager btViewpager;

    private Activity activity;

    public HomePagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles read in initTabs. Index i names the fragment created at index i, so tabNames and
     * fragments keep the same length and getPageTitle stays in range for every page.
     */
    private String[] tabNames;



    /**
     * Cached across onCreateView calls; a non-null value skips inflation, binding and tab setup
     * entirely.
     */
    private View rootView;
    Unbinder viewUnbinder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

    }

    /**
     * Load results and errors are ignored here; the content comes from the child fragments built
     * in initTabs.
     */
    @Override
    public void onDataLoaded(int action, Object result) {

    }

    @Override
    public void onLoadError(int action, int errorCode) {

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bt, null);
            // Binding must come before initViewPager and initTabs, because both use the bound
            // btViewpager and btTab fields.
            viewUnbinder = ButterKnife.bind(this,rootView);
            initViewPager(rootView);
            initTabs();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        // 获取 tab 名字
        tabNames = getResources().getStringArray(R.array.tingwan_h5_tab_names);

        //创建 Fragment
        for (int i = 0; i < tabNames.length; i++) {
            // Each tab index is passed to FragmentFactory.createH5Fragment. For example, three
            // names give pages 0, 1 and 2, and the factory's handling of each index decides the
            // page under each title.
            fragments.add(FragmentFactory.createH5Fragment(i));
        }

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        btViewpager.setAdapter(pagerAdapter);

        // SlidingTabLayout.setViewPager needs the pager's adapter to be set already, and it takes
        // the tab labels from getPageTitle.
        btTab.setViewPager(btViewpager);

    }


    @SuppressLint("InflateParams")
    private void initViewPager(View view) {
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate them.
        btViewpager.setOffscreenPageLimit(3);
    }


    @Override
    public void onStart() {
        super.onStart();


    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    public class HomePagerAdapter extends LazyFragmentPagerAdapter {

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return getFragment(container,position);
        }

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        protected Fragment getFragment(ViewGroup container, int position) {
            // Pages come from the prebuilt list instead of being created here, so position must be
            // below fragments.size().
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes the ViewPager drop and re-add each
            // page whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the returned unbinder throws if it is asked
        // to unbind twice.
        viewUnbinder.unbind();

    }
}
