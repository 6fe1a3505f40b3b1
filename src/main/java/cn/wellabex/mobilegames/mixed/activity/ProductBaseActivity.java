/*
 * Opens an app list whose list type comes from the launching intent's appid. Ids 42, 43 and 44
 * become the list type of the same number before ProductListActivity loads, and appname becomes
 * the title. The remaining overrides only call the superclass.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;

public class ProductBaseActivity extends ProductListActivity {
	/**
	 * 0 when the intent or its appid extra is missing, which selects no list type.
	 */
	private int appId;
	private String appName;

	@Override
	public boolean shouldInit(Bundle savedInstanceState) {
		setTitle(appName);
		return super.shouldInit(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so both fields hold their values for any setup that call
		// starts.
		Intent intent = getIntent();
		if (intent != null) {
			appId = intent.getIntExtra("appid", 0);
			appName = intent.getStringExtra("appname");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setListType(int paramInt) {
		super.setListType(paramInt);
	}

	@Override
	public void loadData() {
		// Any other id leaves the list type as ProductListActivity has it, and the load still
		// runs.
		switch (appId) {
		case 42:
			setListType(42);
			break;
		case 43:
			setListType(43);
			break;
		case 44:
			setListType(44);
			break;
		default:
			break;
		}
		super.loadData();
	}

	@Override
	public AppListAdapter createAdapter() {
		return super.createAdapter();
	}

	@Override
	public void setPageSize(int paramInt) {
		super.setPageSize(paramInt);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void setSubjectId(String subjectId) {
		super.setSubjectId(subjectId);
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
}
