/*
 * Shows the user's followed games by running ProductActivity as type 30. The title is set before
 * the base init reads it, and each load first fixes the type so the base class picks the
 * followed-games request, mapping and adapter. Every other override only calls the superclass, so
 * paging, errors and clicks behave exactly as in ProductActivity.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

public class MyConcernActivity extends ProductActivity {

	@Override
	public boolean shouldInit(Bundle savedInstanceState) {
		// Must come before super.shouldInit, which builds the views and copies the stored title
		// into the title view once; setting it later would only store it.
		setTitle("我的关注");
		return super.shouldInit(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setType(int paramInt) {
		super.setType(paramInt);
	}

	@Override
	public void loadData() {
		// 30: followed games list
		setType(30);
		// setType runs on every load but builds the adapter only when none exists. For a
		// logged-out user it builds none and shows the empty message, yet the request still goes
		// out with locator's user id.
		super.loadData();
	}

	@Override
	public void setTotalCount(int paramInt) {
		super.setTotalCount(paramInt);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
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
	public void onDataLoaded(int action, Object result) {
		super.onDataLoaded(action, result);
	}

	@Override
	public void onLoadError(int action, int errorDetail) {
		super.onLoadError(action, errorDetail);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
	}

	@Override
	public BaseBindingAdapter createAdapter() {
		return super.createAdapter();
	}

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
	public void onLoadComplete(boolean paramBoolean) {
		super.onLoadComplete(paramBoolean);
	}

	@Override
	public void onRefreshComplete(boolean paramBoolean) {
		super.onRefreshComplete(paramBoolean);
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
