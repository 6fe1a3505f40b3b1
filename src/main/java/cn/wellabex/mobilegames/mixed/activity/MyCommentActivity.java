/*
 * Shows the user's own comments by reusing ProductActivity's list loading. It sets its own title
 * during init and sets the type to 26 each time data is loaded. Every other override forwards
 * straight to ProductActivity, so paging, refreshing and click handling behave as in the base
 * class.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

public class MyCommentActivity extends ProductActivity {

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        // The title is set before the base init runs.
        setTitle("我的评论");
        return super.shouldInit(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Forwards unchanged; loadData calls it with 26.
     */
    @Override
    public void setType(int type) {
        super.setType(type);
    }

    @Override
    public void loadData() {
        // setType comes first on each call, so the base class already holds type 26 when its
        // loadData runs, whatever type was set before.
        setType(26);
        super.loadData();
    }

    @Override
    public void setTotalCount(int count) {
        super.setTotalCount(count);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
    }

    @Override
    protected int getTotalCount() {
        return super.getTotalCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDataLoaded(int typeId, Object data) {
        super.onDataLoaded(typeId, data);
    }

    @Override
    public void onLoadError(int typeId, int errorCode) {
        super.onLoadError(typeId, errorCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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
    public BaseBindingAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onBeforeLoad() {
        super.onBeforeLoad();
    }

    @Override
    protected int getPageSize() {
        return super.getPageSize();
    }

    @Override
    public boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public boolean hasMore() {
        return super.hasMore();
    }

    @Override
    public void loadMore() {
        super.loadMore();
    }

    @Override
    public void onLoadComplete(boolean hasMore) {
        super.onLoadComplete(hasMore);
    }

    @Override
    public void onRefreshComplete(boolean hasNew) {
        super.onRefreshComplete(hasNew);
    }

    @Override
    public int getCurrentPage() {
        return super.getCurrentPage();
    }

    @Override
    public int getLastIndex() {
        return super.getLastIndex();
    }

    @Override
    public void reset() {
        super.reset();
    }
}
