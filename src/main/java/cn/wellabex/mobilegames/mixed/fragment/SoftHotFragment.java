/*
 * Loads the hot tab of the all-software screen as a ProductListFragment whose loadData sets list
 * type 40. Nearly every override only forwards to the superclass; the added behaviour is in
 * loadData and update. When the session reports a change of "pref.market.csoftname", update
 * restarts paging at page 1 and reloads at once if the fragment and its list are visible.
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

/**
 * 全部软件 热门
 */
public class SoftHotFragment extends ProductListFragment implements Observer {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the session for setting changes, which arrive through update.
		session.addObserver(this);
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
		// Set on every call, before super.loadData, so the base class requests type 40 on reloads
		// from update too.
		setListType(40);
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
	public void onDataLoaded(int dataType, Object result) {
		super.onDataLoaded(dataType, result);
	}

	@Override
	public void onLoadError(int dataType, int code) {
		super.onLoadError(dataType, code);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Pair payloads are handled; the cast assumes both members are strings.
		if (data instanceof Pair<?, ?>) {
			// Locks UserSettingFragment.class, so this block runs one at a time with any other
			// code holding that lock.
			synchronized (UserSettingFragment.class) {
				Pair<String, String> pair = (Pair<String, String>) data;
				if (pair != null
						&& pair.first.equals("pref.market.csoftname")) {
					// Paging returns to page 1 with no total known, then resetPaging runs; a
					// hidden fragment only resets here and fetches nothing.
					currentPage = 1;
					totalPages = 0;
					resetPaging();
					if (isVisible() && listView.getVisibility() == View.VISIBLE) {
						loadData();
					}
				}
			}
		}
	}
}
