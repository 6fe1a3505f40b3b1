/*
 * Reuses ProductListFragment's list loading and adds a fixed list type, page analytics and a
 * horizontal header row of tip items. Most overrides only pass straight to the superclass.
 * loadData sets list type 71 before the base load runs. onBeforeLoad inserts the header once and
 * registers a listener that rebuilds the header adapter from tipItems each time the base class
 * reports an update. The header, its list and its scroll listener are kept in fields so that later
 * updates reuse them.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingwanHomeTencentNeteaseHeaderAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

public class HomeTencentNeteaseFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {
    /**
     * Stays true until a header scroll listener sees its first scroll event; every listener
     * created in onUpdate reads and clears this field.
     */
    private boolean firstScroll = true;

    private RecyclerView headerRecyclerView;
    private View headerView;
    /**
     * The listener attached to the header list at the moment, kept so the next update can remove
     * it before adding a new one.
     */
    private RecyclerView.OnScrollListener headerScrollListener;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldLoad(Bundle extras) {
        return super.shouldLoad(extras);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
    }

    @Override
    public void setListType(int listType) {
        super.setListType(listType);
    }

    @Override
    public void loadData() {
        // The list type is set first so the base load runs with it.
        setListType(71);
        super.loadData();
    }

    /**
     * A null or empty name leaves the inherited channel unchanged. The method returns this so
     * calls can be chained.
     */
    public Fragment setPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            channel = pageName;
        }
        return this;
    }

    @Override
    public AppListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected int getInitialCount() {
        return super.getInitialCount();
    }

    @Override
    public void onDataLoaded(int what, Object data) {
        super.onDataLoaded(what, data);
    }

    @Override
    public void onLoadError(int what, int error) {
        super.onLoadError(what, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        super.onItemClick(parent, v, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 添加头布局
     **/
    @Override
    protected void onBeforeLoad() {
        // headerView works as the guard, so repeated loads neither inflate the header again nor
        // add a second header to the list.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.tingwan_home_tencent_netease_header, null);
            headerRecyclerView = (RecyclerView) headerView.findViewById(
                    R.id.rv_home_tencent_netease_recyclerview);
            headerRecyclerView.setLayoutManager(new LinearLayoutManager(App.getApplication(),
                    LinearLayoutManager.HORIZONTAL, false));
            // Each update replaces the header adapter with a new one built from the current
            // tipItems.
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    TingwanHomeTencentNeteaseHeaderAdapter headerAdapter = new TingwanHomeTencentNeteaseHeaderAdapter(
                            activity, tipItems);
                    headerRecyclerView.setAdapter(headerAdapter);
                    // With three or more items, the list jumps to the middle item: 7 items give
                    // position (7-1)/2 = 3, and 4 items give 1. Shorter lists stay at the start
                    // and get no scroll listener.
                    if (tipItems.size() >= 3) {
                        headerRecyclerView.scrollToPosition((tipItems.size() - 1) / 2);
                        // The previous update's listener is removed first, so listeners do not
                        // pile up across updates.
                        if (headerScrollListener != null) {
                            headerRecyclerView.removeOnScrollListener(headerScrollListener);
                        }
                        headerScrollListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // firstScroll is a fragment field, so the offset is applied once
                                // per fragment, even if later updates replace the listener.
                                if (firstScroll) {
                                    firstScroll = false;
                                    // Scrolls the list back toward its start by the kaka_40_dip
                                    // dimension in pixels.
                                    headerRecyclerView.scrollBy(-getResources()
                                            .getDimensionPixelSize(R.dimen.kaka_40_dip), 0);
                                }
                            }
                        };
                        headerRecyclerView.addOnScrollListener(headerScrollListener);
                    }
                    // Hands the header list to the new adapter after that adapter is attached.
                    headerAdapter.setRecyclerView(headerRecyclerView);
                }
            });
            // The header is added to the inherited list view before the base class does its own
            // pre-load work.
            listView.addHeaderView(headerView);
        }
        super.onBeforeLoad();
    }
}
