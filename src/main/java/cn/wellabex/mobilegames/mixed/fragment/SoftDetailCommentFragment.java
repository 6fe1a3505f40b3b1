/*
 * A tab that lists an app's comments, which SoftDetailActivity delivers. onCreateView inflates and
 * caches one root view, attaches a CommentAdapter backed by this fragment's own list, and
 * registers as the activity's comment listener. Each delivery clears that list, refills it in
 * place and notifies the adapter. Page start and end are reported to analytics.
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
import cn.wellabex.mobilegames.mixed.adapter.CommentAdapter;
import cn.wellabex.mobilegames.mixed.model.AppComment;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件详情 评论
 */
public class SoftDetailCommentFragment extends BaseFragment implements
		View.OnClickListener, SoftDetailActivity.CommentListener {

	private View rootView;
	private Activity activity;
	private RecyclerView recyclerView;
	private CommentAdapter adapter;
	/**
	 * This instance is created once and handed to the adapter. It is only ever mutated in place,
	 * so the adapter keeps seeing the current contents.
	 */
	List<AppComment> comments = new ArrayList<>();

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
		// The root view is inflated only once, so the adapter and the listener registration are
		// set up a single time even when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_comment, null);
			initViews(rootView);
			((SoftDetailActivity) activity).setCommentListener(this);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view can still have a parent from an earlier onCreateView, so it is detached
		// before being returned.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return (rootView);
	}

	private void initViews(View view) {
		// This lookup reads the rootView field rather than the view parameter. On the only call,
		// from onCreateView, both refer to the same object.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		// The adapter receives the same list object that onCommentsLoaded later refills.
		adapter = new CommentAdapter(comments,activity);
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
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onCommentsLoaded(List<AppComment> comments) {
		// Each delivery (the first load, the reload after posting) replaces what is shown.
		this.comments.clear();
		// The list is refilled in place rather than replaced, so the adapter's reference stays
		// valid. notifyDataSetChanged then redraws every row.
		this.comments.addAll(comments);
		adapter.notifyDataSetChanged();
	}
}
