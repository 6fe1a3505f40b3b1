/*
 * Lists games for two lazily loaded feeds chosen by listType: 15 calls ServerApi.fetchService and
 * 34 calls ServerApi.fetchTest, each with a matching empty message. shouldLoad inflates the list
 * once and calls loadData, which requests page pageIndex with this fragment as the listener.
 * onDataLoaded maps each page into rows, appends them, and moves pageIndex on while pages remain.
 * A subclass must set listType before loadData runs, and setListType writes to emptyView, so it
 * works only after initViews.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SoftListAdapter;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 开服、开测游戏
 */
public class StatusBaseFragment extends LazyloadFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ResultCallbacks.ResultListener {
	private FragmentActivity activity;
	private StatusBaseFragment self;
	public int listType;
	/**
	 * Next page to request, counted from 1.
	 */
	public int pageIndex = 1;
	/**
	 * Returned by getInitialCount; holds 500 until the first response replaces it with rows per
	 * page times page count.
	 */
	public int pageSize = 500;
	/**
	 * Page count taken from the first response; 0 until then.
	 */
	public int totalPages;
	public boolean hasMore;
	private FrameLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView emptyView;
	private SoftListAdapter adapter;

	@Override
	public BaseBindingAdapter createAdapter() {
		return initAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		self = this;
		super.onCreate(savedInstanceState);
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

	private void initViews(LayoutInflater inflater, View root) {
		listView = (ListView) root.findViewById(android.R.id.list);
		loadingLayout = (FrameLayout) root.findViewById(R.id.loading);
		progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.progressbar);
		progressBar.setIndeterminateDrawable(new LoadingDrawable(
				getActivity()));
		progressBar.setVisibility(View.VISIBLE);
		emptyView = (TextView) loadingLayout.findViewById(R.id.no_data);
		emptyView.setOnClickListener(this);
		// loadingLayout is the list's empty view, so the spinner or the no_data message shows
		// while the adapter is empty.
		listView.setEmptyView(loadingLayout);
		listView.setOnItemClickListener(this);
	}

	@Override
	@SuppressLint("InflateParams")
	public boolean shouldLoad(Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = getActivity().getLayoutInflater().inflate(
					R.layout.common_list_view, null);
			initViews(inflater, rootView);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		// Each call fetches page pageIndex and reports true.
		loadData();
		return true;
	}

	public void setPageSize(int size) {
		// Zero or negative sizes are ignored.
		if (size > 0)
			pageSize = size;
	}

	public void setHasMore(boolean more) {
		hasMore = more;
	}

	public void setListType(int type) {
		listType = type;
		switch (listType) {
			case 15:
				emptyView.setText("目前没有开服游戏,\n查看其它试试!");
				break;
			case 34:
				emptyView.setText("目前没有开测游戏,\n查看其它试试!");
				break;
			default:
				break;
		}
	}

	@Override
	public void loadData() {
		// Any other listType, including the default 0, requests nothing.
		switch (listType) {
			case 15:
				ServerApi.fetchService(activity, self, pageIndex);
				break;
			case 34:
				ServerApi.fetchTest(activity, self, pageIndex);
				break;
			default:
				break;
		}
	}

	public SoftListAdapter initAdapter() {
		int layout = R.layout.soft_item_view;
		// The six keys pair with the six view ids by index, for example icon_url with soft_logo
		// and app_id with down_btn, so both arrays must keep the same length and order.
		String[] from = new String[] { "icon_url", "game_name", "address",
				"start_time", "test_type", "app_id" };
		int[] to = new int[] { R.id.soft_logo, R.id.soft_name, R.id.center_left,
				R.id.bottom_left, R.id.bottom_center, R.id.down_btn };
		adapter = new SoftListAdapter(getActivity(), listView, null,
				layout, from, to);
		return adapter;
	}

	@Override
	protected int getInitialCount() {
		return pageSize;
	}

	@Override
	public void onDataLoaded(int dataType, Object result) {
		progressBar.setVisibility(View.GONE);
		switch (dataType) {
		case 15:
		case 34:
			if (result != null && result instanceof ListResult) {
				ListResult res = (ListResult) result;
				ArrayList<HashMap<String, Object>> softList = ResponseMapper
						.softListToMaps(JsonUtils.parseArray(res.list,
								SoftList.class), getActivity());
				adapter.addAll(softList);
				// Set once, from the first response with a positive totalpage: 20 rows with
				// totalpage 5 give totalPages 5 and pageSize 100.
				if (totalPages <= 0 && res.totalpage > 0) {
					totalPages = res.totalpage;
					setPageSize(softList.size() * totalPages);
				}
				// With totalPages 3, pages 1 to 3 each bump pageIndex and report success, leaving
				// it at 4.
				if (pageIndex <= totalPages) {
					// continuous loading if has more.
					++pageIndex;
					handleLoadResult(true);
				}
			} else {
				// A null or non-ListResult result is reported as a failed load.
				if (pageIndex == 1) {
					// show empty view if only has 0 item.
					emptyView.setVisibility(View.VISIBLE);
				}
				handleLoadResult(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadError(int dataType, int code) {
		progressBar.setVisibility(View.GONE);
		// No-more-data after page 1 keeps the rows and removes the footer; any other error shows
		// the message on every page so the user can tap it to retry.
		if (code == ServerApi.ERROR_NO_MORE_DATA) {
			if (pageIndex == 1) {
				// show empty view if only has 0 item.
				emptyView.setVisibility(View.VISIBLE);
			}

			if (listView != null && footView != null) {
				listView.removeFooterView(footView);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		handleLoadResult(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = null;
		// Positions count header rows: with one header, position 3 reads adapter item 2, and taps
		// on the header are ignored.
		if (listView.getHeaderViewsCount() > 0) {
			if (position < listView.getHeaderViewsCount()) {
				return;
			}
			position -= listView.getHeaderViewsCount();
			item = adapter.getItem(position);
		} else {
			item = adapter.getItem(position);
		}
		if (item != null && item instanceof HashMap) {
			HashMap<?, ?> softInfo = (HashMap<?, ?>) item;
			Bundle params = new Bundle();
			params.putString("appid",
					AppUtils.asString(softInfo.get("app_id")));
			params.putString("appname",
					AppUtils.asString(softInfo.get("game_name")));
			AppUtils.startActivity(activity, SoftDetailActivity.class, params);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.no_data:
			// A retry brings back the spinner, hides the message and requests the same pageIndex
			// again.
			progressBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadData();
			break;
		default:
			break;
		}
	}
}
