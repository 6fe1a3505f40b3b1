/*
 * Shows the strategy articles of one software entry inside SoftDetailActivity. The first
 * onCreateView inflates the layout and registers this fragment with the activity through
 * setStrategyListener. After that, the activity delivers the list through onStrategiesLoaded,
 * which keeps it and hands it to the adapter. A tap on a row looks that row up in the kept list
 * and opens ArticleWebviewActivity with its newid. The host must be a SoftDetailActivity, and
 * onStrategiesLoaded needs the adapter that initViews creates.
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
 * 软件详情 攻略Fragment
 */
public class SoftDetailStrategyFragment extends BaseFragment implements
		SoftDetailActivity.StrategyListener {
	private RecyclerView recyclerView;
	private StrategyAdapter adapter;
	private View rootView;
	private Activity activity;
	/**
	 * Last list the activity delivered, read by the click listener; it stays null until the first
	 * delivery.
	 */
	List<StrategyInfo> strategyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
					  @Nullable Bundle savedInstanceState) {
		// Reuses the first inflated view, so initViews and listener registration run once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_strategy, null);
			initViews(rootView);
			((SoftDetailActivity) activity).setStrategyListener(this);
		}
		// A view left with a parent by an earlier onCreateView must be detached before it is
		// returned, since Android throws IllegalStateException when adding a child that already
		// has a parent.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View root) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Starts with no data; rows appear only after onStrategiesLoaded calls setStrategies.
		adapter = new StrategyAdapter(null, activity, true);
		recyclerView.setAdapter(adapter);
		adapter.setClickListener(new StrategyAdapter.StrategyClickListener() {
			@Override
			public void onItemClick(int position) {
				// Ignores taps made before any list arrives or past its end, for example position
				// 5 when 3 strategies are held.
				if (strategyList != null && strategyList.size() > position) {
					StrategyInfo strategyInfo = strategyList.get(position);
					startActivity(new Intent(App.getApplication(), ArticleWebviewActivity.class)
							.putExtra("title", App.getApplication().getString(R.string.detail_strategy))
							.putExtra("newid", strategyInfo.getNewid()));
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
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataLoaded(int dataType, Object result) {
	}

	@Override
	public void onLoadError(int dataType, int code) {
	}

	@Override
	public void onStrategiesLoaded(List<StrategyInfo> strategies) {
		// Stored before the adapter update so that a click resolves its position against the list
		// the adapter shows.
		this.strategyList = strategies;
		adapter.setStrategies(strategies);
	}
}
