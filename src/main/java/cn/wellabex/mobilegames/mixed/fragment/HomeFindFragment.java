/*
 * Shows the home discovery feed: a pull-to-refresh list whose first page and later pages come from
 * ServerApi.fetchIndex, plus a row of category shortcuts. Responses arrive through
 * onDataLoaded(int, Object), are parsed off the main thread in handleResponse, and are applied on
 * the main thread in onDataLoaded(HomeBrief, Object). The flags isRefreshing and isLoadingMore
 * decide whether a response replaces the list or appends to it. A refresh asked for during a
 * load-more waits for loadMoreDone. A failed first-page load falls back to the response saved in
 * UserPrefs, and a failed later page steps page back so that the same page is asked for again.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.GiftActivity;
import cn.wellabex.mobilegames.mixed.adapter.HomeFragmentAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.common.executor.BackgroundExecutor;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.HomeBrief;
import cn.wellabex.mobilegames.mixed.model.HomeModule;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeFindFragment extends BaseFragment implements LazyFragmentPagerAdapter.DataCallback {
    private FrameLayout loadingLayout;
    private TextView noDataView;
    private Activity activity;
    private ProgressBar loadingBar;
    private View rootView;
    /**
     * Main-looper handler through which parsed responses come back from the background executor,
     * so views are only touched on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private XRecyclerView recyclerView;
    private HomeFragmentAdapter adapter;
    /**
     * Starts true because the first fetch in onCreateView is a first-page load. While it is true,
     * onLoadMore sends nothing and every response is treated as a first-page answer.
     */
    boolean isRefreshing = true;
    /**
     * True while a load-more answer is awaited; a pull to refresh made meanwhile is sent once it
     * has come (refreshPending).
     */
    private boolean isLoadingMore;
    private boolean refreshPending;
    /**
     * Number of the last page asked for. onLoadMore raises it before fetching, and failed or empty
     * pages lower it again.
     */
    private int page = 1;
    /**
     * Shared container that collects each appended module. refreshList clears it and puts it as
     * the second entry of briefs, so later pages grow the same object the adapter already holds.
     */
    private HomeBrief homeBrief = new HomeBrief();
    /**
     * List handed to the adapter. After refreshList it is exactly the first-page brief followed by
     * homeBrief.
     */
    ArrayList<HomeBrief> briefs = new ArrayList<>();
    /**
     * Raw text of the last first-page response that was applied. A refresh whose text is identical
     * leaves the list untouched.
     */
    public String lastQuery;
    Unbinder unbinder;
    @BindView(R.id.include_find_hover)
    LinearLayout includeFindHover;
    @BindView(R.id.home_arcade_game)
    TextView homeArcadeGame;
    @BindView(R.id.home_bt)
    TextView homeBt;
    @BindView(R.id.home_game)
    TextView homeGame;
    @BindView(R.id.home_wx_game)
    TextView homeWxGame;
    @BindView(R.id.home_gift)
    TextView homeGift;
    @BindView(R.id.home_single_game)
    TextView homeSingleGame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated, bound and first fetched only once per fragment instance; later
        // calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_find, null);
            unbinder = ButterKnife.bind(this, rootView);
            initView(rootView);
            ServerApi.fetchIndex(activity, this, String.valueOf(page));
        }
        // A cached rootView may still be attached to the previous container, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressLint("InflateParams")
    private void initView(View rootView) {
        homeArcadeGame.setOnClickListener(clickListener);
        homeBt.setOnClickListener(clickListener);
        homeGame.setOnClickListener(clickListener);
        homeWxGame.setOnClickListener(clickListener);
        homeGift.setOnClickListener(clickListener);
        homeSingleGame.setOnClickListener(clickListener);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_game_home);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        // One third of the screen width in pixels, e.g. 360 on a 1080-pixel screen; handed to the
        // scroll listener through setLimitHeight().
        final int columnWidth = App.getApplication().getResources().getDisplayMetrics().widthPixels / 3;
        recyclerView.setScrollAlphaChangeListener(new XRecyclerView.ScrollAlphaChangeListener() {
            // The hover bar shows only once the header is fully opaque
            @Override
            public void onAlphaChange(int alpha) {
                if (alpha == 0xff) {
                    includeFindHover.setVisibility(View.VISIBLE);
                } else {
                    includeFindHover.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public int setLimitHeight() {
                return columnWidth;
            }

            @Override
            public int setExtraHeight() {
                return 0;
            }
        });

        // The footer spinner uses the same LoadingDrawable as the page loader. With blank loading
        // and done hints, only the spinner and the no-more text are ever visible.
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.getDefaultFootView().setProgressStyle(progressBar);
        recyclerView.getDefaultFootView().setNoMoreHint(getResources().getString(R.string.foot_no_data));
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setLoadingDoneHint("");

        recyclerView.setLimitNumberToCallLoadMore(2);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (isLoadingMore) {
                    refreshPending = true;
                    return;
                }
                // Always asks for page 1. The field page itself is reset to 1 only when the new
                // response differs from lastQuery.
                isRefreshing = true;
                ServerApi.fetchIndex(activity, HomeFindFragment.this, String.valueOf(1));
            }

            @Override
            public void onLoadMore() {
                // Ignored while a first-page load is running. page is clamped to at least 1 before
                // the increment, so 1 becomes 2, and 0 or a negative value also becomes 2.
                if (!isRefreshing) {
                    if (page <= 0) {
                        page = 1;
                    }
                    page++;
                    isLoadingMore = true;
                    ServerApi.fetchIndex(activity, HomeFindFragment.this, String.valueOf(page));
                }
            }
        });

        // The adapter is built once over briefs. Later list changes reach it through
        // notifyDataSetChanged or refreshModules.
        if (adapter == null) {
            adapter = new HomeFragmentAdapter(briefs, getActivity());
            recyclerView.setAdapter(adapter);
        }

        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        loadingBar.setIndeterminateDrawable(new LoadingDrawable(activity));
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.loading);
        noDataView = (TextView) rootView.findViewById(R.id.no_data);
        // Starts in the loading state until the first response arrives. A tap on the no-data view
        // retries.
        switchState(17);
        noDataView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A retry from the no-data view starts again at page 1 and shows the loader.
                case R.id.no_data:
                    isRefreshing = true;
                    page = 1;
                    switchState(17);
                    ServerApi.fetchIndex(activity, HomeFindFragment.this, String.valueOf(page));
                    break;
                case R.id.iv_download:
                    AppUtils.startActivity(activity, DownloadListActivity.class);
                    break;
                case R.id.home_arcade_game:
                    // The list type and title are stored on serviceLocator before GameListActivity
                    // starts; the four category tiles differ only in these two values.
                    serviceLocator.setFragmentTag("emu_fragment");
                    serviceLocator.setTitle("街机游戏");
                    AppUtils.startActivity(activity, GameListActivity.class);
                    break;
                case R.id.home_bt:
                    serviceLocator.setFragmentTag("bt_fragment");
                    serviceLocator.setTitle("BT游戏");
                    AppUtils.startActivity(activity, GameListActivity.class);
                    break;
                case R.id.home_game:
                    serviceLocator.setFragmentTag("game_fragment");
                    serviceLocator.setTitle("手游");
                    AppUtils.startActivity(activity, GameListActivity.class);
                    break;
                case R.id.home_single_game:
                    serviceLocator.setFragmentTag("h5_fragment");
                    serviceLocator.setTitle("H5游戏");
                    AppUtils.startActivity(activity, GameListActivity.class);
                    break;
                case R.id.home_wx_game:
                    AppUtils.openWxGame();
                    break;
                case R.id.home_gift:
                    AppUtils.startActivity(activity, GiftActivity.class);
                    break;
            }
        }
    };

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
        // Each onResume starts a MobclickAgent page under the class name, and the matching onPause
        // ends it.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    // 16: content shown, 17: loading, 19: no data
    private void switchState(int state) {
        switch (state) {
            case 16:
                recyclerView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 17:
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 19:
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDataLoaded(int requestCode, Object data) {
        // Only request code 0 is handled; any other code is ignored.
        switch (requestCode) {
            case 0:
                handleResponse(data);
                break;
        }
    }

    public void handleResponse(final Object data) {
        // Parsing runs on BackgroundExecutor and the result is posted back through mainHandler. A
        // null data does nothing, leaving the flags and views as they were.
        if (data != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final HomeBrief brief = JsonUtils.parseObject((data.toString()), HomeBrief.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDataLoaded(brief, data);
                        }
                    });
                }
            });

        }
    }

    /**
     * Applies a parsed response on the main thread. A first-page answer ends the refresh and shows
     * the list. It rebuilds the list the first time, or later only when its text differs from
     * lastQuery, saving that text to UserPrefs each time. A load-more answer appends the module
     * parsed from brief.moreinfo, or steps page back when there is none.
     */
    public void onDataLoaded(HomeBrief brief, Object data) {
        if (brief != null) {
            if (isRefreshing) {
                isRefreshing = false;
                recyclerView.refreshComplete();
                switchState(16);
                // An empty list means this is the first answer, so it is applied without comparing
                // it with lastQuery.
                if (briefs.size() < 1) {
                    lastQuery = data.toString();
                    UserPrefs.saveHomeData(activity, data.toString());
                    refreshList(brief);
                } else if (!TextUtils.isEmpty(lastQuery)) {
                    if (!(data.toString().contentEquals(lastQuery))) {
                        lastQuery = data.toString();
                        UserPrefs.saveHomeData(activity, data.toString());
                        // A changed first page restarts paging, so the next load-more asks for
                        // page 2.
                        page = 1;
                        refreshList(brief);
                    }
                }
            } else {
                recyclerView.loadMoreComplete();
                // Called after every load-more answer so that a deferred refresh can be sent.
                loadMoreDone();
                // Empty moreinfo marks the last page. For example, after asking for page 3 and
                // getting nothing, page returns to 2 and the footer shows the no-more hint.
                if (TextUtils.isEmpty(brief.moreinfo)) {
                    page--;
                    recyclerView.setNoMore(true);
                } else {
                    HomeModule module = JsonUtils.parseObject(brief.moreinfo, HomeModule.class);
                    // An unparsable module steps back without setting no-more, so the next scroll
                    // asks for the same page again.
                    if (module == null) {
                        page--;
                    } else {
                        if (module.getData() == null || module.getData().size() < 1) {
                            page--;
                            recyclerView.setNoMore(true);
                        } else {
                            homeBrief.homeModules.add(module);
                            // After refreshList, briefs already holds homeBrief as its second
                            // entry (size 2), so it is added here only when that has not happened.
                            if (briefs.size() <= 1) {
                                briefs.add(homeBrief);
                            }
                            adapter.refreshModules();
                        }
                    }
                }
            }
        } else {
            if (isRefreshing) {
                // Falls back to the cached response, which is then handled as a first-page answer.
                onLoadError(0, 0);
            } else {
                recyclerView.loadMoreComplete();
                loadMoreDone();
                page--;
            }
        }
    }

    /**
     * Replaces the list with the first-page brief followed by homeBrief, and restarts homeBrief's
     * modules with the one parsed from brief.moreinfo, if any.
     */
    public void refreshList(final HomeBrief brief) {
        briefs.clear();
        briefs.add(brief);
        // homeBrief is reused rather than replaced, so modules from earlier pages are removed here
        // before the first page's module is added.
        homeBrief.homeModules.removeAll(homeBrief.homeModules);
        HomeModule module = JsonUtils.parseObject(brief.moreinfo, HomeModule.class);
        if (module != null) {
            homeBrief.homeModules.add(module);
        }
        briefs.add(homeBrief);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(int requestCode, int errorCode) {
        // A first-page error shows the cached response if present, otherwise the tap-to-retry
        // no-data view; a load-more error steps the page back.
        if (isRefreshing) {
            if (UserPrefs.getHomeData(activity) == null) {
                switchState(19);
            } else {
                // The cached text goes through the same parse path. isRefreshing stays true, so it
                // is applied as a first-page answer.
                handleResponse(UserPrefs.getHomeData(activity));
            }
        } else {
            recyclerView.loadMoreComplete();
            loadMoreDone();
            page--;
        }
    }

    /**
     * Clears the load-more flag. If onRefresh was deferred meanwhile, that refresh is sent now as
     * a page-1 fetch.
     */
    private void loadMoreDone() {
        isLoadingMore = false;
        if (refreshPending) {
            refreshPending = false;
            isRefreshing = true;
            ServerApi.fetchIndex(activity, this, String.valueOf(1));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
