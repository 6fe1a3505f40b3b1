/*
 * Hosts the all-software screen: a ViewPager of three list fragments under a tab indicator, plus a
 * category dropdown and a search button. onCreate sets serviceLocator's tag to "quanbu" and
 * requests the category list with "2", passing this fragment as the callback. The response returns
 * through onDataLoaded with dataType 35, and populateCategories builds the CategoryPopup from it
 * if the root view exists. Picking a category puts its engname in the tag and shows its
 * categoryname on the select button, and onDestroy sets the tag back to "quanbu".
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.adapter.RankCateAdapter;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.RankCate;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.CategoryPopup;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import com.jeremyfeinstein.slidingmenu.lib.indicator.FixedIndicatorView;
import com.jeremyfeinstein.slidingmenu.lib.indicator.b;
import com.tingwan.android.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 全部软件
 */
public class SoftFragment extends BaseFragment implements Observer {
	private SoftFragment self;
	private Activity activity;
	private View rootView;
	private ViewPager viewPager;
	private TextView titleView;
	private TextView selectButton;
	private ImageView rightButton;
	private FixedIndicatorView indicatorView;
	private b pageIndicator;
	private RelativeLayout leftView;
	private CategoryPopup categoryPopup;
	/**
	 * Created once with the parent and returned as-is by TabPagerAdapter, so their order must
	 * match titles and backgrounds.
	 */
	private Fragment[] fragments = new Fragment[] { new SoftRecomFragment(),
			new SoftHotFragment(), new SoftNewFragment() };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		self = this;
		serviceLocator.setTag("quanbu");
		ServerApi.fetchCateList(activity, self, "2");
	}

	@SuppressLint("InflateParams")
	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflates and wires the view once, then detaches it from any old parent before returning,
		// because Android rejects adding a view that still has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_tabgame, null);
			initViews(rootView);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View root) {
		viewPager = (ViewPager) root.findViewById(R.id.game_viewPager);
		indicatorView = (FixedIndicatorView) root
				.findViewById(R.id.nav_indicator);
		titleView = (TextView) root.findViewById(R.id.title);
		selectButton = (TextView) root.findViewById(R.id.select_btn);
		rightButton = (ImageView) root.findViewById(R.id.nav_right_btn);
		selectButton.setText("全部");
		leftView = (RelativeLayout) root.findViewById(R.id.nav_left_view);

		// Sets up the toolbar for this screen: title and left view hidden, select button and tab
		// indicator shown.
		titleView.setVisibility(View.GONE);
		selectButton.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.GONE);
		indicatorView.setVisibility(View.VISIBLE);

		pageIndicator = new b(indicatorView, viewPager);
		pageIndicator.a(new TabPagerAdapter(getChildFragmentManager()));
		// A limit of 3 covers both neighbours of every page, so once created all three tab
		// fragments stay attached while swiping.
		viewPager.setOffscreenPageLimit(3);
		selectButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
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
		serviceLocator.setTag("quanbu");
	}

	public void selectTab(int index) {
		pageIndicator.a(index, true);
	}

	/**
	 * Builds the popup only on the first usable response; once categoryPopup is set, later
	 * responses are parsed but change nothing, and nothing is built while parsing gives null or
	 * the view is not inflated.
	 */
	private void populateCategories(ListResult res) {
		List<RankCate> cateList = JsonUtils.parseArray(
				res.list, RankCate.class);
		if (cateList != null && rootView != null) {
			if (categoryPopup == null) {
				categoryPopup = new CategoryPopup(getActivity(),
						new RankCateAdapter(activity, statistics, cateList),
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The category is read back from the popup's own list view at the
								// tapped position, not from cateList.
								RankCate cate = (RankCate) categoryPopup
										.getListView().getItemAtPosition(
												position);
								// The button then carries icon_close, the same drawable
								// toggleCategoryPopup sets when it dismisses the popup.
								serviceLocator.setTag(cate.getEngname());
								selectButton.setText(cate.getCategoryname());
								selectButton
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, R.drawable.icon_close, 0);
								categoryPopup.dismiss();
							}
						});
				categoryPopup.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void onDataLoaded(int dataType, Object result) {
		switch (dataType) {
		case 35:
			if (result != null && result instanceof ListResult) {
				populateCategories((ListResult) result);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadError(int dataType, int code) {
		// Errors are ignored, so after a failed category request categoryPopup stays null and the
		// select button does nothing.
		switch (dataType) {
		default:
			break;
		}
	}

	/**
	 * Does nothing until categories have loaded. Showing swaps the button drawable to icon_open
	 * and dismissing swaps back to icon_close; the anchor is found through the activity by
	 * R.id.select_btn.
	 */
	private void toggleCategoryPopup() {
		if (categoryPopup != null) {
			if (categoryPopup.isShowing()) {
				categoryPopup.dismiss();
				selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_close, 0);
			} else {
				categoryPopup.showAsDropDown(activity
						.findViewById(R.id.select_btn));
				selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_open, 0);
			}
		}
	}

	/**
	 * titles, backgrounds and fragments are parallel arrays indexed by page position, and the tab
	 * count comes from titles.length.
	 */
	private class TabPagerAdapter extends b.a {
		private String[] titles = new String[] { "推荐", "热门", "最新" };
		private int[] backgrounds = new int[] { R.drawable.btn_left_selector,
				R.drawable.btn_center_selector, R.drawable.btn_right_selector };
		private LayoutInflater inflater;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int a() {
			return titles.length;
		}

		@Override
		public View a(int position, View convertView, ViewGroup container) {
			// Reuses convertView when given; the cast requires tab_rank's root to be a TextView,
			// and position must stay below 3 to index both arrays.
			View tabView = convertView;
			if (convertView == null) {
				tabView = inflater.inflate(R.layout.tab_rank, container, false);
			}
			TextView label = (TextView) tabView;
			label.setText(titles[position]);
			label.setBackgroundResource(backgrounds[position]);
			return tabView;
		}

		@Override
		public Fragment a(int position) {
			// Hands back the instance held in fragments rather than a new one, so each tab keeps
			// one fragment for this screen's life.
			return fragments[position];
		}
	}

	/**
	 * Observer callbacks
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * event callbacks
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.select_btn:
				toggleCategoryPopup();
				break;
			case R.id.nav_right_btn:
				AppUtils.startActivity(activity, SearchActivity.class);
				break;
			default:
				break;
			}
		}
	};
}
