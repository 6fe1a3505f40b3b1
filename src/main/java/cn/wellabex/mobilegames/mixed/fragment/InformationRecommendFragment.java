/*
 * Runs one news category screen. On the first view creation it inflates the list layout, builds
 * the adapter and footer, and asks ServerApi for page 1, passing itself as the callback.
 * onDataLoaded appends the returned items to infoList and notifies whichever adapter exists; for
 * page 1 in the tuijian category it also fills the header images. onLoadError and showEmptyState
 * switch between the content, spinner and failure views through showState. Scrolling near the end
 * raises page and fetches again, and tapping the failure text restarts at page 1. setCategory and
 * setTitle must run before onCreateView, because the header, the adapter choice and the first
 * request all read them there.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingwanInformationRecommendAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingwanInformationStrategyAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.InformationInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the news list for one category, paged by page number. The "tuijian" category also gets a
 * three-image header. Results arrive through onDataLoaded and onLoadError.
 */
public class InformationRecommendFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter.DataCallback {
    /**
     * Kept across view recreation, so the layout, the bindings and the first request happen only
     * once per fragment instance.
     */
    private View rootView;
    private Activity activity;
    /**
     * Holds the header image views; it is bound in initViews and read by adjustBannerHeight and
     * showRecommendList.
     */
    private HeaderViewHolder headerHolder = new HeaderViewHolder();
    @BindView(R.id.loading)
    FrameLayout loadView;
    @BindView(R.id.rv_home_classify)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.no_data)
    TextView noDataTv;
    /**
     * Page number sent to the server, starting at 1. onLoadMore raises it, onLoadError lowers it
     * after a failed later page, and a retry resets it.
     */
    private int page = 1;
    /**
     * Chooses the header and the adapter: only tuijian adds the header, gonglue gets the strategy
     * adapter, and every other value gets the recommend adapter.
     */
    private String category = "tuijian";
    /**
     * Passed to the adapter when it is constructed; onDataLoaded appends each page's items here
     * and then notifies the adapter.
     */
    private List<InformationInfo.ListBean> infoList = new ArrayList<>();
    /**
     * Only one of the two adapters is created, depending on category; the other stays null.
     */
    private TingwanInformationRecommendAdapter recommendAdapter;
    private TingwanInformationStrategyAdapter strategyAdapter;
    /**
     * Passed to the adapter and put into the article intent; it stays empty unless setTitle
     * receives a non-empty value.
     */
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds everything and starts the page-1 request; later calls reuse the
        // same view.
        if (rootView == null) {
            // Inflated without a parent, so the container's layout params are not applied and the
            // view is not attached here.
            rootView = inflater.inflate(R.layout.fragment_home_classify, null, false);
            ButterKnife.bind(this, rootView);
            initViews(rootView);
            ServerApi.fetchNewsByCategory(activity, this, page, category);
        }
        // A reused view may still be attached to the container from the previous view creation,
        // and a view can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Null or empty input is ignored and the tuijian default stays; the fragment is returned so
     * calls can be chained.
     */
    public InformationRecommendFragment setCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
        }
        return this;
    }

    /**
     * Null or empty input keeps the current title; returns this so calls can be chained.
     */
    public InformationRecommendFragment setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    @SuppressLint("InflateParams")
    private void initViews(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A zero change duration makes item change animations finish at once.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setPullRefreshEnabled(false);
        // The header is inflated and bound for every category, even when it is not added to the
        // list.
        View headerView = View.inflate(activity, R.layout.tingwan_information_recommend_header, null);
        ButterKnife.bind(headerHolder, headerView);
        // Posting defers sizing until the view has been laid out; before that, getWidth returns 0
        // and the images would get zero height.
        headerHolder.ivInformationRecommendFirst.post(new Runnable() {
            @Override
            public void run() {
                adjustBannerHeight();
            }
        });
        if ("tuijian".equals(category)) {
            mRecyclerView.addHeaderView(headerView);
        }
        if ("gonglue".equals(category)) {
            if (strategyAdapter == null) {
                strategyAdapter = new TingwanInformationStrategyAdapter(infoList, getActivity());
                strategyAdapter.setTitle(title);
                mRecyclerView.setAdapter(strategyAdapter);
            }
        } else {
            if (recommendAdapter == null) {
                recommendAdapter = new TingwanInformationRecommendAdapter(infoList, getActivity());
                recommendAdapter.setTitle(title);
                mRecyclerView.setAdapter(recommendAdapter);
            }
        }


        // A separate spinner using the custom loading drawable is handed to the XRecyclerView
        // footer.
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminateDrawable(new LoadingDrawable(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.getDefaultFootView().setProgressStyle(progressBar);
        mRecyclerView.getDefaultFootView().setNoMoreHint(getResources().getString(R.string.foot_no_data));
        mRecyclerView.getDefaultFootView().setLoadingHint("");
        mRecyclerView.getDefaultFootView().setLoadingDoneHint("");
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. onLoadError rolls it back if the
                // request fails.
                page++;
                ServerApi.fetchNewsByCategory(activity, InformationRecommendFragment.this, page, category);
            }
        });
        mProgressBar.setIndeterminateDrawable(new LoadingDrawable(activity));
        // The list stays hidden behind the spinner until the first response arrives.
        showState(17);
        // Tapping the failure text retries from page 1 through onClick.
        noDataTv.setOnClickListener(this);
    }

    // The large image is 4:5; the two small ones share its height minus the gap between them.
    private void adjustBannerHeight() {
        FrameLayout.LayoutParams layoutParamsFirst = (FrameLayout.LayoutParams) headerHolder.ivInformationRecommendFirst.getLayoutParams();
        FrameLayout.LayoutParams layoutParamsTwo = (FrameLayout.LayoutParams) headerHolder.ivInformationRecommendSecond.getLayoutParams();
        int runtimeWidth = headerHolder.ivInformationRecommendFirst.getWidth();
        // Example: a width of 400 px gives the large image a height of 500 px; if the gap
        // dimension is 10 px, each small image is (500 - 10) / 2 = 245 px tall.
        layoutParamsFirst.height = (int) (runtimeWidth * 1.25);
        layoutParamsFirst.width = runtimeWidth;
        layoutParamsTwo.width = runtimeWidth;
        layoutParamsTwo.height = (layoutParamsFirst.height - getResources().getDimensionPixelSize(R.dimen.kaka_5_dip)) / 2;
        headerHolder.ivInformationRecommendFirst.setLayoutParams(layoutParamsFirst);
        headerHolder.ivInformationRecommendSecond.setLayoutParams(layoutParamsTwo);
        // The third image receives the second image's params object, so both small images share
        // one size.
        headerHolder.ivInformationRecommendThree.setLayoutParams(layoutParamsTwo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, both keyed by the class name, so the analytics page
        // is timed while the fragment is visible.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    // 16: content, 17: loading, 19: load failed / nothing to show
    private void showState(int state) {
        switch (state) {
            case 16:
                // State 16 leaves the spinner and the failure text as they were.
                mRecyclerView.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.GONE);
                break;
            case 17:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.VISIBLE);
                break;
            case 19:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showRecommendList(final List<InformationInfo.TuijianBean> list) {
        // A null or empty list leaves the header untouched. A shorter list fills only the first
        // slots, and the remaining slots keep whatever image and click handler they had.
        if (list != null && list.size() > 0) {
            if (list.size() >= 1) {
                ImageLoader.displayImage(list.get(0).getLogo(),
                        R.drawable.icon_default, R.drawable.icon_default, headerHolder.ivInformationRecommendFirst, 25, 32);
                // Each click handler captures the final list and opens the article in its own
                // slot.
                headerHolder.ivInformationRecommendFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openArticle(list.get(0));
                    }
                });
            }
            if (list.size() >= 2) {
                ImageLoader.displayImage(list.get(1).getLogo(),
                        R.drawable.icon_default, R.drawable.icon_default, headerHolder.ivInformationRecommendSecond, 25, 16);
                headerHolder.ivInformationRecommendSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openArticle(list.get(1));
                    }
                });
            }
            if (list.size() >= 3) {
                ImageLoader.displayImage(list.get(2).getLogo(),
                        R.drawable.icon_default, R.drawable.icon_default, headerHolder.ivInformationRecommendThree, 25, 16);
                headerHolder.ivInformationRecommendThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openArticle(list.get(2));
                    }
                });
            }
        }
    }

    public void openArticle(InformationInfo.TuijianBean bean) {
        // The intent is built with the application context but started from this fragment's
        // context; it carries this fragment's title and the article's newid.
        this.context.startActivity(new Intent(App.getApplication(), ArticleWebviewActivity.class).putExtra("title", this.title)
                .putExtra("newid", bean.getNewid()));
    }

    @Override
    public void onDataLoaded(int method, Object response) {
        // Only request code 12 is handled; any other code is ignored.
        switch (method) {
            case 12:
                // The footer spinner is stopped first, whether or not the response is usable.
                mRecyclerView.loadMoreComplete();
                if (response != null) {
                    // The response is cast to String, so a response of any other type throws
                    // ClassCastException here.
                    String data = (String) response;
                    InformationInfo informationInfo = null;
                    if (!TextUtils.isEmpty(data)) {
                        informationInfo = JsonUtils.parseObject(data, InformationInfo.class);
                    }
                    // The content and the header are shown only for page 1; later pages only
                    // append items.
                    if (informationInfo != null && page == 1) {
                        showState(16);
                        if ("tuijian".equals(category)) {
                            showRecommendList(informationInfo.getTuijian());
                        }
                    }
                    // Example: a page-1 response that parses but has an empty list first shows the
                    // content, then showEmptyState switches to failure state 19. The same response
                    // on page 3 marks the footer as having no more items.
                    if (informationInfo != null && informationInfo.getList() != null && informationInfo.getList().size() > 0) {
                        infoList.addAll(informationInfo.getList());
                        // Both adapters are checked because only the one matching the category
                        // exists.
                        if (recommendAdapter != null) {
                            recommendAdapter.notifyDataSetChanged();
                        }
                        if (strategyAdapter != null) {
                            strategyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
                break;
        }
    }

    @Override
    public void onLoadError(int method, int error) {
        // A failed later page is rolled back and the loaded list stays; only a failed first page
        // shows state 19.
        if (method == 12) {
            mRecyclerView.loadMoreComplete();
            if (page > 1) {
                page--;
            } else {
                showState(19);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * With nothing on page 1, the tappable failure view is shown; on later pages, the footer
     * reports that no more items exist.
     */
    public void showEmptyState() {
        if (page == 1)
            showState(19);
        else
            mRecyclerView.setNoMore(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data: {
                // Retrying restarts at page 1 with an empty list and shows the spinner until the
                // response arrives.
                page = 1;
                // Clearing first keeps the page-1 response from being appended after the old
                // items.
                infoList.clear();
                showState(17);
                ServerApi.fetchNewsByCategory(activity, this, page, category);
            }
            break;
        }
    }

    /**
     * Header views bound by ButterKnife.bind in initViews; the shown code uses only the three
     * images.
     */
    public static class HeaderViewHolder {
        @BindView(R.id.iv_information_recommend_first)
        ImageView ivInformationRecommendFirst;
        @BindView(R.id.iv_information_recommend_second)
        ImageView ivInformationRecommendSecond;
        @BindView(R.id.iv_information_recommend_three)
        ImageView ivInformationRecommendThree;
        @BindView(R.id.ll_recommend)
        LinearLayout llRecommend;
        @BindView(R.id.rl_information_recommend_top)
        RelativeLayout rlInformationRecommendTop;
    }
}
