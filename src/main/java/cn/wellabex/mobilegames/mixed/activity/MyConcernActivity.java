package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

/**
 * Followed-games screen. It fixes the list type to 30 on the ProductActivity base; every other
 * override only delegates to the base.
 */
public class MyConcernActivity extends ProductActivity {

	@Override
	public boolean shouldInit(Bundle paramBundle) {
		// The title has to be set before super.shouldInit, because initList copies the title field
		// into the title view only once.
		setTitle("我的关注");
		return super.shouldInit(paramBundle);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public void setType(int paramInt) {
		super.setType(paramInt);
	}

	@Override
	public void loadData() {
		// 30: followed games list
		setType(30);
		super.loadData();
	}

	@Override
	public void setTotalCount(int paramInt) {
		super.setTotalCount(paramInt);
	}

	@Override
	public void setTitle(String paramString) {
		super.setTitle(paramString);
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
	public void onDataLoaded(int paramInt, Object paramObject) {
		super.onDataLoaded(paramInt, paramObject);
	}

	@Override
	public void onLoadError(int productType, int paramInt2) {
		super.onLoadError(productType, paramInt2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		super.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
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
