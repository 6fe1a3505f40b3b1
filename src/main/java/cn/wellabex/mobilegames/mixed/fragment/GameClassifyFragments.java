/*
 * Shows a product list of type 62 and reloads it from the first page when the session reports a
 * change to the "pref.market.csgname" setting. Page tracking, analytics and observer registration
 * run through the lifecycle overrides; the other overrides only pass through to
 * ProductListFragment.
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

public class GameClassifyFragments extends ProductListFragment implements Observer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for session notifications, which arrive in `update`.
        session.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GameClassifyFragments.this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public boolean shouldLoad(Bundle parseData) {
        return super.shouldLoad(parseData);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean mHasMore) {
        super.setHasMore(mHasMore);
    }

    @Override
    public void setListType(int paramType) {
        super.setListType(paramType);
    }

    @Override
    public void loadData() {
        // The list type is set before every load, so each load, including the reload in `update`,
        // uses 62.
        setListType(62);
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
    public void onDataLoaded(int requestType, Object result) {
        super.onDataLoaded(requestType, result);
    }

    @Override
    public void onLoadError(int requestType, int errorDetail) {
        super.onLoadError(requestType, errorDetail);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Pair) {
            // Locking the UserSettingFragment class object makes this block wait for any other
            // code that holds the same lock.
            synchronized (UserSettingFragment.class) {
                Pair dateTip = (Pair) data;
                // The first element of the pair is cast to String before it is compared; pairs
                // with any other key are ignored.
                if (dateTip != null && ((String) dateTip.first)
                        .equals("pref.market.csgname")) {
                    // The page counters and paging are reset before the reload, so the list starts
                    // again from page 1.
                    currentPage = 1;//重置参数
                    totalPages = 0;
                    resetPaging();
                    // The reload runs only when the fragment and its root view are both visible;
                    // otherwise only the reset takes effect here.
                    if (isVisible() && rootView.getVisibility() == View.VISIBLE) {
                        loadData();
                    }
                }
            }
        }
    }
}
