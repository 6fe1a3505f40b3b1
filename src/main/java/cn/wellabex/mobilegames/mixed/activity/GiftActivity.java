/*
 * Runs a gift screen with three tabbed fragments in a ViewPager and a keyword search that swaps
 * the pager for a paged ListView of results. A tap on the search button runs startSearch, which
 * resets the paging state and calls search(), and ServerApi's answer comes back through
 * onDataLoaded or onLoadError. Those feed the adapter and call onLoadDone, which moves the footer
 * and the paging counters. The adapter then asks for further pages through hasMore, isLoading and
 * loadMore. pageNum, totalPages, loadedCount, offset, canLoadMore and searching are shared by
 * these paths, and clearing the search field brings the tabs back.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import cn.wellabex.mobilegames.mixed.fragment.GiftNewFragment;
import cn.wellabex.mobilegames.mixed.fragment.GiftRecomFragment;
import cn.wellabex.mobilegames.mixed.fragment.GiftStoreFragments;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ClearEditText;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.jeremyfeinstein.slidingmenu.lib.indicator.FixedIndicatorView;
import com.jeremyfeinstein.slidingmenu.lib.indicator.b;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered with the adapter as its LoadMoreListener, so the adapter's hasMore, isLoading and
 * loadMore calls drive paging of search results.
 */
public class GiftActivity extends BaseActivity implements AdapterView.OnItemClickListener, AppListAdapter.LoadMoreListener, Observer{

