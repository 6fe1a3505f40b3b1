/*
 * The home tab of an app detail screen, filled from the AppBrief that SoftDetailActivity delivers
 * after this fragment registers in onStart. bindBrief parses three JSON strings from the brief:
 * two related-game lists and an AppDetail. Each list is shown four at a time in a grid, and its
 * change button cycles through the pages with an animation. A non-empty download source registers
 * the package with downloadManager, then fills the HTML summary and the screenshot strip. The
 * summary toggles between a short view and a full view. The root view is inflated once and reused,
 * while the Butter Knife fields are rebound on each onCreateView and cleared on onDestroyView.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.RelatedGameGridAdapter;
import cn.wellabex.mobilegames.mixed.model.AppBrief;
import cn.wellabex.mobilegames.mixed.model.AppDetail;
import cn.wellabex.mobilegames.mixed.model.ScreenShot;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.view.AppDetailHorizontalScrollView;

import com.tingwan.android.R;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SoftDetailHomeFragment extends BaseFragment implements
		View.OnClickListener, SoftDetailActivity.BriefListener, Observer {

	private View rootView;
	private String appId = "";
	private Activity activity;
	private String pkgName = "";
	private String[] imageUrls;

	private AppBrief brief;

	@BindView(R.id.ll_people_favorite)
	LinearLayout llPeopleFavorite;
	@BindView(R.id.ll_same_firm_game)
	LinearLayout llSameFirmGame;
	// 可能喜欢
	private RelatedGameGridAdapter loveAdapter;
	private RelatedGameGridAdapter vendorAdapter;
	private List<SoftList> loveList;
	private List<SoftList> vendorList;
	private ImageView toggleImage;
	private TextView summaryView, summaryShortView;
	private ImageView gameImage, gameImage2;
	Unbinder unbinder;
	private LinearLayout changeLayout,changeLayout2;
	private Animation changeAnimation;
	private ScreenShot screenShot;

	/**
	 * The number of items shown per grid page. Both lists are sliced into pages of this size.
	 */
	private final int columnCount = 4;
	/**
	 * This index starts at zero. The click handler advances it and wraps it back to 0 after the
	 * last page.
	 */
	private int lovePage = 0;
	private int vendorPage = 0;
	private String downloadSource = "";
	private int spanCount;
	/**
	 * The number of pages, rounded up, as computed in bindBrief from the love list size.
	 */
	private int lovePageCount;
	private int vendorPageCount;
	private long timestamp;

	/**
	 * Tracks which summary view is showing, so the toggle knows which way to switch.
	 */
	private boolean summaryExpanded = false;

	private AppDetailHorizontalScrollView imageScroll;
	private GridView loveGrid;
	private GridView vendorGrid;

	@BindView(R.id.v_line_one)
	View vLineOne;
	@BindView(R.id.v_line_two)
	View vLineTwo;
	private AppDetail detail;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration with serviceLocator is undone in onDestroy, and update() takes no action.
		serviceLocator.addObserver(this);
		this.activity = getActivity();

		Bundle extras = getArguments();
		if (extras != null) {
			// getString returns null when "appid" is missing from the arguments, and that replaces
			// the empty default.
			appId = extras.getString("appid");
		}
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_soft_detail_home_view, null);
			ButterKnife.bind(this, rootView);
			initViews(rootView);
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		// Binding on every onCreateView pairs with the unbind in onDestroyView, which nulls the
		// four bound fields. Rebinding restores them on the cached view, and only the latest
		// Unbinder is kept.
		unbinder = ButterKnife.bind(this, rootView);
		return (rootView);
	}

	private void initViews(View rootView) {
		gameImage =  (ImageView) rootView.findViewById(R.id.game_img_change);
		gameImage2 =  (ImageView) rootView.findViewById(R.id.game_img_change2);
		// One Animation instance is shared by both change buttons.
		changeAnimation = AnimationUtils.loadAnimation(gameImage.getContext(),R.anim.game_change_img_anim);
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		changeAnimation.setInterpolator(interpolator);
		changeLayout= (LinearLayout) rootView.findViewById(R.id.ll_change);
		changeLayout2= (LinearLayout) rootView.findViewById(R.id.ll_change2);
		changeLayout.setOnClickListener(this);
		changeLayout2.setOnClickListener(this);
		toggleImage = (ImageView) rootView.findViewById(R.id.iv_open_close);
		summaryView = (TextView) rootView.findViewById(R.id.summary_soft);
		summaryShortView = (TextView) rootView.findViewById(R.id.soft_summary_short);
		imageScroll = (AppDetailHorizontalScrollView) rootView.findViewById(R.id.horizontal_layout);
		// Nested scrolling is turned off for the screenshot strip.
		imageScroll.setNestedScrollingEnabled(false);
		// 可能喜欢
		loveGrid = (GridView) rootView.findViewById(R.id.soft_detail_favorite);
		vendorGrid = (GridView) rootView.findViewById(R.id.soft_detail_favorite2);

		toggleImage.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		((SoftDetailActivity)activity).setBriefListener(this);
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
		// Deregisters from serviceLocator before the superclass teardown, matching the
		// registration in onCreate.
		serviceLocator.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onDataLoaded(int action, Object payload) {

	}

	@Override
	public void onLoadError(int action, int errorDetail) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_open_close:
			// The toggle swaps which summary view is visible and sets the arrow icon to match.
			if (summaryExpanded) {
				summaryView.setVisibility(View.GONE);
				summaryShortView.setVisibility(View.VISIBLE);
				toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_open));
				summaryExpanded = false;
			} else {
				toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_close));
				summaryView.setVisibility(View.VISIBLE);
				summaryShortView.setVisibility(View.GONE);
				summaryExpanded = true;
			}

			break;

			case R.id.ll_change:
				gameImage.startAnimation(changeAnimation);
				// With 3 pages, the index steps 0, 1, 2, 0. The button is only visible when there
				// are more than 4 items, so the page count is at least 2.
				if(lovePage==(lovePageCount-1)){
					lovePage = 0;
				}else{
					lovePage++;
				}
				showLovePage();
				break;
			case R.id.ll_change2:
				gameImage2.startAnimation(changeAnimation);
				if(vendorPage==(vendorPageCount-1)){
					vendorPage = 0;
				}else{
					vendorPage++;
				}
				showVendorPage();
				break;

		}
	}

	private void bindBrief(AppBrief brief) {

		loveList = JsonUtils.parseArray(brief.lovelist, SoftList.class);
		vendorList = JsonUtils.parseArray(brief.changshang, SoftList.class);
		// More than 4 items means more than one page at 4 per page, so the change button is shown.
		// Otherwise it is hidden.
		if(loveList != null && loveList.size()>4){
			changeLayout.setVisibility(View.VISIBLE);
		}else{
			changeLayout.setVisibility(View.GONE);
		}
		if(vendorList != null && vendorList.size()>4){
			changeLayout2.setVisibility(View.VISIBLE);
		}else{
			changeLayout2.setVisibility(View.GONE);
		}

		if (loveList != null && loveList.size()>0) {
			int loveListSize = loveList.size();
			// This is a ceiling division. For example, 10 items gives 10%4=2, so 10/4+1 = 3 pages,
			// while 8 items gives exactly 2 pages.
			lovePageCount = loveListSize%columnCount==0?loveListSize/columnCount:(loveListSize/columnCount)+1;
			showLovePage();
		}else{
			vLineOne.setVisibility(View.GONE);
			llPeopleFavorite.setVisibility(View.GONE);
		}
		if (vendorList != null && vendorList.size()>0) {
			int vendorListSize = vendorList.size();
			vendorPageCount = vendorListSize%columnCount==0?vendorListSize/columnCount:(vendorListSize/columnCount)+1;
			showVendorPage();
		}else{
			vLineTwo.setVisibility(View.GONE);
			llSameFirmGame.setVisibility(View.GONE);
		}
		detail = JsonUtils.parseObject(brief.list, AppDetail.class);

		if (detail != null) {
			// The source URL is used when it is non-empty, and the detail id is used otherwise.
			downloadSource = !TextUtils.isEmpty(detail.getSourceurl()) ? detail.getSourceurl() : detail.getId();
		 	// The summary and the screenshots are filled only when a download source was found.
		 	if(!TextUtils.isEmpty(downloadSource)){
				// When isEmu() is true, downurl is registered instead of downloadSource, under the
				// same id.
				if(detail.isEmu()){
					downloadManager.registerPackage(detail.downurl,detail.getId());
					Logger.info(" downpkgName uppkg="+detail.downurl);
				}else{
					downloadManager.registerPackage(downloadSource,detail.getId());
					Logger.info(" downpkgName uppkg="+downloadSource);
				}

				showSummary();
				showScreenshots();
			}
		}

	}

	public void showLovePage() {
		// For example, page 2 of 10 items gives start 8 and end 12, which is clamped to 10, so
		// items 8 and 9 are shown.
		int startIndex = lovePage*columnCount;
		int endIndex = (lovePage+1)*columnCount;
		endIndex = endIndex >= loveList.size()?loveList.size():endIndex;
		// subList returns a view over loveList, and that view is what the adapter receives.
		setLoveList(loveList.subList(startIndex, endIndex));
	}

	public void showVendorPage() {
		int startIndex =  vendorPage*columnCount;
		int endIndex = (vendorPage+1)*columnCount;
		endIndex = endIndex >= vendorList.size()?vendorList.size():endIndex;
		setVendorList(vendorList.subList(startIndex, endIndex));
	}

	public void showSummary() {

		summaryView.setMovementMethod(LinkMovementMethod.getInstance());
		HtmlImageGetter imageGetter = new HtmlImageGetter(context, summaryView);

		try {
			// The summary is converted to HTML, and images are resolved through HtmlImageGetter.
			// Any exception is printed, and both views then keep their previous text.
			CharSequence html = Html.fromHtml(AppUtils.toHtml(detail.summary), imageGetter, null);
			summaryView.setText(html == null ? "" : html);
			// Both views receive the same text, and only their visibility differs.
			summaryShortView.setText(html == null ? "":html);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showScreenshots() {

		if (!TextUtils.isEmpty(detail.imgurl)) {
			imageScroll.setVisibility(View.VISIBLE);
			// Screenshot URLs are joined by "@@@". For example, "a@@@b" yields two URLs.
			imageUrls = detail.imgurl.split("@@@");
			imageScroll.setImageList(Arrays.asList(imageUrls));
		} else {
			imageScroll.setVisibility(View.GONE);
		}

	}
	
	public class ImageHolder {
		private ImageView image;
	}

	@Override
	public void onBriefLoaded(AppBrief brief) {
		this.brief  = brief;
		// The brief is stored, and then all the sections are rebuilt from it.
		bindBrief(this.brief);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the four Butter Knife fields. The cached root view itself is kept.
		unbinder.unbind();
	}

	/*
	 * 可能喜欢
	 */
	public void setLoveList(List<SoftList> loveList) {
		// The adapter is created on the first page shown, and later pages go through updateItems.
		if (loveAdapter == null) {
            loveAdapter = new RelatedGameGridAdapter(activity, loveList, R.layout.detail_same_firm_gridview_item);
            loveGrid.setAdapter(loveAdapter);
		} else {
			loveAdapter.updateItems(loveList);
		}
	}

	/*
	 * 同厂商游戏
	 */
	public void setVendorList(List<SoftList> vendorlist) {
		// Works the same way as setLoveList, but for the vendor grid.
		if (vendorAdapter == null) {
			vendorAdapter = new RelatedGameGridAdapter(activity, vendorlist, R.layout.detail_same_firm_gridview_item);
			vendorGrid.setAdapter(vendorAdapter);
		} else {
			vendorAdapter.updateItems(vendorlist);
		}
	}
}
