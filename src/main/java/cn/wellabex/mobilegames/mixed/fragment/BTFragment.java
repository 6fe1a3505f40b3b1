/*
 * Hosts a tab strip over a view pager whose pages are child fragments, one for each name in a
 * string-array resource. The root view is inflated and bound once and kept when the view is
 * recreated; each onCreateView detaches it from any earlier parent before returning it. All page
 * fragments are created up front by FragmentFactory, so the pager adapter only returns list
 * entries by position, and page titles come from the same index in the name array. Page start and
 * end are reported to the analytics agent on resume and pause.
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
import com.umeng.analytics.MobclickAgent;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

public class BTFragment extends BaseFragment
        implements LazyFragmentPagerAdapter.DataCallback {

    @BindView(R.id.bt_tab)
    SlidingTabLayout btTab;
    @BindView(R.id.bt_viewpager)
    ViewPager btViewpager;

    private View rootView;
    public HomePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Activity activity;
    private String[] tabNames;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and pager setup happen only on the first call. Binding must come
        // first because both setup methods use the bound pager and tab views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bt, null);
            unbinder = ButterKnife.bind(this, rootView);
            setupViewPager(rootView);
            setupTabs();
        }
        // A cached root may still be attached to the container from the previous view, and adding
        // a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupTabs() {
        // The fragments list and tabNames grow in step, one fragment per name, so index i of one
        // matches index i of the other.
        tabNames = getResources().getStringArray(R.array.tingwan_bt_tab_names);
        for (int i = 0; i < tabNames.length; i++) {
            fragments.add(FragmentFactory.createBtFragment(i));
        }
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        btViewpager.setAdapter(pagerAdapter);
        btTab.setViewPager(btViewpager);
    }

    @SuppressLint("InflateParams")
    private void setupViewPager(View root) {
        // Keeps up to three pages on each side of the current page alive.
        btViewpager.setOffscreenPageLimit(3);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onDataLoaded(int action, Object data) {
    }

    @Override
    public void onLoadError(int action, int error) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Pager adapter that serves the prebuilt fragments list, with titles from tabNames at the same
     * position.
     */
    public class HomePagerAdapter extends LazyFragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return createFragment(container, position);

        }

        protected Fragment createFragment(ViewGroup container, int position) {
            return fragments.get(position);
        }
    }
}
