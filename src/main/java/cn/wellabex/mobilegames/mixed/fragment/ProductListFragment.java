/*
 * Shows a paged list of games or apps whose data source and row layout are both chosen by the
 * integer listType. shouldLoad inflates the layout once and calls reload, which resets paging and
 * calls loadData; loadData sends one ServerApi request for currentPage with this fragment as the
 * callback. Results come back to onDataLoaded, which turns them into row maps and moves header
 * data (pinned rows, tips, adverts, bottom lists) into fields, then signals the RefreshListener.
 * It then appends the remaining rows to the adapter, advances currentPage and passes
 * handleLoadResult a flag for whether another page may follow. currentPage, totalPages, pageSize
 * and the section fields are shared across these calls, so listType and any keyword or channel
 * need to be set before a load begins.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.InstalledGamesEvent;
import cn.wellabex.mobilegames.mixed.model.BTNewInfo;
import cn.wellabex.mobilegames.mixed.model.BTRecommendInfo;
import cn.wellabex.mobilegames.mixed.model.BaseInfo;
import cn.wellabex.mobilegames.mixed.model.EmuHotInfo;
import cn.wellabex.mobilegames.mixed.model.EmuSiftInfo;
import cn.wellabex.mobilegames.mixed.model.H5HotInfo;
import cn.wellabex.mobilegames.mixed.model.H5RecommendInfo;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.MobileGameHotInfo;
import cn.wellabex.mobilegames.mixed.model.MobileGameSiftInfo;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.model.TingwanSearchRecomInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductListFragment extends LazyloadListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ResultCallbacks.ResultListener {

	public LinearLayout rootLayout;
	private FrameLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView noDataView; // 无数据显示

	/**
	 * Selects the request in loadData and the row layout in createAdapter; the response handlers
	 * switch on the same numbers.
	 */
	public int listType;
	public boolean hasMore;
	/**
	 * One-based page to request next; onDataLoaded advances it after each page it accepts, and
	 * reload sets it back to 1.
	 */
	public int currentPage = 1;

	/**
	 * Returned by getInitialCount. After the first page it becomes totalPages times that page's
	 * row count, so 5 pages of 20 rows give 100; listType 80 forces it to 1.
	 */
	public int pageSize = 500;
	/**
	 * Stays 0 until a first page reports a positive total page count.
	 */
	public int totalPages;
	/**
	 * Channel sent only for listType 71.
	 */
	public String channel = "tengxun";
	/**
	 * Search text sent only for listType 84.
	 */
	private String keyword;

	private AppListAdapter adapter;
	/**
	 * The fragment itself, passed to every ServerApi call as the result listener.
	 */
	private ProductListFragment self;
	public Activity activity;

	/**
	 * Header data kept for the RefreshListener; most of it is filled only while the first page is
	 * built.
	 */
	protected List<BaseInfo.AdvBean> advBeans;
	protected List<SoftList> h5AdvList;
	protected List<SoftList> hotList;

	protected List<MobileGameSiftInfo.SlideBean> slideList;
	protected List<MobileGameSiftInfo.ZhungtiBean> zhuantiList;
	protected List<SoftList> videoList;
	protected List<TingwanSearchRecomInfo.RemenBean> topList;
	/**
	 * Rows lifted out of the list, keyed by packagename or url; insertion order is kept, and a
	 * duplicate key overwrites an earlier row, so fewer entries than rows pinned can remain.
	 */
	protected LinkedHashMap<String, HashMap<String, Object>> pinnedItems = new LinkedHashMap<String, HashMap<String, Object>>();
	protected ArrayList<HashMap<String, Object>> tipItems = new ArrayList<HashMap<String, Object>>();
	protected ArrayList<HashMap<String, Object>> bottomList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Called after header fields change; most builders touch those fields only when a listener is
	 * set.
	 */
	protected interface RefreshListener {
		void onUpdate();
	}

	protected RefreshListener listener;

	protected void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the callback reference before the base class's onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		self = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for inflation, the loading drawable, requests and row mapping, so it
		// must be set before shouldLoad runs.
		this.activity = activity;
	}

	/**
	 * The loading frame serves two roles: it holds the spinner during a load and the tappable
	 * no-data text after a failure, and a tap on that text reloads through onClick.
	 */
	private void bindViews(LayoutInflater inflater, View rootView) {
		rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);

		listView = (ListView) rootView.findViewById(android.R.id.list);

		loadingLayout = (FrameLayout) rootView.findViewById(R.id.loading);
		progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.progressbar);
		progressBar.setIndeterminateDrawable(new LoadingDrawable(activity));
		progressBar.setVisibility(View.VISIBLE);
		noDataView = (TextView) loadingLayout.findViewById(R.id.no_data);
		noDataView.setOnClickListener(this);

		// The ListView shows the loading frame whenever the adapter has no rows.
		listView.setEmptyView(loadingLayout);
		listView.setOnItemClickListener(this);
	}

	@Override
	@SuppressLint("InflateParams")
	public boolean shouldLoad(Bundle savedInstanceState) {
		// Inflates once and reuses the same view on later calls.
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(
					R.layout.common_list_view, null);
			bindViews(inflater, rootView);
		}

		// 如果已有父布局，先从中移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so it is detached from the old parent before it can be
		// attached again.
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Every call restarts from page 1 and always reports that loading should proceed.
		reload();
		return true;
	}

	public void setPageSize(int size) {
		// Ignores zero or negative sizes, so a first page with no rows leaves the old pageSize in
		// place.
		if (size > 0) {
			pageSize = size;
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	/** Loads the list again from page 1, emptying the rows already shown. */
	public void reload() {
		currentPage = 1;
		totalPages = 0;
		// tipItems and bottomList are replaced with new lists, while pinnedItems is cleared in
		// place.
		bottomList = new ArrayList<HashMap<String, Object>>();
		tipItems = new ArrayList<HashMap<String, Object>>();
		pinnedItems.clear();
		// The adapter is null until createAdapter has run, so paging is not reset on the first
		// load.
		if (adapter != null) {
			resetPaging();
		}
		loadData();
	}

	public void setKeyword(String key) {
		keyword = key;
	}

	@Override
	public void loadData() {
		// Hides the no-data text and shows the spinner before each request.
		noDataView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		switch (listType) {
		case 2:
			ServerApi.loadCategoryList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 3:
			ServerApi.loadCategoryNewList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 4:
			ServerApi.loadCategoryHotList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 36:
			ServerApi.loadTypeList(activity, self, currentPage,
					session.getTypeKey());
			break;
		case 37:
			ServerApi.loadTypeSortList(activity, self, currentPage,
					session.getTypeKey(), "1");
			break;
		case 38:
			ServerApi.loadTypeOrderList(activity, self, currentPage,
					session.getTypeKey(), "1");
			break;
		case 39:
			ServerApi.loadRankList(activity, self, currentPage,
					session.getRankKey(), "2");
			break;
		case 40:
			ServerApi.loadRankSortList(activity, self, currentPage,
					session.getRankKey(), "2");
			break;
		case 41:
			ServerApi.loadRankOrderList(activity, self, currentPage,
					session.getRankKey(), "2");
			break;
		case 59:
			ServerApi.loadCollectHotList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 60:
			ServerApi.loadCollectNewList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 61:
			ServerApi.loadCollectRecommendList(activity, self, currentPage,
					session.getCategoryId());
			break;
		case 62:
			// A type key of "tagname" switches to the tag lookup by tag name.
			if ("tagname".equals(session.getTypeKey())) {
				ServerApi.loadTagList(activity, self,
						session.getTagName(), currentPage);
			} else {
				ServerApi.loadTypeHotList(activity, self, currentPage,
						session.getTypeKey(), "1");
			}
			break;
		case 71:
			ServerApi.loadChannelList(activity, self, channel, currentPage);
			break;
		case 72:
			ServerApi.loadBtRecommend(activity, self, currentPage);
			break;
		case 73:
			ServerApi.loadBtNew(activity, self, currentPage);
			break;
		case 74:
			ServerApi.loadBtRank(activity, self, currentPage);
			break;
		case 77:
			ServerApi.loadH5List(activity, self, "tuijian", 77, currentPage);
			break;
		case 78:
			ServerApi.loadH5List(activity, self, "remen", 78, currentPage);
			break;
		case 79:
			ServerApi.loadH5List(activity, self, "paihang", 79, currentPage);
			break;
		case 80:
			ServerApi.loadMobileGameList(activity, self, "jingxuan", 80, currentPage);
			break;
		case 81:
			ServerApi.loadMobileGameList(activity, self, "remen", 81, currentPage);
			break;
		case 82:
			ServerApi.loadMobileGameList(activity, self, "tuijian", 82, currentPage);
			break;
		case 83:
			ServerApi.loadMobileGameList(activity, self, "paihang", 83, currentPage);
			break;
		case 84:
			ServerApi.loadSearchList(activity, self, keyword, currentPage);
			break;
		case 85:
			ServerApi.loadEmuList(activity, self, "jingxuan", 85, currentPage);
			break;
		case 86:
			ServerApi.loadEmuList(activity, self, "remen", 86, currentPage);
			break;
		case 94:
			ServerApi.loadInstalledList(activity, self, currentPage);
			break;
		// No request is sent here, so the spinner set above stays visible.
		default:
			break;
		}
	}

	@Override
	public AppListAdapter createAdapter() {
		// Three layouts are used: classify rows through createFooter, game rows through
		// initAdapter and sift rows for 80. The rank and emulator flags are set on the adapter
		// just created, so they must follow its creation.
		switch (listType) {
		case 36:
		case 62:
		case 71:
		case 77:
		case 78:
			createFooter();
			break;
		case 59:
		case 61:
		case 79:
			createFooter();
			adapter.setShowRank();
			break;
		case 60:
			createFooter();
			adapter.setShowRank();
			adapter.setEmuMode();
			break;
		case 72:
		case 73:
		case 81:
		case 82:
			initAdapter();
			break;
		case 74:
		case 83:
			initAdapter();
			adapter.setShowRank();
			break;
		case 80:
			createSiftAdapter();
			break;
		case 84:
			initAdapter();
			adapter.setShowRank();
			adapter.setEmuMode();
			break;
		case 85:
		case 86:
			initAdapter();
			adapter.setEmuMode();
			break;
		case 94:
			initAdapter();
			break;
		default:
			// This default adapter gets no ViewFinder, unlike the three helper-built ones.
			adapter = new AppListAdapter(activity, listView, null,
					R.layout.soft_item_view, new String[] { "icon_url", "title",
							"download_count", "app_size", "ratings_count",
							"product_download", "is_gift" },
					new int[] { R.id.soft_logo, R.id.soft_name,
							R.id.bottom_left, R.id.bottom_center,
							R.id.soft_rating_bar, R.id.down_btn,
							R.id.iv_is_gift });
			break;
		}
		// Runs for every branch, after the flags are set.
		adapter.init();
		return adapter;
	}

	private void initAdapter() {
		// Keys and view ids pair up by index, so "tagname" fills tv_rank and "is_gift" fills
		// iv_is_gift.
		adapter = new AppListAdapter(activity, listView, null,
				R.layout.item_game_view, new String[] { "icon_url", "title",
						"product_download", "app_size", "briefsummary",
						"tagname", "is_gift" },
				new int[] { R.id.soft_logo, R.id.soft_name, R.id.rank_ip_bar,
						R.id.tagView, R.id.bottom_right, R.id.tv_rank,R.id.iv_is_gift });
		bindItemViewProvider();
	}

	private void createSiftAdapter() {
		adapter = new AppListAdapter(activity, listView, null,
				R.layout.tingwan_mobile_game_item_sift_list, new String[] {
						"icon_url", "title", "product_download", "app_size",
						"briefsummary", "tagname", "mobile_game_title",
						"thumb_url", "is_gift" },
				new int[] { R.id.soft_logo, R.id.soft_name, R.id.rank_ip_bar,
						R.id.tagView, R.id.bottom_right, R.id.tv_rank,
						R.id.rl_title, R.id.iv_bottom_ad, R.id.iv_is_gift });
		bindItemViewProvider();
	}

	/**
	 * Lets the adapter look up the on-screen row view for an adapter position through
	 * getItemViewAt.
	 */
	private void bindItemViewProvider() {
		adapter.setViewFinder(new AppListAdapter.ViewFinder() {
			@Override
			public View findViewAt(int position) {
				return getItemViewAt(position);
			}
		});
	}

	public void createFooter() {

		// "app_size" appears twice, feeding both bottom_center and tv_rank.
		adapter = new AppListAdapter(
				activity,
				listView,
				null,
				R.layout.item_classify_list_view,
				new String[] { "icon_url", "title", "download_count",
						"app_size", "product_download", "isonline",
						"briefsummary", "app_size" },
				new int[] { R.id.soft_logo, R.id.soft_name, R.id.bottom_left,
						R.id.bottom_center, R.id.rank_ip_bar, R.id.iv_is_gift,
						R.id.center_left, R.id.tv_rank });
		bindItemViewProvider();
	}

	/**
	 * Converts an adapter position into a child index among the visible rows. With 1 header, first
	 * visible 4 and last visible 10, position 6 is list position 7 and child 1+6-4=3; positions
	 * that are off screen or negative give null.
	 */
	public View getItemViewAt(int position) {
		int headCount = listView.getHeaderViewsCount();
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (position < 0 || position + headCount > last || position + headCount < first) {
			return null;
		}
		final int index = headCount + (position - first);
		return listView.getChildAt(index);
	}

	@Override
	protected int getInitialCount() {
		return pageSize;
	}

	@Override
	public void onDataLoaded(int actionType, Object data) {
		switch (actionType) {
		case 2:
		case 3:
		case 4:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 59:
		case 60:
		case 61:
		case 62:
		case 71:
		case 94:
			// The instanceof test also rejects null.
			if (data != null && data instanceof ListResult) {
				ListResult listResult = (ListResult) data;
				ArrayList<HashMap<String, Object>> dl = ResponseMapper.buildSoftMapsFromResult(activity, data);
				
				// 如果是第一页，并且有页数,判断总页数
				if (listResult.totalpage > 0 && dl != null && currentPage == 1) {

					totalPages = listResult.totalpage;
					setPageSize(totalPages * dl.size());
				}

				// For channel lists, recommended tips are taken only from the first page.
				if (actionType == 71
						&& currentPage == 1
						&& !TextUtils.isEmpty(((ListResult) data).tuijian)) {
					tipItems = ResponseMapper.appendSoftMapsFromJson(activity,
							tipItems, ((ListResult) data).tuijian);
					if (tipItems != null && tipItems.size() > 0 && listener != null) {
						listener.onUpdate();
					}
				}
				// 前三项单独置顶
				if ((actionType == 59
						|| actionType == 60 || actionType == 61)
						&& dl != null && dl.size() >= 3 && pinnedItems.size() <= 0) {
					pinnedItems.put(AppUtils.asString(dl.get(0).get(
							actionType == 60 ? "url"
									: "packagename")), dl.get(0));
					pinnedItems.put(AppUtils.asString(dl.get(1).get(
							actionType == 60 ? "url"
									: "packagename")), dl.get(1));
					pinnedItems.put(AppUtils.asString(dl.get(2).get(
							actionType == 60 ? "url"
									: "packagename")), dl.get(2));
					if (listener != null) {
						listener.onUpdate();
					}
					dl.remove(0);
					dl.remove(0);
					dl.remove(0);
				}
				// Installed-games list: every row must carry a Boolean is_installed value.
				// Installed rows are moved out and posted as an event, and i is stepped back
				// because each removal shifts the later rows left.
				if (actionType == 94) {
					List<HashMap<String, Object>> copyInstalledList = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < dl.size(); i++) {
						HashMap<String, Object> _map = dl.get(i);
						if ((Boolean) _map.get("is_installed")) {
							copyInstalledList.add(_map);
							dl.remove(_map);
							i--;
						}
					}
					EventBusHelper.post(new InstalledGamesEvent(copyInstalledList));
				}

				adapter.appendItems(dl);

				// With totalPages 3, pages 1 and 2 advance and report true, and page 3 advances to
				// 4 and reports false. With totalPages 0, page 1 is greater, so nothing advances
				// and handleLoadResult is not called.
				if (currentPage > totalPages) {
				} else if (currentPage != 1 && currentPage == totalPages) {
					currentPage++;
					handleLoadResult(false);
				} else {
					currentPage++;
					handleLoadResult(true);
				}

			} else {
				// Any non-ListResult reply counts as a failure and shows the no-data text whatever
				// the page.
				handleLoadResult(false);
				// 可以显示一个无数据的错误提示
				noDataView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			break;
		case 72:
		case 73:
		case 74:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
			if (data != null) {
				BaseInfo info;
				// These cases expect a JSON string. The model class depends on the action type,
				// and 74, 79, 82, 83 and 84 fall back to BaseInfo.
				String json = (String) data;
				if (actionType == 72) {
					info = JsonUtils.parseObject(json, BTRecommendInfo.class);
				} else if (actionType == 73) {
					info = JsonUtils.parseObject(json, BTNewInfo.class);
				} else if (actionType == 77) {
					info = JsonUtils.parseObject(json,
							H5RecommendInfo.class);
				} else if (actionType == 78) {
					info = JsonUtils.parseObject(json,
							H5HotInfo.class);
				} else if (actionType == 81) {
					info = JsonUtils.parseObject(json,
							MobileGameHotInfo.class);
				} else if (actionType == 86) {
					info = JsonUtils.parseObject(json,
							EmuHotInfo.class);
				} else if (actionType == 85) {
					info = JsonUtils
							.parseObject(json, EmuSiftInfo.class);
				} else if (actionType == 80) {
					info = JsonUtils.parseObject(json,
							MobileGameSiftInfo.class);
				} else {
					info = JsonUtils.parseObject(json, BaseInfo.class);
				}

				if (info != null) {
					ArrayList<HashMap<String, Object>> dl = buildListItems(actionType, info, new ArrayList<HashMap<String, Object>>());
					// 如果是第一页，并且有页数,判断总页数
					if (info.getTotalpage() > 0 && dl != null
							&& currentPage == 1) {
						// Sift (80) is treated as a single page. It ignores the total, sets
						// pageSize to 1, reports true before appending, and never advances
						// currentPage.
						if (actionType != 80) {
							totalPages = info.getTotalpage();
							setPageSize(totalPages * dl.size());
						}
					}
					if (actionType == 80) {
						setPageSize(1);
						handleLoadResult(true);
					}
					adapter.appendItems(dl);

					if (actionType == 80) {
					} else {
						if (currentPage > totalPages) {
						} else if (currentPage != 1
								&& currentPage == totalPages) {
							currentPage++;
							handleLoadResult(false);
						} else {
							currentPage++;
							handleLoadResult(true);
						}
					}

				} else {
					// A reply that does not parse is handled like a missing one.
					showError();
				}

			} else {
				showError();
			}
			break;
		default:
			break;
		}
	}

	@Nullable
	public ArrayList<HashMap<String, Object>> buildListItems(int actionType, BaseInfo info, ArrayList<HashMap<String, Object>> dl) {
		switch (actionType) {
		case 72:
			if (currentPage == 1 && listener != null && info instanceof BTRecommendInfo) {
				advBeans = ((BTRecommendInfo) info).getBtadv();
				topList = ((BTRecommendInfo) info).getJingxuanTop();
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList, ((BTRecommendInfo) info).getJingxuanBottom());
				listener.onUpdate();
			}

			if (((BTRecommendInfo) info).getRenqi() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						((BTRecommendInfo) info).getRenqi());
			}
			break;
		case 73:
			if (currentPage == 1 && listener != null && info instanceof BTNewInfo) {
				advBeans = ((BTNewInfo) info).getBtadv();
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList, info.getTuijian());
				listener.onUpdate();
			}

			if (((BTNewInfo) info).getXinyou() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						((BTNewInfo) info).getXinyou());
			}
			break;
		case 74:
		case 79:
		case 83:
			// Rank lists pin their leading rows by packagename through appendList.
			appendList(info.getList(), dl, false);
			break;
		case 77:
			if (currentPage == 1 && listener != null && info instanceof H5RecommendInfo) {
				h5AdvList = ((H5RecommendInfo) info).getH5adv();
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList, ((H5RecommendInfo) info).getTuijian());
				listener.onUpdate();
			}
			if (info.getList() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl, info.getList());
			}
			break;
		case 78:
			if (currentPage == 1 && listener != null && info instanceof H5HotInfo) {
				h5AdvList = ((H5HotInfo) info).getBtadv();
				hotList = info.getTuijian();
				listener.onUpdate();
			}
			if (((H5HotInfo) info).getLists() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						((H5HotInfo) info).getLists());
			}

			break;
		case 80:
			// Unlike the other cases, sift header data is refreshed on any page, as long as a
			// listener is set.
			MobileGameSiftInfo _info = null;
			if (info instanceof MobileGameSiftInfo) {
				_info = (MobileGameSiftInfo) info;
			}
			if (_info != null) {
				if (listener != null) {
					bottomList = ResponseMapper.appendSoftMaps(activity,
							bottomList, _info.getJingxuan());
					zhuantiList = _info.getZhungti();
					slideList = _info.getSlide();
					listener.onUpdate();
				}
				// 更多型
				if (_info.getMoreinfo() != null && _info.getMoreinfo().size() > 0) {
					ArrayList<SoftList> moreList = new ArrayList<SoftList>();
					for (int i = 0; i < _info.getMoreinfo().size(); i++) {
						List<SoftList> softList = _info.getMoreinfo().get(i)
								.getData();
						if (softList != null && softList.size() > 0) {
							SoftList moreSoft = softList.get(0);
							moreSoft.setCname(_info.getMoreinfo().get(i)
									.getCname());
							moreSoft.setTitle(_info.getMoreinfo().get(i)
									.getTitle());
							if (_info.getMoreinfo().get(i).getAdvBean() != null
									&& softList.size() >= 3) {
								SoftList soft = softList.get(2);
								soft.setThumb(_info.getMoreinfo().get(i)
										.getAdvBean().getLogo());
								soft.setAdId(_info.getMoreinfo().get(i)
										.getAdvBean().getAppid());
								soft.setAdName(_info.getMoreinfo().get(i)
										.getAdvBean().getWord());
							}
							moreList.addAll(_info.getMoreinfo().get(i).getData());
						}
					}
					ResponseMapper.appendSoftMaps(activity,
							dl, moreList);
				}
			}
			break;
		case 81:
			if (currentPage == 1 && listener != null && info instanceof MobileGameHotInfo) {
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList, info.getTuijian());
				listener.onUpdate();
			}

			if (((MobileGameHotInfo) info).getRemen() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						((MobileGameHotInfo) info).getRemen());
			}
			break;
		case 84:
			// Search results pin their leading rows by url.
			appendList(
					info.getList(), dl, true);
			break;
		case 85:
			if (currentPage == 1 && listener != null && info instanceof EmuSiftInfo) {
				advBeans = ((EmuSiftInfo) info).getAdvlist();
				tipItems = ResponseMapper.appendSoftMaps(activity, tipItems,
						((EmuSiftInfo) info).getTipslist());
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList,
						((EmuSiftInfo) info).getRecalllist());
				videoList = ((EmuSiftInfo) info).getVideolist();
				listener.onUpdate();
			}
			if (((EmuSiftInfo) info).getTheylist() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						((EmuSiftInfo) info).getTheylist());
			}
			break;
		case 86:

			if (currentPage == 1 && listener != null && info instanceof EmuHotInfo) {
				advBeans = ((EmuHotInfo) info).getAdvlist();
				bottomList = ResponseMapper.appendSoftMaps(activity,
						bottomList, ((EmuHotInfo) info).getTipslist());
				tipItems = ResponseMapper.appendSoftMaps(activity, tipItems,
						((EmuHotInfo) info).getTheylist());
				listener.onUpdate();
			}
			if (info.getDownlist() != null) {
				dl = ResponseMapper.appendSoftMaps(activity, dl,
						info.getDownlist());
			}
			break;
		default:
			ResponseMapper.appendSoftMaps(activity,
					dl, info.getList());
			break;
		}
		return dl;
	}

	/**
	 * On page 1 with a listener set, moves up to three leading rows into pinnedItems. With only 2
	 * rows, both are pinned and nothing is left in the list. Returns whether a source list was
	 * given.
	 */
	public boolean appendList(
			List<SoftList> oldList, ArrayList<HashMap<String, Object>> dl,
			boolean isSearch) {
		boolean result = false;
		if (oldList != null) {
			ResponseMapper.appendSoftMaps(activity, dl,
					oldList);
			// 第一页的前三项单独置顶
			if (currentPage == 1 && listener != null) {
				for (int i = 0; i < 3; i++) {
					if (dl.size() >= 1) {
						pinnedItems.put(AppUtils.asString(dl.get(0).get(
								isSearch ? "url" : "packagename")), dl.get(0));
						dl.remove(0);
					}
				}
				listener.onUpdate();
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * On later pages only the spinner is hidden; the no-data text is shown only when page 1 fails.
	 */
	public void showError() {
		handleLoadResult(false);
		progressBar.setVisibility(View.GONE);
		if (currentPage == 1) {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadError(int actionType, int errorDetail) {
		// Both branches show the no-data text. The end-of-data code also removes the footer view
		// when one exists.
		if (errorDetail == ServerApi.ERROR_NO_MORE_DATA) {
			if (listView != null && footView != null) {
				listView.removeFooterView(footView);
			}
			// 可以显示一个无数据的错误提示
			noDataView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			// 可以显示一个无数据的错误提示
			noDataView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		handleLoadResult(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> data = null;

		int listHeaders = listView.getHeaderViewsCount();
		// Positions count header rows, so with 2 headers a tap at position 5 reads adapter item 3.
		int positionModifier = listHeaders > 0 ? -listHeaders : 0;

		data = (HashMap<String, Object>) adapter.getItem(position
				+ positionModifier);

		if (data != null) {
			Bundle bundle = new Bundle();
			// Each row must hold non-null p_id and title values, since both are read with
			// toString.
			bundle.putString("appid", data.get("p_id").toString());
			bundle.putString("appname", data.get("title").toString());
			AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-data text retries from page 1.
		case R.id.no_data:
			progressBar.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			reload();
			break;
		}
	}

}
