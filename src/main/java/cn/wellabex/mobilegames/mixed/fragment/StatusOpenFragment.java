/*
 * Shows the open-server list: a StatusBaseFragment whose loadData fixes listType at 15, so the
 * base class calls ServerApi.fetchService and shows the open-server empty message. Every other
 * override only forwards to the superclass.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SoftListAdapter;

public class StatusOpenFragment extends StatusBaseFragment {
	@Override
	public BaseBindingAdapter createAdapter() {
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
	public void setPageSize(int size) {
		super.setPageSize(size);
	}

	@Override
	public void setHasMore(boolean more) {
		super.setHasMore(more);
	}

	@Override
	public void setListType(int type) {
		super.setListType(type);
	}

	@Override
	public void loadData() {
		// Runs on every load, retries from the empty view included, and must precede
		// super.loadData because the base switches on listType; it also needs emptyView, which
		// shouldLoad sets up before calling loadData.
		setListType(15);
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
	public void onDataLoaded(int dataType, Object result) {
		super.onDataLoaded(dataType, result);
	}

	@Override
	public void onLoadError(int dataType, int code) {
		super.onLoadError(dataType, code);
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
}
