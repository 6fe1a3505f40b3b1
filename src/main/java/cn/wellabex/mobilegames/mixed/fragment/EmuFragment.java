/*
 * Shows a set of pages in a ViewPager with a SlidingTabLayout above it, one child fragment for
 * each entry in the tab-name string array. Each page comes from FragmentFactory.createEmuFragment,
 * and the inner HomePagerAdapter serves the pages from a list that is filled once. The root view
 * is inflated, bound and wired up only on the first onCreateView. Later calls return the same view
 * after detaching it from its old parent. onResume and onPause report page start and end to
 * MobclickAgent under the class name, and the DataCallback methods do nothing.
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

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

public class EmuFragment extends BaseFragment implements LazyFragmentPagerAdapter.DataCallback{
    /**
     * Kept across view recreation so that inflation, binding and pager setup happen only once for
     * the life of this fragment instance.
     */
    private View rootView;
    private Activity activity;
    @BindView(R.id.bt_tab)
    SlidingTabLayout btTab;
    @BindView(R.id.bt_viewpager)
    ViewPager btViewpager;
    @BindArray(R.array.tingwan_emu_tab_names)
    String[] tabNames;
     /**
      * Filled by setupViewPager in tab-name order, so page i here and tabNames[i] in getPageTitle
      * describe the same tab.
      */
     private List<Fragment> fragments = new ArrayList<Fragment>();
    private Unbinder unbinder;

    @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
@SuppressLint("InflateParams")
public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the first call builds the view; every later call reuses the cached rootView with
        // its pager and pages.
        if (rootView == null) {
            // Inflated without a parent, so the view is not attached here; the caller attaches it
            // to the container.
            rootView = inflater.inflate(R.layout.fragment_bt, null);
            // Must run before initViews and setupViewPager, because both of them use btViewpager
            // and btTab, which this call fills in.
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView);
            setupViewPager();

        }

        // 防止视图重复添加
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view that is still attached to its previous container cannot be added to a new
        // one, because Android throws IllegalStateException when a view that has a parent is added
        // again.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
    private void setupViewPager() {
        // 创建fragment页面集合，按顺序添加fragment
        for (int i = 0; i < tabNames.length; i++) {
        fragments.add(FragmentFactory.createEmuFragment(i));
        }
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        adapter = new HomePagerAdapter(getChildFragmentManager());

        btViewpager.setAdapter(adapter);
        // Called after the adapter is set, because the tab strip takes its tab count and titles
        // from the pager's adapter.
        btTab.setViewPager(btViewpager);
    }

    @SuppressLint("InflateParams")
    private void initViews(View rootView) {
        // Keeps up to three pages on each side of the current one alive; with four tabs or fewer,
        // no page is torn down while the user swipes.
        btViewpager.setOffscreenPageLimit( 3);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDataLoaded(int action, Object obj) {


    }

    @Override
    public void onLoadError(int action, int errorDetail) {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. rootView itself stays cached.
        unbinder.unbind();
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

    /**
     * Stays null until setupViewPager runs on the first view creation.
     */
    public HomePagerAdapter adapter;

    /**
     * Hands out the fragments built in advance from the outer list instead of creating new ones,
     * with titles taken from tabNames by the same position.
     */
    public class HomePagerAdapter extends LazyFragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return createFragment(container, position);
        }

        protected Fragment createFragment(ViewGroup container, int position) {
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
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so it asks the adapter for each item again.
            return POSITION_NONE;
        }

    }
}
