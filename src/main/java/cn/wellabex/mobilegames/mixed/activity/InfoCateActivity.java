/*
 * Category list screen built on ProductActivity. It takes a category id and title from the intent,
 * hands them to ProductActivity as URL and title, and sets the load type to 13 before each load.
 * Every other overridden method only calls the parent implementation.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

/**
 * 资讯分类
 */
public class InfoCateActivity extends ProductActivity {
	/**
	 * Intent extra "p_id", passed to setUrl, so ProductActivity receives the id through its URL
	 * setter.
	 */
	private String productId;
	private String categoryTitle;

	@Override
	public boolean shouldInit(Bundle extras) {
		return super.shouldInit(extras);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are applied before super.onCreate, so they are already stored when
		// ProductActivity's onCreate runs.
		Intent intent = this.getIntent();
		if(intent != null) {
			this.productId = intent.getStringExtra("p_id");
			this.categoryTitle = intent.getStringExtra("title");
			// A missing extra gives null, which is passed on as is.
			this.setUrl(this.productId);
			this.setTitle(this.categoryTitle);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void setType(int type) {
		super.setType(type);
	}

	@Override
	public void loadData() {
		// Every load, the first and each later one, resets the type to 13 before ProductActivity
		// loads.
		this.setType(13);
		super.loadData();
	}

	@Override
	public void setTotalCount(int i) {
		super.setTotalCount(i);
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
	public void onDataLoaded(int type, Object result) {
		super.onDataLoaded(type, result);
	}

	@Override
	public void onLoadError(int type, int errType) {
		super.onLoadError(type, errType);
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
