/*
 * A product list fragment that sets list type 36 before every load and reports its page start and
 * end to analytics. It observes session for preference changes. When a notification carries a Pair
 * keyed "pref.market.csgname", it resets paging to the first page and reloads right away, but only
 * while the fragment and its root view are visible. The other overrides only delegate to the
 * superclass.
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
 * Product list whose listing restarts from the first page when the "pref.market.csgname"
 * preference changes, as reported through session.
 */
public class SGameRecomFragments extends ProductListFragment implements
		Observer {

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with session so that update() runs when a preference change is broadcast.
		session.addObserver(this);
	}

	@Override
	public boolean shouldLoad(Bundle extras) {
		return super.shouldLoad(extras);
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
		// The list type is forced to 36 on every load, so any value set earlier through
		// setListType is replaced here.
		setListType(36);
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
	public void onDataLoaded(int requestCode, Object payload) {
		super.onDataLoaded(requestCode, payload);
	}

	@Override
	public void onLoadError(int requestCode, int errorCode) {
		super.onLoadError(requestCode, errorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Pair payloads are inspected, and every other notification is ignored.
		if (data instanceof Pair<?, ?>) {
			// This lock is the UserSettingFragment class object, so the reset is serialized with
			// any other code that synchronizes on that same class.
			synchronized (UserSettingFragment.class) {
				Pair<?, ?> pair = ((Pair<?, ?>) data);
				if (pair != null && ((String) pair.first).equals("pref.market.csgname")) {
					// Paging restarts at page 1, and the total is set to 0 because it is unknown
					// until the next response arrives.
					currentPage = 1;
					totalPages = 0;
					resetPaging();
					// When the list is hidden, only the paging is reset, and the next load then
					// starts from page 1.
					if (isVisible() && rootView.getVisibility() == View.VISIBLE) {
						loadData();
					}
				}
			}
		}
	}
}
