/*
 * A product list page on ProductListFragment that requests list type 61 on every load and, on its
 * first load, adds a header whose content RankCardHolder rebuilds from the pinned items at each
 * update. It registers with the session in onCreate and, when the "pref.market.cname" setting
 * changes, resets paging and reloads immediately only while visible. The remaining overrides
 * simply call the parent.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.share.RankCardHolder;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.Observable;
import java.util.Observer;

public class RankNewFragment extends ProductListFragment implements  Observer {

    private View headerView;

    public RankNewFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session registration is what routes setting changes into update().
        session.addObserver(this);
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
    public boolean shouldLoad(Bundle state) {
        return super.shouldLoad(state);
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
    public void setListType(int type) {
        super.setListType(type);
    }

    @Override
    public void loadData() {
        // The type is written before every delegated load, so a reload after a setting change
        // still uses 61.
        setListType(61);

        super.loadData();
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
    public void onDataLoaded(int action, Object result) {
        super.onDataLoaded(action, result);
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
        super.onLoadError(action, errorDetail);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    @Override
    protected void onBeforeLoad() {
        // headerView doubles as a first-load flag: inflation, the listener and addHeaderView
        // happen once, and later loads skip straight to the parent.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.head_rank, null);
            setListener(new RefreshListener() {

                @Override
                public void onUpdate() {

                    // Each update builds a fresh holder over the same header view using the
                    // current pinnedItems; unlike the hot page, no extra boolean is passed.
                    new RankCardHolder(headerView, pinnedItems, activity);
                }
            });
            listView.addHeaderView(headerView);
        }

        super.onBeforeLoad();
    }
    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof Pair) {
            // Locking UserSettingFragment.class keeps this reset from overlapping any other block
            // synchronized on that class object.
            synchronized (UserSettingFragment.class) {
                Pair<String, Object> value = (Pair<String, Object>) o;
                // Any key other than "pref.market.cname", or an argument that is not a Pair, is
                // ignored.
                if (value != null && value.first.equals("pref.market.cname")) {
                    // Back to page 1 with no known total, then resetPaging.
                    currentPage = 1;
                    totalPages = 0;
                    resetPaging();
                    // Reloads only when the fragment and its root view are both visible; otherwise
                    // the reset state waits for a later load.
                    if(isVisible() && rootView.getVisibility() == View.VISIBLE) {
                        loadData();
                    }
                }
            }
        }
    }
}
