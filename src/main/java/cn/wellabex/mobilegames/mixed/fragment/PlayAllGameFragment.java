/*
 * A product-list page that behaves like ProductListFragment except that it sets list type 94
 * before each load and reports page start and end to the analytics agent; its other overrides only
 * delegate to the superclass.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class PlayAllGameFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback
{
	private View contentView;

	/**
	 * Page end is logged under the class name, pairing with the start logged in onResume.
	 */
	@Override public void onPause()  {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override public void onResume(){
		// The analytics start runs after the superclass has resumed.
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	public boolean shouldLoad(Bundle savedInstanceState)
	{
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
	public void setListType(int type) {
		super.setListType(type);
	}

	/**
	 * The type is set just before delegating, so the superclass load sees list type 94 on every
	 * call, including reloads.
	 */
	@Override
	public void loadData() {
		this.setListType(94);
		super.loadData();
	}

	@Override
	public AppListAdapter createAdapter()
	{
		return super.createAdapter();
	}

	@Override
	protected int getInitialCount()
	{
		return super.getInitialCount();
	}
	@Override
	public void onDataLoaded(int requestCode, Object data)
	{
		super.onDataLoaded(requestCode, data);
	}

	@Override
	public void onLoadError(int requestCode, int responseCode)
	{
		super.onLoadError(requestCode, responseCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
}
