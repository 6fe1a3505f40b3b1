/*
 * Shows a paged list of apps whose data source, row layout, empty-state text and title-bar buttons
 * are chosen by a list-type code given through setListType. shouldInit sets the layout, finds and
 * wires the views through initList, then calls loadMore. loadData turns the current pageIndex and
 * listType into a ServerApi request with this activity as listener. The reply arrives in
 * onDataLoaded or onLoadError, which append rows, advance pageIndex and report back through
 * onLoadComplete or onRefreshComplete. setListType writes to views found in initList, so it needs
 * initList to have run, and setLayoutId and setTitle take effect only before shouldInit.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 软件列表页面，按列表类型加载不同数据
 */
public class ProductListActivity extends LazyloadListActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ResultCallbacks.ResultListener {

    /**
     * Built by createAdapter for the current listType; onDataLoaded appends each page to it, and
     * onDestroy removes it from the UserSession observers.
     */
    private AppListAdapter adapter;
    /**
     * Self reference, set in onCreate before super.onCreate runs, and passed to ServerApi calls as
     * both context and result listener.
     */
    private ProductListActivity activity;
    /**
     * Selects the request, the adapter layout and the button behaviour. The handled codes are 2,
     * 3, 4, 33, 42, 43 and 44; any other value gets the default adapter, and loadData sends no
     * request for it.
     */
    private int listType;
    private RelativeLayout titleBar;
    private ImageView leftNavButton, searchButton, rightNavButton;
    private TextView titleView;
    private String title;
    private String subjectId;
    /**
     * -1 means no custom layout was set, and shouldInit then uses activity_listview_subject.
     */
    private int layoutId = -1;

    private double headerHeight;
    /**
     * Negative of headerHeight once initList runs, and -1 before that.
     */
    private int offsetTop = -1;

    private FrameLayout loadingView; // 加载状态布局
    private ProgressBar loadingBar; // 加载进度
    private TextView emptyView; // 没有数据
    /**
     * The value getTotalCount returns, estimated in onDataLoaded as the first page's size times
     * the total page count.
     */
    private int totalCount = 0;
    /**
     * One-based number of the next page to request. A value of 1 also means no rows have arrived
     * yet, which decides whether a failure shows the empty text.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first non-empty ListResult reports totalpage, and does not change after
     * that.
     */
    private int totalPages = 0;

