/*
 * Shows the in-progress task list in a list view and opens an app's detail screen when a row is
 * tapped. Items arrive through setData. If they come before the views exist, they are kept and
 * handed to the adapter when initViews runs. If they come afterwards, they are appended to the
 * live adapter. The root view is inflated once and reused across view recreations. Page-start and
 * page-end analytics events are paired in onResume and onPause.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: PlayGameTaskingFragment
 * @Description: 正在进行的任务
 * 
 */
public class PlayGameTaskingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, LazyFragmentPagerAdapter.DataCallback {
	private View rootView;
	private Activity activity;
	protected ListView listView;
	private AppListAdapter adapter;
	private ArrayList<HashMap<String, Object>> dataList;
	private FrameLayout loadingView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflation and initViews run only on the first call; later calls reuse the cached view,
		// so adapter and listeners are set up once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_list_view, null);
			initViews(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，否则会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews(View v) {
		loadingView = (FrameLayout) v.findViewById(R.id.loading);
		ProgressBar p = (ProgressBar) v.findViewById(R.id.progressbar);
		TextView tNodata = (TextView) v.findViewById(R.id.no_data);

		// The check uses whatever setData stored before the view existed: with items the loading
		// overlay is hidden, otherwise the empty-state text is shown. The progress bar is hidden
		// in both cases.
		if (dataList != null && dataList.size() > 0) {
			loadingView.setVisibility(View.GONE);
		} else {
			tNodata.setVisibility(View.VISIBLE);
			tNodata.setText("没有进行中的任务！");
		}
		p.setVisibility(View.GONE);

		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		// Keys bind to view ids by position, e.g. the fourth key "app_size" fills R.id.tagView;
		// dataList may still be null here.
		adapter = new AppListAdapter(context, listView, dataList,
				R.layout.item_game_view, new String[] { "icon_url", "title",
						"product_download", "app_size", "briefsummary",
						"tagname", "is_gift" }, new int[] { R.id.soft_logo,
						R.id.soft_name, R.id.rank_ip_bar, R.id.tagView,
						R.id.bottom_right, R.id.tv_rank, R.id.iv_is_gift });
		listView.setAdapter(adapter);

		adapter.init();
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		int offset;
		// Header rows shift list positions, e.g. with one header a tap at position 3 reads adapter
		// item 2.
		if (listView.getHeaderViewsCount() > 0) {
			offset = pos - listView.getHeaderViewsCount();
		} else {
			offset = pos;
		}

		HashMap<String, Object> hashMap = (HashMap<String, Object>) adapter
				.getItem(offset);
		if (hashMap != null) {
			Bundle bundle = new Bundle();

			// Each item map must hold "p_id" and "title"; a missing key makes toString throw.
			bundle.putString("appid", hashMap.get("p_id").toString());
			bundle.putString("appname", hashMap.get("title").toString());
			AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	/**
	 * Pager callbacks do nothing; data reaches this list only through setData.
	 */
	@Override
	public void onDataLoaded(int action, Object data) {

	}

	@Override
	public void onLoadError(int action, int errorDetail) {
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setData(List<HashMap<String, Object>> data) {
		// Null or empty input is ignored. The cast needs an ArrayList at runtime. Before the
		// adapter exists, a later call replaces the stored list rather than adding to it.
		if (data != null && data.size() > 0) {
			if (adapter == null) {
				dataList = (ArrayList<HashMap<String, Object>>) data;
			} else {
				loadingView.setVisibility(View.GONE);
				adapter.appendItems((ArrayList<HashMap<String, Object>>) data);
			}
		}
	}
}
