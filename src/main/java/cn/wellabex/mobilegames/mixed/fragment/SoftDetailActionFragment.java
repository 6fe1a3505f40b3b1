/*
 * A tab that shows the strategy items which SoftDetailActivity delivers. onCreateView inflates and
 * caches one root view, builds the list, and registers itself as the activity's action listener.
 * The activity then pushes lists through onStrategiesLoaded, which keeps the list for click
 * lookups and hands the same list to the adapter. Tapping a row opens ArticleWebviewActivity with
 * that item's newid and a fixed title string. Page start and end are reported to analytics.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.StrategyAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.model.StrategyInfo;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.List;

/**
 * 软件详情 活动
 */
public class SoftDetailActionFragment extends BaseFragment implements SoftDetailActivity.StrategyListener {

	private View rootView;
	private Activity activity;

	private RecyclerView recyclerView;
	private StrategyAdapter adapter;
	/**
	 * Holds the same list that was given to the adapter, so the click handler can map a row
	 * position to an item. It is null until the first delivery.
	 */
	List<StrategyInfo> strategies;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cached here, and onCreateView later casts it to SoftDetailActivity
		// to register this fragment as a listener.
		this.activity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The root view is inflated only once, so the list, the adapter and the listener
		// registration survive view recreation without being repeated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_strategy, null);
			initViews(rootView);
			((SoftDetailActivity) activity).setActionListener(this);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view may still be attached to the container from an earlier onCreateView, and
		// it is detached so it can be returned without already having a parent.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return (rootView);
	}

	private void initViews(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts with no items and is filled later by onStrategiesLoaded.
		adapter = new StrategyAdapter(null,activity,true);
		recyclerView.setAdapter(adapter);
		adapter.setClickListener(new StrategyAdapter.StrategyClickListener() {
			@Override
			public void onItemClick(int position) {
				// Clicks that arrive before any list is delivered, or at a position past the end
				// of the list, do nothing.
				if (null != strategies && strategies.size() > position) {
					StrategyInfo strategy = strategies.get(position);
					// The Intent is built on the application context, and its title extra is the
					// detail_action string rather than anything taken from the item.
					startActivity(new Intent(App.getApplication(), ArticleWebviewActivity.class)
							.putExtra("title",
									App.getApplication().getString(R.string.detail_action))
							.putExtra("newid", strategy.getNewid()));
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataLoaded(int action, Object payload) {

	}

	@Override
	public void onLoadError(int action, int errorDetail) {

	}

	@Override
	public void onStrategiesLoaded(List<StrategyInfo> strategies) {
		// The list is kept by reference and not copied, so the adapter and the click lookup always
		// see the same items.
		this.strategies = strategies;
		adapter.setStrategies(strategies);
	}
}