    /**
     * 初始化共有元素
     */
    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        if (layoutId != -1)
            setContentView(layoutId);
        else
            setContentView(R.layout.activity_listview_subject);
        // The views must be found before loadMore, because the reply handlers touch loadingBar,
        // emptyView and listView.
        initList();
        loadMore();
        return true;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    private void initList() {
        listView = (ListView) findViewById(android.R.id.list);
        titleBar = (RelativeLayout) findViewById(R.id.ll_title_view);
        leftNavButton = (ImageView) findViewById(R.id.nav_left_btn);
        rightNavButton = (ImageView) findViewById(R.id.nav_right_btn);
        searchButton = (ImageView) findViewById(R.id.iv_title_search);
        rightNavButton.setImageResource(R.drawable.common_home_down_icon);
        titleView = (TextView) findViewById(R.id.title);

        // A null or empty title shows as blank, and a title set after this point never reaches the
        // screen.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        loadingBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
        loadingBar.setIndeterminateDrawable(new LoadingDrawable(getApplicationContext()));
        loadingBar.setVisibility(View.VISIBLE);
        emptyView = (TextView) loadingView.findViewById(R.id.no_data);
        emptyView.setOnClickListener(this);
        leftNavButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        rightNavButton.setOnClickListener(this);
        // While the adapter has no rows, the ListView shows this loading frame instead. The frame
        // holds the spinner and, after a failed first page, the empty text.
        listView.setEmptyView(loadingView);
        listView.setOnItemClickListener(this);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.kaka_160_dip);
        // For example, a header dimension of 240 px gives an offsetTop of -240.
        offsetTop = -(int) headerHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after initList, since it writes to emptyView, rightNavButton and searchButton. The
     * stored type is read later by loadData, createAdapter and onClick.
     */
    public void setListType(int type) {
        listType = type;
        switch (listType) {
            case 2:
            case 3:
            case 4:
            case 44:
                emptyView.setText("没有相关应用");
                break;
            case 33:
                emptyView.setText("目前没有专题数据,\n查看其它专题试试!");
                rightNavButton.setVisibility(View.INVISIBLE);
                break;
            case 42:
            case 43:
                emptyView.setText("没有相关应用");
                // Types 42 and 43 swap the right icon and show the search button, whose click
                // opens SearchActivity.
                rightNavButton.setImageResource(R.drawable.title_down_icon);
                searchButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        // Requests page pageIndex for the current type, and the reply comes back to this
        // activity's onDataLoaded or onLoadError. Type 33 also needs the subjectId given through
        // setSubjectId.
        switch (listType) {
            case 2:
                ServerApi.fetchTagInfoRecommended(activity, activity, pageIndex, "quanbu");
                break;
            case 3:
                ServerApi.fetchTagInfoDownloads(activity, activity, pageIndex, "quanbu");
                break;
            case 4:
                ServerApi.fetchTagInfoLatest(activity, activity, pageIndex, "quanbu");
                break;
            case 33:
                ServerApi.fetchSubjectDetail(activity, activity, subjectId, pageIndex);
                break;
            case 42:
                ServerApi.fetchAllTagsByViews(activity, activity, pageIndex);
                break;
            case 43:
                ServerApi.fetchAllCatesByViews(activity, activity, pageIndex);
                break;
            case 44:
                ServerApi.fetchAllAppCatesByViews(activity, activity, pageIndex);
                break;
        }
    }

    @Override
    public AppListAdapter createAdapter() {
        // Each branch pairs a row layout with an array of map keys and an array of view ids for
        // AppListAdapter. Types 33, 42 and 43 also give the adapter a ViewFinder that turns a data
        // position into its on-screen row through getItemView; every other type gets
        // soft_item_view without one.
        switch (listType) {
            case 33: {
                adapter = new AppListAdapter(this, listView, null, R.layout.item_game_view_padding,
                        new String[] {
                                "icon_url", "title", "download_count", "app_size",
                                "product_download", "", "isonline", "tagname"
                        }, new int[] {
                                R.id.soft_logo, R.id.soft_name, R.id.bottom_left,
                                R.id.bottom_center, R.id.rank_ip_bar, R.id.tagView,
                                R.id.iv_is_gift
                        });
                adapter.setViewFinder(new AppListAdapter.ViewFinder() {
                    @Override
                    public View findViewAt(int position) {
                        return getItemView(position);
                    }
                });
            }
                break;
            case 42:
            case 43: {
                adapter = new AppListAdapter(activity, listView, null, R.layout.item_classify_list_view,
                        new String[] {
                                "icon_url", "title", "download_count", "app_size", "product_download", "isonline",
                                "briefsummary", "app_size"
                        }, new int[] {
                                R.id.soft_logo, R.id.soft_name, R.id.bottom_left, R.id.bottom_center, R.id.rank_ip_bar,
                                R.id.iv_is_gift, R.id.center_left, R.id.tv_rank
                        });
                adapter.setViewFinder(new AppListAdapter.ViewFinder() {
                    @Override
                    public View findViewAt(int position) {
                        return getItemView(position);
                    }
                });
                break;
            }
            default:
                adapter = new AppListAdapter(getApplicationContext(), listView, null,
                        R.layout.soft_item_view, new String[] {
                        "icon_url", "title", "download_count", "app_size",
                        "ratings_count", "product_download", "is_gift"
                }, new int[] {
                        R.id.soft_logo, R.id.soft_name, R.id.bottom_left,
                        R.id.bottom_center, R.id.soft_rating_bar, R.id.down_btn,
                        R.id.iv_is_gift
                });
                break;
        }

        // init runs once on the new adapter before it is handed back.
        adapter.init();
        return adapter;
    }

    /**
     * Despite the name, this sets totalCount. Zero or negative values are ignored, so the earlier
     * count stays.
     */
    public void setPageSize(int pageSize) {
        if (pageSize > 0)
            this.totalCount = pageSize;
    }

    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }

    /**
     * Null is ignored, and the id is only sent with the type 33 request.
     */
    public void setSubjectId(String id) {
        if (id != null)
            this.subjectId = id;
    }

