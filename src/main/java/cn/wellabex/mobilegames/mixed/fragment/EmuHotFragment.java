/*
 * Shows a product list of list type 86 through ProductListFragment, with a header view above the
 * rows. The header is inflated and added only before the first load, together with a refresh
 * listener. That listener's onUpdate fills the header from lists kept by the superclass: a
 * recommend list from tipItems, a horizontal strip from bottomList, and two ad images from
 * advBeans. Most overrides only call super and change nothing. findRecommendChild maps a data
 * position of the recommend list to its visible row view.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.RecAdapter;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

public class EmuHotFragment extends ProductListFragment implements
		LazyFragmentPagerAdapter.DataCallback {
	/**
	 * Holder for the header's views; it is set once, on the first onBeforeLoad.
	 */
	private HeaderView headerHolder;
	private View headerView;
	/**
	 * Built again on each update that has a non-empty tipItems.
	 */
	private AppListAdapter recommendAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public boolean shouldLoad(Bundle savedInstanceState) {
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

	@Override
	public void loadData() {
		// The type is set before delegating, so it is already in place when the superclass load
		// runs.
		setListType(86);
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
	public void onDataLoaded(int action, Object result) {
		super.onDataLoaded(action, result);

	}

	@Override
	public void onLoadError(int action, int errorDetail) {
		super.onLoadError(action, errorDetail);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	protected void onBeforeLoad() {
		// headerView is null only on the first call, so the header is inflated and added just once
		// however many loads follow.
		if (headerView == null) {


			// Inflated with no parent, because ListView.addHeaderView attaches it below.
			headerView = View.inflate(activity, R.layout.tingwan_emu_hot_header,null);
			headerHolder = new HeaderView(headerView);
			// Each onUpdate rebuilds the header sections from the inherited tipItems, bottomList
			// and advBeans.
			setListener(new RefreshListener() {

				@Override
				public void onUpdate() {
					// Sections with a null or empty list are left as they are; this listener never
					// hides them.
					if(tipItems!=null&&tipItems.size()>0) {
						headerHolder.viewSeparate.setVisibility(View.VISIBLE);
						headerHolder.tvEmuHotTitle.setVisibility(View.VISIBLE);
						headerHolder.vLineOne.setVisibility(View.VISIBLE);
						headerHolder.lvEmuRecommend.setVisibility(View.VISIBLE);
						// The key and id arrays pair up by index: "icon_url" goes to soft_logo,
						// "title" to soft_name, and so on, up to "tagname" to tv_rank.
						recommendAdapter = new AppListAdapter(activity, listView, tipItems,
								R.layout.item_game_view, new String[]{"icon_url", "title", "product_download", "app_size", "briefsummary", "tagname"}, new int[]{R.id.soft_logo, R.id.soft_name, R.id.rank_ip_bar, R.id.tagView, R.id.bottom_left, R.id.tv_rank});
						recommendAdapter.setEmuMode();
						// Lets the adapter find the on-screen row for a position inside the
						// header's own list.
						recommendAdapter.setViewFinder(new AppListAdapter.ViewFinder() {
							@Override
							public View findViewAt(int position) {
								return findRecommendChild(position);
							}
						});
						recommendAdapter.init();
						headerHolder.lvEmuRecommend.setAdapter(recommendAdapter);
						headerHolder.lvEmuRecommend.bindItemClick(headerHolder.lvEmuRecommend, recommendAdapter, activity);
					}
					if(bottomList !=null&& bottomList.size()>0) {
						headerHolder.vLineTips.setVisibility(View.VISIBLE);

						headerHolder.tvEmuTips.setVisibility(View.VISIBLE);
						headerHolder.rvEmuHot.setVisibility(View.VISIBLE);

						// Horizontal and not reversed, so bottomList runs left to right.
						headerHolder.rvEmuHot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
						final RecAdapter recAdapter = new RecAdapter(activity, bottomList, R.layout.tingwan_emu_header_rec_item);
						recAdapter.enableUrlKey();
						headerHolder.rvEmuHot.setAdapter(recAdapter);
						recAdapter.setRecyclerView(headerHolder.rvEmuHot);
					}
					// initAdapter itself handles lists with zero, one, or two or more ads.
					if(advBeans!=null){
						initAdapter();
					}

				}
			});
			// Added before super.onBeforeLoad runs, and only in this first-call branch.
			listView.addHeaderView(headerView);
		}

		super.onBeforeLoad();
	}


	/**
	 * Returns null for off-screen positions. Example: no headers, rows 3 to 8 visible, position 5
	 * gives child index 0 + (5 − 3) = 2, while position 9 gives null.
	 */
	public View findRecommendChild(int position) {
		int headerSize = headerHolder.lvEmuRecommend.getHeaderViewsCount();
		int start = headerHolder.lvEmuRecommend.getFirstVisiblePosition();
		if (position > headerHolder.lvEmuRecommend.getLastVisiblePosition() || position < start) {
			return null;
		} else {
			int index = headerSize + (position - start);
			return headerHolder.lvEmuRecommend.getChildAt(index);
		}
	}

	/**
	 * Holds the header's views. The constructor binds all twelve fields at once.
	 */
	public static class HeaderView {
		@BindView(R.id.iv_top_ad)
		ImageView ivTopAd;
		@BindView(R.id.v_line_one)
		View vLineOne;
		@BindView(R.id.tv_emu_hot_title)
		TextView tvEmuHotTitle;
		@BindView(R.id.lv_emu_recommend)
		MyListView lvEmuRecommend;
		@BindView(R.id.view_separate)
		View viewSeparate;
		@BindView(R.id.rv_emu_hot)
		RecyclerView rvEmuHot;
		@BindView(R.id.iv_bottom_ad)
		ImageView ivBottomAd;
		@BindView(R.id.view_separate_two)
		View viewSeparateTwo;
		@BindView(R.id.v_line_two)
		View vLineTwo;
		@BindView(R.id.tv_hot_game_title)
		TextView tvHotGameTitle;
		@BindView(R.id.v_line_tips)
		View vLineTips;
		@BindView(R.id.tv_emu_tips)
		TextView tvEmuTips;

		public HeaderView(View rootView) {
			ButterKnife.bind(this, rootView);
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflatere, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflatere, container, savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Example: one ad shows only the top image; two or more show both images and the second
	 * separator; an empty list hides all three. Entries after the second are not shown.
	 */
	public void initAdapter() {
		if (advBeans.size() >= 1) {
			headerHolder.ivTopAd.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(advBeans.get(0).getLogo(), R.drawable.icon_default,
					R.drawable.icon_default, headerHolder.ivTopAd, 48, 20);
			headerHolder.ivTopAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// advBeans is read when the click happens, so the click uses whatever the list
					// holds at that moment.
					Bundle info = new Bundle();
					info.putString("appid", advBeans.get(0).getAppid());
					info.putString("appname", advBeans.get(0).getWord());
					AppUtils.startActivity(activity, SoftDetailActivity.class, info);
				}
			});
		} else {
			headerHolder.ivTopAd.setVisibility(View.GONE);
		}
		if (advBeans.size() >= 2) {
			headerHolder.ivBottomAd.setVisibility(View.VISIBLE);
			headerHolder.viewSeparateTwo.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(advBeans.get(1).getLogo(), R.drawable.icon_default,
					R.drawable.icon_default, headerHolder.ivBottomAd, 48, 20);
			headerHolder.ivBottomAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle info = new Bundle();
					info.putString("appid", advBeans.get(1).getAppid());
					info.putString("appname", advBeans.get(1).getWord());
					AppUtils.startActivity(activity, SoftDetailActivity.class, info);
				}
			});
		} else {
			headerHolder.ivBottomAd.setVisibility(View.GONE);
			headerHolder.viewSeparateTwo.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the end of this page to MobclickAgent under the class name; it pairs with
		// onPageStart in onResume.
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

}
