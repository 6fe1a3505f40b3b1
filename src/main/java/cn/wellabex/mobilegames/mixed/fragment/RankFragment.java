/*
 * Hosts the ranking screen: a tab strip over a ViewPager whose pages are two child fragments built
 * once with this fragment, with tab titles bound from a string array through Butter Knife.
 * onCreate sets the shared service locator's category and registers as its observer, and onDestroy
 * restores that category and unregisters. Download updates arrive in update(), which, like
 * refresh(), asks the search bar holder to redraw its badge. The canUpdate flag holds the negation
 * of the last refreshBadge() result and gates update(), so download notifications are ignored
 * while it is false.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.share.HomeHeaderHolder;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.CategoryPopup;
import com.umeng.analytics.MobclickAgent;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RankFragment extends BaseFragment implements   MainTabActivity.Refreshable, LazyFragmentPagerAdapter.DataCallback, Observer {
    private RankFragment self;
    private ViewPager viewPager;
    /**
     * MyPagerAdapter hands out these instances by index, so tab position 0 is always the first
     * entry; tabNames is indexed the same way and must hold at least as many names as there are
     * pages.
     */
    private Fragment[] fragments = new Fragment[]{
            new RankRecomFragment(),
            new RankNewFragment()
    };
    @BindArray(R.array.tingwan_rank_tab_names)
    String[] tabNames;
    @BindView(R.id.rank_tab)
    SlidingTabLayout rankTab;
    private Activity activity;
    Unbinder binding;
    private View rootView;
    private HomeHeaderHolder searchBar;
    private CategoryPopup popup;
    /**
     * Starts true so the first matching download update can refresh the badge; afterwards it is
     * the opposite of whatever refreshBadge() last returned.
     */
    private boolean canUpdate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        self = this;
        serviceLocator.setCategory("quanbu");
        serviceLocator.addObserver(this);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated, bound and set up only once and then cached, so
        // ButterKnife.bind and setupViews never run twice on the same fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, null);
            binding = ButterKnife.bind(this, rootView);
            setupViews(rootView);
        }
        // A cached view may still be attached to the container from an earlier onCreateView; it is
        // detached first because an Android view can have only one parent, and adding it again
        // would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void setupViews(View view){
        View searchTitle = view.findViewById(R.id.classify_search_title);
        searchBar = new HomeHeaderHolder(searchTitle, activity);
        viewPager = (ViewPager) view.findViewById(R.id.game_viewPager);
        // With a limit of 3 and only two pages, neither page ever falls outside the pager's
        // retained range once it exists.
        viewPager.setOffscreenPageLimit(3);
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, because the tab layout reads its tabs and titles from the pager's
        // adapter.
        rankTab.setViewPager(viewPager);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceLocator.setCategory("quanbu");
        serviceLocator.deleteObserver(this);
        // binding stays null if onCreateView never ran; it is nulled after unbinding because the
        // unbinder throws when it is cleared a second time.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_right_btn:
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onDataLoaded(int action, Object result) {
        switch (action) {
            default:
                break;
        }
    }

    @Override
    public void onLoadError(int action, int statusCode) {
        switch (action) {
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        if (searchBar != null) {
            canUpdate = !searchBar.refreshBadge();
        }
    }

    public class MyPagerAdapter extends LazyFragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed whenever the adapter
            // reports a change, so items are requested again; createItem then returns the same
            // stored instance for that position.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return getFragment(container, position);
        }

        protected Fragment getFragment(ViewGroup container, int position) {
            return fragments[position];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void update(Observable obs, Object args) {
        // Only a HashMap argument is handled, and nothing happens while canUpdate is false; every
        // value in the map must be a DownloadInfo or the cast below throws ClassCastException.
        if (args instanceof HashMap && canUpdate) {
            HashMap updates = (HashMap) args;
            for (Object entry : updates.entrySet()) {
                DownloadInfo info = (DownloadInfo) ((Map.Entry) entry).getValue();
                // the first download in one of these states refreshes the search bar badge
                switch (info.mProgressLevel) {
                    case 1:
                    case 2:
                    case 3:
                    case 11:
                        if (searchBar != null) {
                            canUpdate = !searchBar.refreshBadge();
                        }
                        // Returning ends the scan at the first match even when searchBar is null,
                        // so a map holding several matching downloads causes at most one badge
                        // refresh; with entries at levels 5 and 2, only the level-2 entry acts.
                        return;
                }
            }
        }
    }
}
