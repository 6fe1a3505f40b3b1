/*
 * Shows a comment list by reusing ProductActivity: onCreate takes the app id and app name from the
 * starting Intent and hands them to the parent as its URL and its title, and loadData forces type
 * 17 before each load. Every other override only calls the parent and changes nothing.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

/**
 * 评论列表页
 */
public class CommentListActivity extends ProductActivity {

	/**
	 * Kept from the "appid" extra; when that extra is missing it is null, and setUrl then receives
	 * null.
	 */
	private String appId;
	private String appName;

	@Override
	public boolean shouldInit(Bundle savedInstanceState) {
		return super.shouldInit(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read and pushed into the parent before super.onCreate runs, so the URL
		// and title are already set when the parent creates itself; with no Intent neither setter
		// is called.
		if (getIntent() != null) {
			appId = getIntent().getStringExtra("appid");
			appName = getIntent().getStringExtra("appname");
			this.setUrl(this.appId);
			this.setTitle(appName);
		}
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void setType(int type) {
		super.setType(type);
	}

	@Override
	public void loadData() {
		// The type is set again on every call, so any value given earlier through setType is
		// replaced before the parent loads.
		setType(17);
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDataLoaded(int method, Object data) {
		super.onDataLoaded(method, data);
	}

	@Override
	public void onLoadError(int method, int code) {
		super.onLoadError(method, code);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public BaseBindingAdapter createAdapter() {
		return super.createAdapter();
	}

	@SuppressLint("InflateParams")
	@Override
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
	public void onLoadComplete(boolean success) {
		super.onLoadComplete(success);
	}

	@Override
	public void onRefreshComplete(boolean success) {
		super.onRefreshComplete(success);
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
