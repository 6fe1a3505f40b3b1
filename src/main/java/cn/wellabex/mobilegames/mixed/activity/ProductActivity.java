/*
 * shouldInit builds the views and calls loadMore. loadData sends the request for the current type
 * and page to ServerApi, passing this activity as the listener, and results arrive in onDataLoaded
 * and failures in onLoadError. onDataLoaded turns a result into item maps, appends them to the
 * adapter, takes the page total from the first response, advances page and reports to
 * onLoadComplete or onRefreshComplete. These steps share type, page, totalPages and totalCount. A
 * subclass such as MyConcernActivity sets the title before shouldInit and sets the type in
 * loadData before calling it here.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.BindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.CommentListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.FollowAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SubjectListAdapter;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list screen whose content depends on type: 13 news, 17 a game's comments, 26 my comments, 30 followed games, 32
 * subjects. setType must run before data arrives, because onDataLoaded adds to the adapter that
 * setType creates.
 */
public abstract class ProductActivity extends LazyloadActivity implements
		AdapterView.OnItemClickListener {
	protected BaseBindingAdapter adapter;
	/**
	 * Set to this before super.onCreate, so it is already non-null during any setup that
	 * super.onCreate starts; adapters and requests are built with it.
	 */
	protected ProductActivity context;
	protected ImageView navLeftButton;
	protected ImageView navRightButton;
	protected FrameLayout loadingView;
	protected ProgressBar loadingBar;
	protected ImageView searchButton;
	protected TextView emptyView;
	protected TextView titleView;
	protected String title;
	/**
	 * Chooses the adapter, the request and the screen opened on a click; it is 0 until setType
	 * runs, and 0 or any unlisted value does nothing in setType, loadData or onItemClick.
	 */
	protected int type;
	/**
	 * Request parameter for types 13 and 17 only.
	 */
	protected String url;
	protected ArrayList<HashMap<String, Object>> items;
	protected int totalCount = 0;
	/**
	 * 1-based number of the next page to request; it advances only after a page that brought
	 * items.
	 */
	protected int page = 1;
	/**
	 * Stays 0 until a response reports a positive totalpage, and after that this class never
	 * changes it.
	 */
	protected int totalPages = 0;

	@Override
	public boolean shouldInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview_subject);
		initList();
		// Runs last, after initList, because the load callbacks use the views found there.
		loadMore();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initList() {
		listView = ((ListView) findViewById(android.R.id.list));
		navLeftButton = ((ImageView) findViewById(R.id.nav_left_btn));
		navRightButton = ((ImageView) findViewById(R.id.nav_right_btn));
		searchButton = ((ImageView) findViewById(R.id.iv_title_search));
		navRightButton.setImageResource(R.drawable.title_down_icon);
		searchButton.setVisibility(View.VISIBLE);
		titleView = ((TextView) findViewById(R.id.title));
		titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		loadingView = ((FrameLayout) findViewById(R.id.loading));
		loadingBar = ((ProgressBar) loadingView.findViewById(R.id.progressbar));
		loadingBar.setIndeterminateDrawable(new LoadingDrawable(getApplicationContext()));
		loadingBar.setVisibility(View.VISIBLE);
		emptyView = ((TextView) loadingView.findViewById(R.id.no_data));
		// Tapping the empty message retries the load, see onClick.
		this.emptyView.setOnClickListener(this);
		this.navLeftButton.setOnClickListener(this);
		this.navRightButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		// While the adapter has no rows, the list shows loadingView, which holds the spinner and
		// the empty message, in its place.
		this.listView.setEmptyView(this.loadingView);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each adapter is created only once and only for a known type. For types 26 and 30 a
	 * logged-out user gets no adapter and sees the empty message instead.
	 */
	public void setType(int type) {
		this.type = type;
		switch (this.type) {
		case 17:
		case 26:
			emptyView.setText("目前没有评论,\n快来抢沙发!");
			// Only type 26 needs a signed-in user; type 17 shares the message and gets a comment
			// adapter whenever none exists yet.
			if (type == 26 && !locator.isLoggedIn()) {
				loadingBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
			} else {
				// A later call with another type keeps the existing adapter, so setType(30)
				// followed by setType(32) still uses the FollowAdapter.
				if (adapter == null) {
					// Keys and view ids pair by position, so icon_url fills comment_logo and
					// content fills comment_content.
					adapter = new CommentListAdapter(context, listView,
							null,
							R.layout.item_comment_listview,
							new String[] {
									"icon_url",
									"title",
									"dateline",
									"content"},
							new int[] { R.id.comment_logo,
									R.id.comment_name,
									R.id.comment_time,
									R.id.comment_content });
					break;
				}
			}
			break;
		case 30:
			emptyView.setText("关注游戏就可以\n第一时间知道礼包消息哦!");
			if (!locator.isLoggedIn()) {
				loadingBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
			} else {
				if (adapter == null) {
					adapter = new FollowAdapter(context,
							listView,
							null,
							R.layout.new_soft_item_view,
							new String[] {
									"title",
									"icon_url",
									"ratings_count",
									"download_count",
									"app_size",
									"price"},
							new int[] {
									R.id.soft_name,
									R.id.soft_logo,
									R.id.soft_rating_bar,
									R.id.bottom_left,
									R.id.bottom_center,
									R.id.down_btn });
					break;
				}
			}
			break;
		case 32:
			if (adapter == null) {
				adapter = new SubjectListAdapter(context, listView, null,
						R.layout.subject_show, new String[] { "title", "summary",
								"gift_nums", "icon_url" }, new int[] {
								R.id.subject_title, R.id.sub_breif_summary,
								R.id.subject_focus, R.id.subject_advert });
			}
			break;
		case 13:
			if (adapter == null) {
				adapter = new BindingAdapter(context, listView, null,
						R.layout.item_info_list, new String[] { "product_type",
								"content", "dateline" }, new int[] {
								R.id.info_dot, R.id.info_content,
								R.id.info_time });
			}
			break;
		// An unknown type sets no message and creates no adapter.
		default:
			break;
		}
	}

	@Override
	public void loadData() {
		// Types 13 and 17 send url, 26 and 30 send locator's user id, and 32 sends only the page;
		// any other type sends no request from here.
		switch (type) {
		case 13: {
			ServerApi.fetchNewsByCid(context, this, url, page);
			break;
		}
		case 17: {
			ServerApi.getCommentList(context, this, url, page);
			break;
		}
		case 26: {
			ServerApi.fetchMyComments(context, this, locator.getUserId(), page);
			break;
		}
		case 30: {
			ServerApi.fetchMyRemind(context, this, locator.getUserId(), page);
			break;
		}
		case 32: {
			// context is this activity, so it serves as the listener here just as this does in the
			// other cases.
			ServerApi.fetchSubjects(context, context, page);
			break;
		}
		}
	}

	/**
	 * Non-positive sizes are ignored, so totalCount keeps its last positive value, or 0.
	 */
	public void setTotalCount(int paramInt) {
		if (paramInt > 0) {
			this.totalCount = paramInt;
		}
	}

	public void setTitle(String title) {
		if (title != null) {
			this.title = title;
		}
	}

	public void setUrl(String url) {
		if (url != null) {
			this.url = url;
		}
	}

	/**
	 * The total count is the one onDataLoaded estimates from the first page.
	 */
	@Override
	protected int getTotalCount() {
		return this.totalCount;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDataLoaded(int action, Object result) {
		this.loadingBar.setVisibility(View.GONE);
		// Subjects (32) arrive as raw JSON, shared with the home subject page.
		if (action == 32 && result instanceof String) {
			// If parsing yields null or anything but a ListResult, the next check treats it as a
			// failed load.
			result = ResponseMapper.parseListResult(this.context, (String) result);
		}
		if ((result == null) || (!(result instanceof ListResult))) {
			// Only an empty first page shows the empty message; later pages keep the rows already
			// shown.
			if (this.page == 1) {
				this.emptyView.setVisibility(View.VISIBLE);
			}
			onLoadComplete(false);
		} else {
			ListResult listResult = (ListResult) result;
			// The mapper is picked by action rather than by type.
			switch (action) {
			case 13:
				this.items = ResponseMapper.buildBriefMaps(this.context,
						result);
				break;
			case 17:
			case 26:
				this.items = ResponseMapper.buildCommentMaps(this.context,
						result);
				break;
			case 30:
				this.items = ResponseMapper.buildSoftMapsFromResult(
						this.context, result);
				break;
			case 32:
				this.items = ResponseMapper.buildSubjectMaps(this.context,
						result);
				break;
			default:
				break;
			}
			if ((this.items != null) && (this.items.size() > 0)) {
				this.adapter.addAll(this.items);
				// The page total is taken once, from the first response that reports a positive
				// value.
				if ((this.totalPages <= 0)
						&& (listResult.totalpage > 0)) {
					this.totalPages = listResult.totalpage;
					// An estimate: 10 items on this page times 5 total pages gives a totalCount of
					// 50.
					setTotalCount(this.items.size() * this.totalPages);
				}
				// Once page has passed totalPages, the load ends and the footer is removed without
				// advancing the page.
				if (this.page > this.totalPages) {
					onRefreshComplete(true);
					return;
				}
				// With totalPages 3, pages 1 to 3 each advance page, so only a fourth response
				// with items ends the load above. If no response ever reports a positive total,
				// totalPages stays 0 and the first page already ends the load.
				this.page = (1 + this.page);
				onLoadComplete(true);
			} else if (this.page == 1) {
				this.emptyView.setVisibility(View.VISIBLE);
				onRefreshComplete(true);
			} else {
				onRefreshComplete(true);
			}
		}
	}

	@Override
	public void onLoadError(int action, int errorDetail) {
		loadingBar.setVisibility(View.GONE);
		// 610: no more data
		if (errorDetail == ServerApi.ERROR_NO_MORE_DATA) {
			// On the no-more-data code, the empty message appears only if nothing was loaded yet,
			// and the list footer is dropped if there is one.
			if (page == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
			if ((this.listView != null) && (footerView != null)) {
				listView.removeFooterView(footerView);
			}
		} else {
			// Any other error shows the message, which the user can tap to retry.
			emptyView.setVisibility(View.VISIBLE);
		}
		// Both paths report the load as unsuccessful without moving page, so a retry requests the
		// same page.
		onLoadComplete(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the screen is embedded in a parent activity, key events go to the parent instead.
		Activity parent = getParent();
		if (parent != null)
			return parent.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions count header rows, so one header and position 3 give adapter index 2.
		int headerCount = this.listView.getHeaderViewsCount();
		int index = position;
		if (headerCount > 0)
			index = position - headerCount;
		HashMap item = (HashMap) this.adapter.getItem(index);
		Bundle bundle;
		// Type 17 and unknown types open nothing; types 26 and 30 both open the app detail using
		// app_id.
		switch (this.type) {
		case 13:
			bundle = new Bundle();
			// News rows pass p_id and use their content text as the name.
			bundle.putString("appid", item.get("p_id").toString());
			bundle.putString("appname", item.get("content")
					.toString());
			AppUtils.startActivity(this, InfoContentActivity.class, bundle);
			break;
		case 26:
		case 30:
			bundle = new Bundle();
			bundle.putString("appid", item.get("app_id").toString());
			bundle.putString("appname", item.get("title")
					.toString());
			AppUtils.startActivity(this.context, SoftDetailActivity.class,
					bundle);
			break;
		case 32:
			bundle = new Bundle();
			bundle.putString("appid", item.get("p_id").toString());
			bundle.putString("appname", item.get("title")
					.toString());
			bundle.putString("summary", item.get("summary")
					.toString());
			bundle.putString("applogo", item.get("icon_url")
					.toString());
			AppUtils.startActivity(this, SubjectContentActivity.class,
					bundle);
			break;
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.nav_left_btn:
			finish();
			break;

		case R.id.nav_right_btn:
			AppUtils.startActivity(this.context, DownloadListActivity.class);
			break;

		// Hides the message, shows the spinner again and retries from the current page.
		case R.id.no_data:
			loadingBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadMore();
			break;

		case R.id.iv_title_search:
			AppUtils.startActivity(this.context, SearchActivity.class);
			break;
		}
	}

	@Override
	public BaseBindingAdapter createAdapter() {
		// Returns the adapter setType made, or null if it made none, for example for a logged-out
		// user on type 26 or 30.
		return this.adapter;
	}

	/**
	 * This and the remaining overrides only delegate to LazyloadActivity.
	 */
	@Override
	protected void onBeforeLoad() {
		super.onBeforeLoad();
	}

	@Override
	protected int getPageSize() {
		return super.getPageSize();
	}

	@Override
	public boolean isLoading() {
		return super.isLoading();
	}

	@Override
	public boolean hasMore() {
		return super.hasMore();
	}

	@Override
	public void loadMore() {
		super.loadMore();
	}

	@Override
	public void onLoadComplete(boolean paramBoolean) {
		super.onLoadComplete(paramBoolean);
	}

	@Override
	public void onRefreshComplete(boolean paramBoolean) {
		super.onRefreshComplete(paramBoolean);
	}

	@Override
	public int getCurrentPage() {
		return super.getCurrentPage();
	}

	@Override
	public int getLastIndex() {
		return super.getLastIndex();
	}

	@Override
	public void reset() {
		super.reset();
	}
}
