/*
 * Shows the mobile game center as a tab strip over a ViewPager, with one child fragment per entry
 * of a string-array resource. onCreateView inflates and binds the layout once, then builds the
 * pages; later calls return the same view. initTabs fills the fragments list and tabNames, and the
 * inner HomePagerAdapter reads both, so they must be filled before the adapter is attached. Page
 * start and end events go to MobclickAgent on resume and pause.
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
 * 手游中心的fragment
 */
public class MobileGameFragment extends BaseFragment implements LazyFragmentPagerAdapter.DataCallback {
    @BindView(R.id.bt_tab)
    SlidingTabLayout btTab;
    @BindView(R.id.bt_viewpager)
    ViewPager btViewpager;
    Unbinder unbinder;
    private View rootView;
    /**
     * Its length sets how many page fragments initTabs makes, and getPageTitle indexes it by page
     * position.
     */
    private String[] tabNames;

    /**
     * Filled once in initTabs and never cleared, so its size matches tabNames.length; the adapter
     * hands out these same instances rather than new ones.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public HomePagerAdapter pagerAdapter;

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused; detach it from any previous parent first
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bt, null);
            // Binding must happen before initViews and initTabs, because both use the bound
            // btViewpager and btTab.
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView);
            // Runs only while rootView is null, so tabs and page fragments are set up once per
            // fragment instance.
            initTabs();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        tabNames = getResources().getStringArray(R.array.tingwan_mobile_game_tab_names);
        for (int li = 0; li < tabNames.length; li++) {
            fragments.add(FragmentFactory.createMobileGameFragment(li));
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        btViewpager.setAdapter(pagerAdapter);
        // Attached after setAdapter so the tab strip can read the page count and titles from the
        // adapter.
        btTab.setViewPager(btViewpager);
    }

    @SuppressLint("InflateParams")
    private void initViews(View rootView) {
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not destroy and rebuild their fragments.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls btTab and btViewpager through the binding made in the first onCreateView.
        unbinder.unbind();
    }

    public class HomePagerAdapter extends LazyFragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        protected Fragment createFragment(ViewGroup container, int position) {
            // Returns the prebuilt fragment for this position; position stays below
            // fragments.size() because getCount reports that size.
            return fragments.get(position);
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return createFragment(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that every page is gone whenever the data set
            // changes, so all pages are rebuilt on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

    }

    @Override
    public void onDataLoaded(int type, Object data) {

    }

    @Override
    public void onLoadError(int type, int reason) {

    }
}
