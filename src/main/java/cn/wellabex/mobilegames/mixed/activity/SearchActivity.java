/*
 * Runs a game search screen with two panes that swap visibility. One pane shows recommendations:
 * search history from preferences, plus hot games and hot search words fetched page by page. The
 * other shows a paged list of results. A keyword that is typed, tapped or passed in the intent
 * goes through startSearch or onCreate into resetPaging and requestSearch. ServerApi replies come
 * back into onDataLoaded or onLoadError, which switch on the action code to fill one pane or the
 * other. The paging state for results (pageIndex, totalPages, the two offsets, maxItems and
 * canLoadMore) is shared by onDataLoaded, loadMore and onLoadFinished. resetPaging must run before
 * the first request of each new search, so old rows are cleared and late replies are ignored.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SearchRecomAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanHotSearchAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanSearchRecAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.executor.BackgroundExecutor;
import cn.wellabex.mobilegames.mixed.common.FullyLinearLayoutManager;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.TingwanSearchRecomInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements AppListAdapter.LoadMoreListener {
    /**
     * Action code whose branch in onDataLoaded and onLoadError handles the recommendation reply
     * (hot games and hot search words), not the result list.
     */
    private static final int REQUEST_SEARCH = 0x0014;

    private TextView titleView;
    private EditText searchEdit;
    private ImageView navLeftButton;
    private ImageView goSearchButton;
    private ProgressBar progressBar;
    private TextView noDataView;
    private ListView resultList;
    private AppListAdapter searchListAdapter;
    protected FrameLayout loadingFooter;
    private ProgressBar footerProgress;
    private TextView footerNoDataView;
    protected FrameLayout loadingView;

    private String searchKeyword;
    /**
     * Keyword from the key_soft_tag extra; when non-empty, onCreate searches it at once instead of
     * showing recommendations.
     */
    private String softTag = null;
    /**
     * Passed to fetchAppListDownloads; true only for the search started from the intent tag, and
     * every other search path sets it back to false.
     */
    private boolean fromSoftTag = false;
    /**
     * Search history, newest first. SearchRecomAdapter holds this same list, so changes need
     * notifyDataSetChanged, and persistHistory stores it as JSON in UserPrefs.
     */
    private List<String> searchHistory = new ArrayList<>();
    @BindView(R.id.rv_search_recom)
    XRecyclerView rvSearchRecom;
    private SearchRecomAdapter recomAdapter = null;
    /**
     * Last recommendation page requested; loadNextPage increments it before fetching, so the first
     * request asks for page 1.
     */
    public int recomPage = 0;
    /**
     * Item count of the first result page that reported a page count; endOffset advances by this
     * step.
     */
    private int pageSize;
    /**
     * 1-based index of the next result page to request; onDataLoaded raises it after each page
     * while it is within totalPages.
     */
    public int pageIndex = 1;
    /**
     * Cap on result items: 500 until a reply reports a page count, then first page size times page
     * count; resetPaging does not restore it.
     */
    public int maxItems = 500;
    public int totalCount;
    /**
     * Stays 0 until a result page reports totalpage > 0; resetPaging sets it back to 0 so each
     * search takes its own count.
     */
    public int totalPages;
    /**
     * Index of the first item of the next page; isLoading compares it with maxItems.
     */
    private int currentOffset = 0; // current offset, starts with 0.
    /**
     * The first reply rewrites this to pageSize - 1, so with 15-item pages the first advance gives
     * currentOffset 15 and endOffset 29.
     */
    private int endOffset = 19; // current end offset, default load page size is 20
    /**
     * loadMore clears it and only onLoadFinished sets it again, so loadMore sends no second
     * request before the reply has been handled.
     */
    private boolean canLoadMore = true; // check if it can load more to avoid duplicated loading.
    /** Counts the searches started; a reply to a request of an earlier search is dropped. */
    private int searchCount;
    /**
     * Affects recommendation paging only: each non-null recommendation reply sets it true, and a
     * null reply or load error sets it false, after which loadNextPage only shows a toast.
     */
    private boolean hasMoreData = true;
    private SearchActivity self;
    private TextView clearRecordView;
    /**
     * Horizontal list of hot games in the recommendation header, filled when a reply has a remen
     * list.
     */
    RecyclerView detailRecycler;
    private TextView hotGameTitle;
    /**
     * Hot search words in the header; tapping one runs startSearch with that word.
     */
    RecyclerView hotSearchRecycler;
    private TextView hotSearchTitle;


    //lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_search_view);
        ButterKnife.bind(this);
        initViews();
        // The try means a failure to read the extra leaves softTag null, and the screen falls back
        // to recommendations.
        try {
            softTag = getIntent().getStringExtra("key_soft_tag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(softTag)) {
            // No tag: show the recommendation pane and fetch its first page.
            loadNextPage();
        } else {
            // Same steps as startSearch, except the tag is not added to history and fromSoftTag is
            // true.
            searchKeyword = softTag;
            fromSoftTag = true;
            showResultView();
            resetPaging();
            titleView.setText("");
            progressBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            requestSearch();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds both panes. rvSearchRecom must already be bound by ButterKnife; clickListener and
     * searchTextWatcher are field initializers, so they exist before this runs.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(self);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchRecom.setLayoutManager(linearLayoutManager);
        // A zero change duration makes item change animations finish at once.
        rvSearchRecom.getItemAnimator().setChangeDuration(0L);
        rvSearchRecom.setPullRefreshEnabled(false);
        // Pull-to-refresh is off. Reaching the end of this list loads the next recommendation
        // page, not a result page.
        rvSearchRecom.setLoadingMoreEnabled(true);
        rvSearchRecom.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        View recommendHeader = View.inflate(self, R.layout.tingwan_search_recom_header, null);
        View clearRecord = View.inflate(self, R.layout.tingwan_search_record_footer, null);
        clearRecordView = (TextView) clearRecord;
        // Hidden until history exists; persistHistory and the history loader below toggle it.
        clearRecordView.setVisibility(View.INVISIBLE);
        clearRecordView.setOnClickListener(clickListener);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The clear-history text becomes the list's foot view, with a callback whose methods are
        // all empty, so loading states leave it unchanged.
        rvSearchRecom.setFootView(clearRecordView, new CustomFooterViewCallBack() {
            @Override
            public void onLoadingMore(View view) {

            }

            @Override
            public void onLoadMoreComplete(View view) {

            }

            @Override
            public void onSetNoMore(View view, boolean b) {

            }
        });
        clearRecordView.setLayoutParams(layoutParams);
        detailRecycler = (RecyclerView) recommendHeader.findViewById(R.id.search_detail_recyclerview);

        hotGameTitle = (TextView) recommendHeader.findViewById(R.id.tv_hot_game_title);
        hotSearchTitle = (TextView) recommendHeader.findViewById(R.id.tv_hot_search);
        hotSearchRecycler = (RecyclerView) recommendHeader.findViewById(R.id.rv_hot_search);

        rvSearchRecom.addHeaderView(recommendHeader);
        if (recomAdapter == null) {

            recomAdapter = new SearchRecomAdapter(searchHistory, self);
            recomAdapter.setClickListener(new SearchRecomAdapter.SearchRecomClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions at or past the history size are ignored. setText fires
                    // searchTextWatcher, but non-empty text leaves the pane as it is.
                    if (searchHistory.size() > position) {
                        searchKeyword = searchHistory.get(position);
                        searchEdit.setText(searchKeyword);
                        fromSoftTag = false;
                        startSearch(searchKeyword);
                    }
                }
            });
            rvSearchRecom.setAdapter(recomAdapter);
        }
        // History is read and parsed off the main thread, then appended on the main handler, where
        // views and the adapter may be touched. Nothing is posted when the stored string is empty.
        // addAll appends, so entries added before this runs stay in front.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String  searchKeyString= UserPrefs.getSearchRecord(getApplicationContext());
                if(!TextUtils.isEmpty(searchKeyString)){
                    final List<String> records= JsonUtils.parseArray(searchKeyString, String.class);
                    App.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(records!=null && records.size()>0){
                                searchHistory.addAll(records);
                                clearRecordView.setVisibility(View.VISIBLE);
                            }
                            recomAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        resultList = (ListView) findViewById(android.R.id.list);
        // initAdapter needs resultList set, since it adds the footer to it and installs the
        // adapter.
        initAdapter();
        navLeftButton = (ImageView) findViewById(R.id.nav_left_btn);
        titleView = (TextView) findViewById(R.id.search_title);
        titleView.setText(getResources().getString(R.string.hot_search_game));
        searchEdit = (EditText) findViewById(R.id.gift_search_et);
        searchEdit.setHint(getResources().getString(R.string.game_search_hint));
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.requestFocus();
        goSearchButton = (ImageView) findViewById(R.id.iv_go_search);
        goSearchButton.setOnClickListener(clickListener);
        findViewById(R.id.search_clear).setOnClickListener(clickListener);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(self));
        noDataView = (TextView) findViewById(R.id.no_data);
        noDataView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_search, 0, 0);
        noDataView.setText("搜索不到?换个词试试!");
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                requestSearch();
            }
        });
        loadingView = (FrameLayout) findViewById(R.id.loading);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a ListView position; exactly one is subtracted when any header
                // exists. Items are HashMaps carrying p_id and title, passed to SoftDetailActivity
                // as appid and appname.
                if (searchListAdapter.getItem(position) != null) {
                    int realPosition = position;
                    if (resultList.getHeaderViewsCount() > 0) {
                        realPosition = position - 1;
                    }
                    Object item = searchListAdapter.getItem(realPosition);
                    if (item instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> softItem = (HashMap<String, Object>) item;
                        Bundle data = new Bundle();
                        data.putString("appid", softItem.get("p_id").toString());
                        data.putString("appname", softItem.get("title").toString());
                        AppUtils.startActivity(self, SoftDetailActivity.class, data);
                    }
                }
            }
        });

        detailRecycler.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.HORIZONTAL, false));
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(self,LinearLayoutManager.VERTICAL,false);
        hotSearchRecycler.setLayoutManager(fullyLinearLayoutManager);
        // While the result adapter has no items, the ListView shows loadingView in its place;
        // footers do not count as items.
        resultList.setEmptyView(loadingView);
        navLeftButton.setOnClickListener(clickListener);
        searchEdit.setOnClickListener(clickListener);
        // This replaces the listener set on noDataView above, so its taps go through
        // clickListener's no_data case, which also resets the footer views.
        noDataView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);

    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both tests hold only for empty text. Whitespace alone has length > 0 and keeps the
            // current pane; typing alone never starts a search.
            if (s.toString().trim().equals("") && s.length() == 0) {
                resetTitle();
                showRecomView();
            }
            onInputChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            onInputChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString() != null) {

            }
        }
    };


    /**
     * Shared by the back button, both search buttons, the clear-history footer, the clear-input
     * icon and both no-data views; it dispatches by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(self);
                    break;
                case R.id.iv_go_search:
                case R.id.search_btn:
                    // Trimmed text; startSearch rejects an empty string with a toast.
                    startSearch(searchEdit.getText().toString().trim());
                    break;
                case R.id.tv_clear_record:
                    if(searchHistory.size()>0){
                        // persistHistory then writes the empty list, so the stored history is
                        // cleared too.
                        searchHistory.clear();
                        persistHistory();
                        ToastUtils.show(self,"清理成功！");
                    }else{
                        ToastUtils.show(self,"暂无历史记录，无需清理！");
                    }

                    break;
                case R.id.search_clear:
                    clearSearchInput();
                    break;
                // The main no-data view and the footer's no-data view share id no_data, so the v
                // check tells them apart. Either way the same page is requested again, because
                // errors and empty replies do not advance pageIndex.
                case R.id.no_data:
                    if (v == noDataView) {
                        noDataView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    footerProgress.setVisibility(View.VISIBLE);
                    footerNoDataView.setVisibility(View.GONE);
                    requestSearch();
                    break;
            }

        }
    };

    private void onInputChanged(CharSequence s) {
        if (s.length() != 0) {
        }


    }


    /**
     * try next page asyn
     */
    private void loadNextPage() {
        // Always switches to the recommendation pane first. The reply goes straight to this
        // activity's onDataLoaded, with no searchCount filter as in requestSearch.
        showRecomView();
        if (hasMoreData) {
            recomPage++;
            ServerApi.fetchSearchKeys(self, self, recomPage);
        } else {
            ToastUtils.show(self, R.string.no_more_data);
        }
    }

    private void startSearch(String keyword) {
        if (!AppUtils.isEmpty(keyword)) {
            searchKeyword = keyword;
            // Added to history before the search runs; a keyword already there keeps its old
            // position.
            addToHistory();
            fromSoftTag = false;
            showResultView();
            // resetPaging bumps searchCount before requestSearch captures it, so replies for the
            // previous keyword are dropped.
            resetPaging();
            titleView.setText("");
            progressBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            requestSearch();
        } else {
            ToastUtils.show(self, "搜索关键词不能为空!");
        }

    }

    /**
     * Prepends only new keywords. A repeat is neither duplicated nor moved to the front, and the
     * list has no size limit.
     */
    private void addToHistory() {
        if (searchHistory != null) {
            if (!searchHistory.contains(searchKeyword)) {
                searchHistory.add(0, searchKeyword);
                persistHistory();
            }
        }
    }
    /**
     * Every caller here runs on the main thread, and the whole list is written as JSON each time.
     */
    private void persistHistory() {
        if (searchHistory != null && searchHistory.size() >= 1) {
            clearRecordView.setVisibility(View.VISIBLE);
        } else {
            clearRecordView.setVisibility(View.INVISIBLE);
        }
        if (recomAdapter != null) {
            recomAdapter.notifyDataSetChanged();
        }
        //searchHistory转化为jsonstring后保存
        UserPrefs.setSearchRecord(self.getApplicationContext(), JsonUtils.toJsonString(searchHistory));
    }


    /**
     * clear the search input
     */
    private void clearSearchInput() {
        searchEdit.setText("");
        resetTitle();
        showRecomView();
    }

    private void showRecomView() {
        rvSearchRecom.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);

        // The title shows only with the result pane.
        titleView.setVisibility(View.GONE);
    }

    private void showResultView() {
        rvSearchRecom.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    private void resetTitle() {
        titleView.setText(getResources().getString(R.string.hot_search_game));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 请求数据成功回调
     *
     * @param action 请求code
     * @param response     返回的解析对象
     */
    @Override
    public void onDataLoaded(int action, Object response) {
        Logger.info("search onSuccess");
        // Progress is hidden for either action before the switch.
        progressBar.setVisibility(View.GONE);
        switch (action) {
            case REQUEST_SEARCH:
                // Ends the recommendation list's load-more state, whatever the reply holds.
                rvSearchRecom.loadMoreComplete();
                showRecomView();
                if(response!=null){
                    String jsonString= (String) response;
                    TingwanSearchRecomInfo info=JsonUtils.parseObject(jsonString,TingwanSearchRecomInfo.class);
                    // Any non-null reply allows another page, even if both lists are missing. Each
                    // page builds new adapters, so the header lists are replaced rather than
                    // extended.
                    hasMoreData=true;
                    if(info!=null && info.getRemen()!=null){
                        detailRecycler.setVisibility(View.VISIBLE);
                        hotGameTitle.setVisibility(View.VISIBLE);
                        TingWanSearchRecAdapter tingWanSearchRecAdapter=new TingWanSearchRecAdapter(self,info.getRemen());
                        detailRecycler.setAdapter(tingWanSearchRecAdapter);
                    }
                    if(info!=null && info.getSearc()!=null){
                        hotSearchRecycler.setVisibility(View.VISIBLE);
                        hotSearchTitle.setVisibility(View.VISIBLE);
                        TingWanHotSearchAdapter tingWanHotSearchAdapter=new TingWanHotSearchAdapter(self,info.getSearc());
                        tingWanHotSearchAdapter.setClickListener(new TingWanHotSearchAdapter.HotSearchListener() {
                            @Override
                            public void onSearchClick(String searchword) {
                                if(!TextUtils.isEmpty(searchword)){
                                    searchKeyword = searchword;
                                    searchEdit.setText(searchKeyword);
                                    fromSoftTag = false;
                                    startSearch(searchKeyword);
                                }
                            }
                        });
                        hotSearchRecycler.setAdapter(tingWanHotSearchAdapter);
                    }

                }else{
                    hasMoreData=false;
                    ToastUtils.show(self,R.string.no_more_data);
                }
                break;
            // Result pages: a ListResult appends rows; anything else shows the empty view on page
            // 1 or the footer retry text on later pages.
            case 56:
                showResultView();
                Logger.info("search onSuccess4");
                if (response != null && response instanceof ListResult) {
                    Logger.info("search onSuccess2");
                    ListResult responseData = (ListResult) response;
                    titleView.setText("搜索结果(" + responseData.count + ")");
                    ArrayList moreDataList = ResponseMapper.buildSoftMapsFromResult(self, response);
                    searchListAdapter.appendItems(moreDataList);
                    Logger.info("search onSuccess3 size=" + moreDataList.size());
                    // The page count and the page step are taken from the first response that
                    // reports a count. The item cap is then the first page size times that count.
                    // For example, 20 items and 5 pages give a cap of 100.
                    if (totalPages <= 0 && responseData.totalpage > 0) {
                        totalPages = responseData.totalpage;
                        pageSize = moreDataList.size();
                        endOffset = pageSize - 1;
                        updateMaxItems(moreDataList.size() * totalPages);
                    }
                    // Example: with totalPages 3, replies for pages 1 to 3 raise pageIndex to 2, 3
                    // and 4 and reopen loading. A reply while pageIndex exceeds totalPages calls
                    // no onLoadFinished, so canLoadMore stays false after loadMore. If no reply
                    // reports a page count, totalPages stays 0 and this test never passes.
                    if (pageIndex <= totalPages) {
                        pageIndex++;
                        onLoadFinished(true);
                    }
                } else {
                    // pageIndex 1 means no rows have been shown yet, so the whole pane gives way
                    // to noDataView.
                    if (pageIndex == 1) {
                        progressBar.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        onLoadFinished(false);
                    }
                }
                break;

        }
    }

    @Override
    public void onLoadError(int action, int resultCode) {
        progressBar.setVisibility(View.GONE);
        // noDataView becomes visible before the switch, whichever action failed.
        noDataView.setVisibility(View.VISIBLE);
        switch (action) {
            case REQUEST_SEARCH:
                hasMoreData=false;
                ToastUtils.show(self,R.string.no_more_data);
                break;
            case 56:
                // onSearchEmpty acts only on page 1; later pages keep their rows and show the
                // footer retry text.
                onSearchEmpty();
                if (pageIndex > 1) {
                    onLoadFinished(false);
                }
                break;

        }
    }

    protected int getRequestCode() {
        return REQUEST_SEARCH;
    }

    /**
     * Requests page pageIndex for searchKeyword. The callback forwards only while searchCount
     * still equals the value captured here. For example, a late reply for search 3 that arrives
     * after resetPaging raised the count to 4 is ignored.
     */
    private void requestSearch() {
        final int search = searchCount;
        ServerApi.fetchAppListDownloads(self, new ResultCallbacks.ResultListener() {
            @Override
            public void onDataLoaded(int action, Object response) {
                if (search == searchCount) self.onDataLoaded(action, response);
            }

            @Override
            public void onLoadError(int action, int resultCode) {
                if (search == searchCount) self.onLoadError(action, resultCode);
            }
        }, searchKeyword, pageIndex, fromSoftTag);
    }

    public int getCurrentOffset() {
        return currentOffset;
    }


    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Non-positive values are ignored, so a zero product keeps the previous cap.
     */
    private void updateMaxItems(int maxItems) {
        if (maxItems > 0) {
            this.maxItems = maxItems;
        }
    }

    @Override
    public boolean isLoading() {
        // True once currentOffset has reached maxItems. With 20-item pages and 5 pages, the fifth
        // success sets currentOffset to 100 and this returns true.
        return currentOffset >= getMaxItems();
    }

    protected int getMaxItems() {
        return maxItems;
    }

    protected void setMaxItems(int maxItems) {
        if (maxItems > 0) {
            this.maxItems = maxItems;
        }
    }

    @Override
    public boolean hasMore() {
        return canLoadMore;
    }

    /**
     * Registered with the adapter in initAdapter. The flag stops a second call from sending
     * another request before onLoadFinished runs.
     */
    @Override
    public void loadMore() {
        if (canLoadMore) {
            canLoadMore = false;
            requestSearch();
        }
    }

    /**
     * Footer for the result list, with a spinner and a no-data text that retries through
     * clickListener when tapped. initAdapter adds it once, and resetPaging re-adds it after
     * onLoadFinished removes it.
     */
    private View createFooter() {
        loadingFooter = (FrameLayout) self.getLayoutInflater().inflate(R.layout.loading, resultList, false);
        loadingFooter.setBackgroundResource(R.drawable.btn_press_gray);
        footerProgress = (ProgressBar) loadingFooter.findViewById(R.id.progressbar);
        footerProgress.setIndeterminateDrawable(new LoadingDrawable(self));
        footerProgress.setVisibility(View.VISIBLE);
        footerNoDataView = (TextView) loadingFooter.findViewById(R.id.no_data);
        footerNoDataView.setOnClickListener(clickListener);
        footerNoDataView.setVisibility(View.GONE);
        return loadingFooter;
    }

    /**
     * call when listview has been scrolled and load more finished
     */
    public void onLoadFinished(boolean result) {
        // Either way loading is reopened; true moves the offset window on by one page and restores
        // the spinner, false shows the footer's retry text.
        canLoadMore = true;
        if (result) {
            currentOffset = endOffset + 1;
            endOffset += pageSize;
            footerProgress.setVisibility(View.VISIBLE);
            footerNoDataView.setVisibility(View.GONE);
            // The footer is removed once the item cap is reached, so no spinner shows past the
            // last page.
            if (isLoading()) {
                resultList.removeFooterView(loadingFooter);
            }
        } else {
            footerProgress.setVisibility(View.GONE);
            footerNoDataView.setVisibility(View.VISIBLE);
        }
    }

    public void resetPaging() {
        // Invalidates replies to earlier requests (see requestSearch). pageSize and maxItems keep
        // the previous search's values until a new reply reports a page count.
        searchCount++;
        pageIndex = 1;
        totalPages = 0;
        currentOffset = 0;
        endOffset = 19;
        // The footer is missing only after onLoadFinished removed it at the cap. The adapter is
        // detached so the footer can be added, then set again.
        if (resultList.getFooterViewsCount() == 0) {
            resultList.setAdapter(null);
            resultList.addFooterView(loadingFooter, null, false);
            resultList.setAdapter(searchListAdapter);
        }
        // With a footer present, getAdapter returns the HeaderViewListAdapter wrapper, so the
        // field is taken from its wrapped adapter before clearing.
        searchListAdapter = (AppListAdapter) ((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter();
        searchListAdapter.clear();
    }


    private void initAdapter() {

        // Each map key feeds the view id at the same index; app_size appears twice, filling both
        // bottom_center and tv_rank.
        searchListAdapter = new AppListAdapter(self, resultList, null,
                R.layout.item_classify_list_view, new String[]{"icon_url", "title",
                "download_count", "app_size", "product_download", "isonline",
                "briefsummary", "app_size"},
                new int[]{R.id.soft_logo, R.id.soft_name, R.id.bottom_left, R.id.bottom_center, R.id.rank_ip_bar,
                        R.id.iv_is_gift, R.id.center_left, R.id.tv_rank});
        searchListAdapter.init();
        searchListAdapter.setViewFinder(new AppListAdapter.ViewFinder() {
            @Override
            public View findViewAt(int position) {
                return getItemView(position);
            }
        });

        searchListAdapter.setLoadMoreListener(this);
        // The footer is added before setAdapter so the ListView wraps the adapter with it.
        resultList.addFooterView(createFooter(), null, false);
        resultList.setAdapter(searchListAdapter);
    }

    public View getItemView(int position) {
        // Maps a list position to its on-screen child by subtracting the first visible position.
        // With positions 10 to 17 visible, position 12 gives child 2; off-screen positions give
        // null.
        int start = resultList.getFirstVisiblePosition();
        if (position <= resultList.getLastVisiblePosition() && position >= start) {
            View view = resultList.getChildAt(position - start);
            return view;
        } else {
            return null;
        }
    }

    public void onSearchEmpty() {
        if (pageIndex == 1) {
            searchListAdapter.clear();
            // Setting the adapter again makes the ListView wrap it with the footer once more;
            // nothing happens after page 1.
            resultList.setAdapter(searchListAdapter);
            titleView.setText("搜索结果(0)");
            ToastUtils.show(self, "搜索不到?换个词试试!");
        }
    }

    //点击EditText以外的区域时隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            // v may be null when nothing has focus; isOutsideEditText then returns false, so v is
            // never dereferenced while null.
            if (isOutsideEditText(v, event)) {
                // 如果焦点位置在EditText可视区域以外则隐藏输入法

                hideKeyboard(v.getWindowToken());

            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
    private boolean isOutsideEditText(View v, MotionEvent event) {
        boolean isOut = false;
        if (v != null && v instanceof EditText) {

            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are in window coordinates, the frame of touch events at activity level. The
            // tests are strict, so edges count as outside. Example: an EditText at (40,100) sized
            // 600x80 keeps taps with 40<x<640 and 100<y<180.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                isOut = false;

            } else {
                isOut = true;

            }
        }
        return isOut;
    }

    // 隐藏输入法
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
