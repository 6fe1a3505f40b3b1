/*
 * A list fragment that leaves almost all behaviour to StatusBaseFragment. Every override except
 * loadData just calls the superclass, so paging, adapter, click and load-result handling come from
 * the base class.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SoftListAdapter;

public class StatusTestFragment extends StatusBaseFragment{

	@Override
	public BaseBindingAdapter createAdapter() {
		// Adapter creation goes through initAdapter, so overriding initAdapter here also changes
		// what createAdapter returns.
		return initAdapter();
	}

	 @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	 @SuppressLint("InflateParams")
	@Override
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
	public void setListType(int listType) {

		super.setListType(listType);
	}

	@Override
	public void loadData() {
		// List type 34 is set before the base load runs, so it is already in place when loading
		// starts. Every loadData call resets it, replacing any value set earlier through
		// setListType.
		setListType(34);
		super.loadData();
	}

	@Override
	public SoftListAdapter initAdapter() {
		return super.initAdapter();
	}

	@Override
	protected int getInitialCount() {
		return super.getInitialCount();
	}

	@Override
	public void onDataLoaded(int action, Object data) {
		super.onDataLoaded(action, data);
	}

	@Override
	public void onLoadError(int action, int status) {
		super.onLoadError(action, status);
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
