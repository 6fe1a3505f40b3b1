/*
 * A tab that lists the "find" items which SoftDetailActivity delivers for an app. onCreateView
 * inflates and caches one root view, sets up a FindAdapter in a vertical list, and registers as
 * the activity's find listener. Each delivery goes straight to the adapter, and no copy is kept in
 * this fragment. Page start and end are reported to analytics.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.FindAdapter;
import cn.wellabex.mobilegames.mixed.model.FindInfo;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.List;

/**
 * 软件详情 发现
 */
public class SoftDetailFindFragment extends BaseFragment implements
		SoftDetailActivity.FindListener {

	private View rootView;
	private Activity activity;

	private RecyclerView recyclerView;
	private FindAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			// It uses the same fragment_strategy layout and comment_listview id as the strategy
			// and gift tabs.
			rootView = inflater.inflate(R.layout.fragment_strategy, null);
			initViews(rootView);
			((SoftDetailActivity) activity).setFindListener(this);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view may still be attached from a previous onCreateView, so it is detached
		// first.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return (rootView);
	}

	private void initViews(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts empty and is filled only by onFindsLoaded.
		adapter = new FindAdapter(null,activity,true);
		recyclerView.setAdapter(adapter);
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
	public void onFindsLoaded(List<FindInfo> finds) {
		// Each delivery replaces what the adapter shows.
		adapter.setFinds(finds);
	}
}
