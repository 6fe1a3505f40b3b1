/*
 * A game list page on ProductListFragment whose every load requests list type 38. After onCreate
 * registers it with the session, a change to the "pref.market.csgname" setting resets its paging
 * and triggers a reload, but only when the page is on screen. All other overrides delegate to the
 * parent without change.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class SGameNewFragments extends ProductListFragment implements  Observer {


    public SGameNewFragments() {
        super();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration update() would never receive setting changes.
        session.addObserver(this);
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
        // Written right before each delegated load, so reloads after a setting change still ask
        // for 38.
        setListType(38);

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
    public void update(Observable observable, Object o) {
        if(o instanceof Pair) {
            // The reset is done under the UserSettingFragment.class lock, keeping it apart from
            // any other block synchronized on that class object.
            synchronized (UserSettingFragment.class) {
                Pair<String, Object> value = (Pair<String, Object>) o;
                // Only "pref.market.csgname" resets paging; other keys and non-Pair arguments are
                // ignored.
                if (value != null && value.first.equals("pref.market.csgname")) {
                    // Paging starts over at page 1 with a total of 0, then resetPaging runs.
                    currentPage = 1;
                    totalPages = 0;
                    resetPaging();
                    // Reloads at once only if the fragment and its root view are both visible; a
                    // hidden page keeps the reset state until a later load.
                    if(isVisible() && rootView.getVisibility() == View.VISIBLE) {
                        loadData();
                    }
                }
            }
        }
    }
}