    /**
     * 获取列表中某个位置当前可见的item view，不可见时返回null
     */
    public View getItemView(int position) {
        // Adds the header count to turn a data position into a ListView position, and returns null
        // outside the visible range. Example: with 1 header, visible positions 3 to 8 and data
        // position 4, the list position is 5, which is in range, and the child index is 1 + (4 -
        // 3) = 2.
        int headCount = listView.getHeaderViewsCount();
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if (position < 0 || position + headCount > lastPosition || position + headCount < firstPosition) {
            return null;
        }
        int indexInScreen = headCount + (position - firstPosition);
        return listView.getChildAt(indexInScreen);
    }

    @Override
    protected int getTotalCount() {
        return totalCount;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the adapter from the UserSession observer list as the screen is destroyed.
        UserSession.getInstance(this).deleteObserver(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDataLoaded(int requestCode, Object result) {
        // The spinner hides on every reply, whatever it contains.
        loadingBar.setVisibility(View.GONE);
        if (result != null && result instanceof ListResult) {
            ListResult list_result = (ListResult) result;
            // Rows are built from the raw result; a ListResult that yields no rows goes to the
            // else branch below.
            ArrayList<HashMap<String, Object>> maps = ResponseMapper.buildSoftMapsFromResult(activity,
                    result);
            if (maps != null && maps.size() > 0) {
                adapter.appendItems(maps);
                // Only the first non-empty page fixes totalPages and totalCount. For example, 20
                // rows with totalpage 5 gives a totalCount of 100.
                if (totalPages <= 0 && list_result.totalpage > 0) {
                    totalPages = list_result.totalpage;
                    setPageSize(maps.size() * totalPages);
                }
                // With totalPages 5, the replies for pages 1 to 5 each advance pageIndex, so page
                // 5 leaves it at 6 and reports success. A later reply while pageIndex is 6 skips
                // both steps.
                if (pageIndex <= totalPages) {
                    pageIndex++;
                    onLoadComplete(true);
                }
            } else {
                // No rows on the first page shows the empty text; no rows on a later page ends the
                // refresh instead.
                if (pageIndex == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    onRefreshComplete(true);
                }
            }
        } else {
            // A reply that is not a ListResult counts as a failed load, and the empty text appears
            // only if nothing has loaded yet.
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            onLoadComplete(false);
        }
    }

    @Override
    public void onLoadError(int requestCode, int errorCode) {
        loadingBar.setVisibility(View.GONE);
        // When there is no more data, the empty text shows if this was page 1, and on any page the
        // base class's footer is taken off the list.
        if (errorCode == ServerApi.ERROR_NO_MORE_DATA) {
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (listView != null && footerView != null)
                listView.removeFooterView(footerView);
        } else {
            // Any other error shows the empty text, whose click retries through onClick.
            emptyView.setVisibility(View.VISIBLE);
        }
        onLoadComplete(false);
    }

    /**
     * 有父Activity时交由其处理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When this activity is embedded under another one, getParent is non-null and that
        // activity handles the key instead.
        Activity parent = getParent();
        if (parent != null) {
            return parent.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        HashMap<String, Object> item;
        // Header rows are ignored and positions are shifted by the header count; for example, with
        // one header, position 3 reads adapter item 2.
        int headCount = listView.getHeaderViewsCount();
        if (headCount > 0) {
            if (position < headCount) {
                return;
            }
            item = (HashMap<String, Object>) adapter.getItem(position - headCount);
        } else {
            item = (HashMap<String, Object>) adapter.getItem(position);
        }

        Bundle bundle = new Bundle();
        // The detail screen receives the row's p_id as appid and its title as appname.
        bundle.putString("appid", item.get("p_id").toString());
        bundle.putString("appname", item.get("title").toString());
        AppUtils.startActivity(ProductListActivity.this, SoftDetailActivity.class, bundle);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_btn:
                finish();
                break;
            case R.id.nav_right_btn:
                // Types 42, 43 and 33 open the download list, and all other types open search.
                switch (listType) {
                    case 42:
                    case 43:
                    case 33:
                        AppUtils.startActivity(activity, DownloadListActivity.class);
                        break;
                    default:
                        AppUtils.startActivity(activity, SearchActivity.class);
                        break;
                }
                break;
            case R.id.no_data:
                // Retry: show the spinner, hide the text and load again with the unchanged
                // pageIndex.
                loadingBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadMore();
                break;
            case R.id.iv_title_search:
                AppUtils.startActivity(activity, SearchActivity.class);
                break;
        }
    }
}
