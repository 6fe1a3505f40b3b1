/*
 * Hosts the information screen: a header holder over the search title, and a ViewPager of child
 * fragments linked to a SlidingTabLayout. FragmentFactory builds one child per name in the
 * information tab array and receives each name along with its index. The fragment observes
 * serviceLocator from creation to destruction and, when download-state maps arrive, asks the
 * header to refresh its badge; refresh() from MainTabActivity does the same directly. Its data
 * callbacks are empty.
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

import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.share.HomeHeaderHolder;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeInformationFragment extends BaseFragment implements MainTabActivity.Refreshable, LazyFragmentPagerAdapter.DataCallback, Observer {
    private View rootView;
    private Activity activity;
    private HomeHeaderHolder searchHelper;
    /**
     * Gates update(). It holds the negation of refreshBadge()'s last result, so updates are
     * skipped while that was true, until refresh() gets false.
     */
    private boolean isIdle = true;
    public HomePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.home_information_viewpager)
    ViewPager homeViewpager;
    @BindView(R.id.home_information_tab)
    SlidingTabLayout homeTab;
    private String[] tabNames;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Paired with deleteObserver in onDestroy; updates keep arriving while the view is gone.
        serviceLocator.addObserver(this);
    }

    @Override
    public void onDestroy() {
        serviceLocator.deleteObserver(this);
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, binding and tab setup happen once; later calls detach and return the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_information, null);
            unbinder = ButterKnife.bind(this, rootView);
            initSearchBar(rootView);
            initTabs();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initTabs() {
        tabNames = getResources().getStringArray(R.array.tingwan_information_tab_names);
        // Each child gets its index and tab name, and the list stays index-aligned with tabNames.
        for (int i = 0; i < tabNames.length; i++) {
            fragments.add(FragmentFactory.createInformationFragment(i,tabNames[i]));
        }
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        homeViewpager.setAdapter(pagerAdapter);
        homeTab.setViewPager(homeViewpager);
    }

    @SuppressLint("InflateParams")
    private void initSearchBar(View rootView) {
        View searchTitle = rootView.findViewById(R.id.search_title);
        searchHelper = new HomeHeaderHolder(searchTitle, activity);
        // Keeps up to four pages on each side of the current one alive.
        homeViewpager.setOffscreenPageLimit(4);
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
    public void onDataLoaded(int requestCode, Object data) {
    }

    @Override
    public void onLoadError(int requestCode, int errorCode) {
    }


    @Override
    public void update(Observable o, Object download) {
        // Ignored unless the payload is a HashMap and isIdle holds. The first entry whose
        // mProgressLevel is 1, 2, 3 or 11 causes a single badge refresh and stops the scan.
        if (download instanceof HashMap && isIdle) {
            HashMap<String, DownloadInfo> downloadInfoHashMap = (HashMap<String, DownloadInfo>) download;
            if (downloadInfoHashMap != null) {
                Iterator<Map.Entry<String, DownloadInfo>> it = downloadInfoHashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, DownloadInfo> downloadInfoEntry = it.next();
                    switch (downloadInfoEntry.getValue().mProgressLevel) {
                        case 1:
                        case 2:
                        case 3:
                        case 11:
                            if (searchHelper != null) {
                                isIdle = !searchHelper.refreshBadge();
                            }
                            return;
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        if (searchHelper != null) {
            isIdle = !searchHelper.refreshBadge();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged removes and re-adds all
            // of them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            // Hands back the fragment built in initTabs for this position rather than a new
            // instance.
            return fragments.get(position);
        }
    }
}
