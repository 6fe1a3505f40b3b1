/*
 * Shows the recommended gift-code list on top of GiftBaseFragment. Every load goes through
 * loadData, which sets mode 6 before handing off to the base loader. The adapter the base list
 * asks for is built by the base initAdapter. Page start and end are reported to Umeng analytics
 * under the runtime class name on resume and pause. Apart from these, each override only forwards
 * to the base class.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 礼包码-推荐Fragment
 */

public class GiftRecomFragment extends GiftBaseFragment {



    /**
     * Supplies the list adapter by delegating to initAdapter, so createAdapter and initAdapter
     * both end in the GiftBaseFragment implementation.
     */
    @Override
    public BaseBindingAdapter createAdapter() {

        return initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired: onResume starts it and onPause ends it, and both use the same
        // class-name key so the two calls match up.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @SuppressLint("InflateParams") @Override
    public boolean shouldLoad(Bundle savedInstanceState) {

        return super.shouldLoad(savedInstanceState);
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
    public void setMode(int mode) {
        super.setMode(mode);
    }

    @Override
    public void loadData() {
        // The mode is set before super.loadData, so each load started through this method asks the
        // base loader for mode 6, including reloads that call loadData again.
        setMode(6);
        super.loadData();
    }

    @Override
    public GiftCodeAdapter initAdapter() {
        return super.initAdapter();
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
    public void onLoadError(int action, int errorCode) {
        super.onLoadError(action, errorCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