	private static final int PAGE_SIZE = 20;
	private GridView gridView;
	private ListView listView;
	private b tabIndicator;
	private FixedIndicatorView indicatorView;
	private ProgressBar progressBar;
	private ImageView navLeftButton,searchButton;
	private ClearEditText searchEditText;
	private ViewPager viewPager;
	private GiftActivity self;
	// 标签页
	private Fragment[] tabFragments = new Fragment[] { new GiftNewFragment(),new GiftRecomFragment(),new GiftStoreFragments()};
	/**
	 * The server page that the next search() call requests. It starts at 1 and onDataLoaded
	 * advances it after each accepted page.
	 */
	public int pageNum = 1;
	public int selectedIndex;
	/**
	 * Zero means unknown. It is filled once per search from the first response's totalpage,
	 * because resetListState sets it back to 0.
	 */
	public int totalPages;
	/**
	 * Upper bound used by isLoading. It stays 500 until a first page replaces it with the item
	 * count times totalPages.
	 */
	public int totalCount = 500;
	// 下一次加载内容的起始位置
	private int loadedCount = 0;
	// 当前页最后一条内容的位置
	private int offset = PAGE_SIZE-1;
	// 每次加载后offset的增量
	private int pageStep;
	protected FrameLayout footerView, loadingView;
	private TextView noDataView, footerNoDataView;
	private ProgressBar footerProgressBar;
	/**
	 * Gates loadMore. loadMore clears it before sending a request, and only onLoadDone sets it
	 * again, so one page request is in flight at a time.
	 */
	private boolean canLoadMore = true;
	private String keyword = "";
	private boolean searching = false;
	private GiftCodeAdapter listAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		self = this;
		locator.setCurrentTab(0);
		setContentView(R.layout.activity_tabrank);
		initViews();
	}
	private void initViews() {
		gridView	  = (GridView) findViewById(R.id.gridview_select);
		viewPager     = (ViewPager) findViewById(R.id.rank_viewPager);
		loadingView   = (FrameLayout) findViewById(R.id.loading);
		listView      = (ListView) findViewById(android.R.id.list);
		pageStep      = getPageSize();
		// Must run before resetListState is ever called, because it creates footerView and makes
		// the ListView wrap the adapter that resetListState unwraps.
		setupListAdapter(listView);
		// While the adapter has no items, ListView shows loadingView in place of the list.
		listView.setEmptyView(loadingView);
		noDataView    = (TextView) findViewById(R.id.no_data);
		progressBar   = (ProgressBar) findViewById(R.id.progressbar);
		navLeftButton = (ImageView) findViewById(R.id.nav_left_btn);
		searchButton  = (ImageView) findViewById(R.id.iv_go_search);
		indicatorView = (FixedIndicatorView) findViewById(R.id.nav_indicator);
		searchEditText = (ClearEditText) findViewById(R.id.gift_search_et);
		noDataView.setText("搜索不到?换个词试试!");
		noDataView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_search, 0, 0);
		progressBar.setIndeterminateDrawable(new LoadingDrawable(self));
		
		indicatorView.setVisibility(View.VISIBLE);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied search field returns to the tab pages. Text that is typed only takes
				// effect when the search button is tapped.
				if(s.length()==0){
					showState(STATE_SHOW_TABS);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		tabIndicator  = new b(indicatorView, viewPager);
		tabIndicator.a(new GiftPagerAdapter(getSupportFragmentManager()));
		// With three tabs, a limit of 3 keeps every fragment attached while the user swipes
		// between them.
		viewPager.setOffscreenPageLimit(3);
		
		searchButton.setOnClickListener(clickListener);
		noDataView.setOnClickListener(clickListener);
		navLeftButton.setOnClickListener(clickListener);
		findViewById(R.id.nav_right_btn).setOnClickListener(clickListener);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	protected void startSearch() {
		// Only one search runs at a time. The flag is cleared in onDataLoaded and onLoadError.
		if (searching) {
			ToastUtils.show(self, "正在拼命为您搜索,请稍后.");
			return;
		}
		// Runs before the keyword is checked, so even an empty keyword clears earlier results and
		// restores page 1 and the footer.
		resetListState();
		keyword = searchEditText.getText().toString().trim();
		// trim() never returns null, so in practice only the length test decides. Whitespace-only
		// input shows the please-enter-keyword toast.
		if (keyword != null && keyword.length() > 0) {
			showState(STATE_LOADING_LIST);
			search(keyword);
			AppUtils.hideKeyboard(self);
			// Set after the request is sent. A second tap then only shows the busy toast until a
			// response clears the flag.
			searching = true;
		} else {
			ToastUtils.show(self, R.string.please_enter_keyword);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(self);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(self);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void selectTab(int tabIndex) {
		tabIndicator.a(tabIndex, true);
	}
	
	@Override
	public void onDataLoaded(int method, Object result) {
		// Cleared for every response, whatever its method number, before the method number is
		// checked.
		searching = false;
		switch (method) {
		case 51:
			// A missing or non-ListResult response shows the no-data view if it was the first
			// page. For a later page the footer switches to its no-data text instead.
			if (result == null || !(result instanceof ListResult)) {
				if (pageNum == 1) {
				    progressBar.setVisibility(View.GONE);
				    noDataView.setVisibility(View.VISIBLE);
				    listView.setVisibility(View.GONE);
				} else {
					onLoadDone(false);
				}
				
			} else {
				ListResult listResult = (ListResult) result;
				ArrayList<HashMap<String, Object>> items = ResponseMapper.giftsToMaps(JsonUtils.parseArray(listResult.list, GiftInfo.class), self);
				listAdapter.addAll(items);
				// Example: a first page of 20 items with totalpage 5 sets totalPages to 5 and
				// totalCount to 100. Later pages leave both unchanged.
				if (totalPages <= 0 && listResult.totalpage > 0) {
					totalPages = listResult.totalpage;
					setTotalCount(items.size() * totalPages);
				}
				// Once pageNum passes totalPages, onLoadDone is not called. canLoadMore then stays
				// false after loadMore, which stops paging. With totalPages 0 this already happens
				// on page 1.
				if (pageNum <= totalPages) {
					pageNum++;
					onLoadDone(true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadError(int method, int errorType) {
		searching = false;
		// Hidden for any failure, including later pages, where only the footer reacts.
		progressBar.setVisibility(View.GONE);
		switch (method) {
		case 51:
			// A failed later page switches the footer to its no-data text. Only page 1 shows the
			// no-data view.
			if (pageNum == 1) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				onLoadDone(false);
			}
			break;
		default:
			break;
		}
	}
	
	private static final int STATE_SHOW_TABS = 16;
	private static final int STATE_LOADING_LIST = 17;
	private static final int STATE_NO_DATA = 19;
	private static final int STATE_SHOW_LIST = 20;

	/**
	 * Each state sets the visibility of the pager, grid, loading frame and list. The grid is
	 * hidden in every state, and STATE_SHOW_TABS leaves noDataView and progressBar as they were.
	 */
	private void showState(int state) {
		switch (state) {
		case STATE_SHOW_TABS:
			viewPager.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;
		case STATE_LOADING_LIST:
			viewPager.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		case STATE_NO_DATA:
			viewPager.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case STATE_SHOW_LIST:
			viewPager.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * titles, backgrounds and tabFragments are read by the same position, and a() reports
	 * titles.length. All three arrays must keep the same length and order.
	 */
	private class GiftPagerAdapter extends b.a {

		private String[] titles = { "最新", "推荐", "存卡箱"};
		private int[] backgrounds = { R.drawable.btn_left_selector, R.drawable.btn_center_selector, R.drawable.btn_right_selector,};
		private LayoutInflater inflater;

		public GiftPagerAdapter(FragmentManager fm) {
			super(fm);
			inflater = LayoutInflater.from(self);
		}

		@Override
		public int a() {
			return titles.length;
		}

		@Override
		public View a(int position, View convertView, ViewGroup container) {
			// Reuses a tab view when one is passed in. The cast below requires tab_rank's root
			// view to be a TextView.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_rank, container, false);
			}
			TextView tabView = (TextView) convertView;
			tabView.setText(titles[position]);
			tabView.setBackgroundResource(backgrounds[position]);
			return convertView;
		}

		@Override
		public Fragment a(int position) {
			return tabFragments[position];
		}

	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left_btn:
				AppUtils.finishActivity(self);
				break;
			case R.id.iv_go_search:
				startSearch();
				break;	
			case R.id.nav_right_btn:
				AppUtils.startActivity(self, SearchActivity.class);
				break;		
			// Both the page's no-data view and the footer's no-data text use this id, so tapping
			// either restarts the search from page 1. If a search is already running, the view
			// still switches to loading while startSearch only shows a toast.
			case R.id.no_data:
				showState(STATE_LOADING_LIST);
				startSearch();
				break;	
			default:
				break;
			}
		}
	};
	@Override
	public void update(Observable observable, Object data) {

	}
	private void search(String keyword) {
		// Requests the current pageNum. loadMore relies on onDataLoaded having already advanced it
		// to the next page.
		ServerApi.fetchSearchResults(self, self, locator.getUserId(), locator.getToken(), keyword, pageNum);
	}
	protected int getPageSize() {
		return PAGE_SIZE;
	}
	public int getLoadedCount() {
		return loadedCount;
	}
	public int getOffset() {
		return offset;
	}
	/**
	 * A count of zero or less, such as an empty first page, keeps the previous total.
	 */
	private void setTotalCount(int count) {
		if (count > 0) {
			totalCount = count;
		}
	}
	@Override
	public boolean isLoading() {

		// True once the loaded count reaches totalCount. onLoadDone then drops the footer so the
		// list stops asking for more.
		return loadedCount >= getTotalCount();
	}

	protected int getTotalCount() {
		return totalCount;
	}
	protected void setPageSize(int size) {
		if (size > 0) {
			// Changes totalCount rather than pageStep, under the same positive-only rule as
			// setTotalCount.
			totalCount = size;
		}
	}
	@Override
	public boolean hasMore() {
		return canLoadMore;
	}
	@Override
	public void loadMore() {
		if (canLoadMore) {
			// Cleared before the request so that repeated scroll callbacks do nothing until
			// onLoadDone runs.
			canLoadMore = false;
			searching = true;
			search(keyword);
		}
	}
	private View createFooterView() {
		 // The footer starts with its spinner visible and its no-data text hidden. That text
		 // shares clickListener, so tapping it starts a new search.
		 footerView = (FrameLayout) self.getLayoutInflater().inflate(R.layout.loading, listView, false);
		footerView.setBackgroundResource(R.drawable.btn_press_gray);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
		footerProgressBar.setIndeterminateDrawable(new LoadingDrawable(self));
		footerProgressBar.setVisibility(View.VISIBLE);
		footerNoDataView = (TextView) footerView.findViewById(R.id.no_data);
		footerNoDataView.setOnClickListener(clickListener);
		footerNoDataView.setVisibility(View.GONE);
		return footerView;
	}
	public void onLoadDone(boolean more) {
		canLoadMore = true;
		if (more) {
			// Each successful page moves the window by pageStep. Starting from offset 19 with
			// pageStep 20, loadedCount goes 20, 40, 60 and so on. With totalCount 100, the footer
			// is removed after the fifth page.
			loadedCount = offset + 1;
			offset += pageStep;
			footerProgressBar.setVisibility(View.VISIBLE);
			footerNoDataView.setVisibility(View.GONE);
			if (isLoading()) {
				listView.removeFooterView(footerView);
			}
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerNoDataView.setVisibility(View.VISIBLE);
		}
	}
	public void resetListState() {
		pageNum = 1;
		totalPages = 0;
		loadedCount = 0;
		offset = PAGE_SIZE - 1;
		// Adds the footer back if onLoadDone removed it in an earlier search, and never adds it a
		// second time.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView, null, false);
		}
		// Adding the footer before setAdapter makes ListView wrap GiftCodeAdapter in a
		// HeaderViewListAdapter, so the real adapter has to be unwrapped here.
		listAdapter = (GiftCodeAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listAdapter.clearItems();
	}
	
	private void setupListAdapter(ListView listView) {
		// Each key in the map is bound to the view id at the same index. gift_nums feeds both the
		// progress bar and its text.
		listAdapter = new GiftCodeAdapter(this, listView, null, R.layout.new_gift_item_view,
					new String[] { "icon_url", "pack_name", "briefsummary", "gift_nums", "gift_nums","is_get"}, new int[] { R.id.soft_logo,
							R.id.soft_name, R.id.bottom_left, R.id.pb_gift,R.id.tv_progress,R.id.down_btn});
		listAdapter.setLoadMoreListener(this);
		// Added before setAdapter so the wrapper exists. The false argument keeps the footer from
		// being selectable.
		listView.addFooterView(createFooterView(), null, false);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so the index is shifted by the header count
		// before the item is read from the unwrapped adapter.
		int headerCount = listView.getHeaderViewsCount();
		if(listAdapter.getItem(position)!=null){
			Object obj = listAdapter.getItem(headerCount > 0 ? position - headerCount : position);
			if (obj instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) obj;
				Bundle extras = new Bundle();
				// The map's pack_id, title and is_get become the appid, appname and is_get extras
				// for GiftContentActivity.
				extras.putString("appid", AppUtils.asString(item.get("pack_id")));
				extras.putString("appname", AppUtils.asString(item.get("title")));
				extras.putString("is_get", AppUtils.asString(item.get("is_get")));
				AppUtils.startActivity(self, GiftContentActivity.class, extras);
			}
		}
	}
	
}
