/*
 * A tab that lists an app's gifts, which SoftDetailActivity delivers. onCreateView inflates and
 * caches one root view, sets up a DetailGiftAdapter, and registers as the activity's gift
 * listener. onGiftsLoaded stores the list and passes it to the adapter. A tap looks the gift up in
 * that stored list and opens GiftContentActivity with the gift's pack id, name and get flag as
 * string extras. Page start and end are reported to analytics.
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

import cn.wellabex.mobilegames.mixed.activity.GiftContentActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.DetailGiftAdapter;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.List;

/**
 * 软件详情 礼包
 */
public class SoftDetailGiftFragment extends BaseFragment implements
		 SoftDetailActivity.GiftListener {

	private View rootView;
	private Activity activity;

	private RecyclerView recyclerView;
	private DetailGiftAdapter adapter;
	/**
	 * Holds the list that was last handed to the adapter, for mapping a tapped position to a gift.
	 * It is null until the first delivery.
	 */
	List<GiftInfo> gifts;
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
			// The view is inflated once and cached, so the click listener and the gift listener
			// registration happen only once.
			rootView = inflater.inflate(R.layout.fragment_strategy, null);
			initViews(rootView);
			((SoftDetailActivity) activity).setGiftListener(this);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view is detached from any earlier parent before it is returned again.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return (rootView);
	}

	private void initViews(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.comment_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter starts with no gifts and is filled by onGiftsLoaded.
		adapter = new DetailGiftAdapter(null,activity);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new DetailGiftAdapter.GiftClickListener() {
			@Override
			public void onGiftClick(int position) {
				// A tap before any delivery, or at a position beyond the list, is ignored.
				if (null != gifts && gifts.size() > position) {
					GiftInfo gift = gifts.get(position);
					Bundle mExtras = new Bundle();
					// The "appid" extra carries the gift's pack id; asString is applied to each
					// value before it is put.
					mExtras.putString("appid", AppUtils.asString(gift.getPackid()));
					mExtras.putString("appname", AppUtils.asString(gift.getName()));
					// The is_get extra carries the gift's getIsget value, passed through asString
					// like the others.
					mExtras.putString("is_get", AppUtils.asString(gift.getIsget()));
					// The target activity is started from the cached host activity, with these
					// extras.
					AppUtils.startActivity(activity, GiftContentActivity.class, mExtras);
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
	public void onGiftsLoaded(List<GiftInfo> gifts) {
		// Stored by reference, so the click handler and the adapter share the same list.
		this.gifts = gifts;
		adapter.setGifts(gifts);
	}
}
