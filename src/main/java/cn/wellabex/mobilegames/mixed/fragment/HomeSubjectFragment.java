/*
 * Shows a vertical, paged list of subjects under a header row of recommended subjects, requesting
 * pages through ServerApi.fetchSubjects and receiving the replies through the DataCallback
 * methods. onCreateView inflates and binds the layout once, sets up the list and requests page 1;
 * after that, the loading footer calls onLoadMore to request later pages. onDataLoaded parses the
 * JSON reply, appends the items to the list shared with the adapter, and switches between the
 * loading, no-data and content states. onLoadError and handleEmpty choose between the no-data view
 * and the list's no-more footer depending on the page, so the page field is state shared by every
 * request path.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanSubjectAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingwanHomeSubjectAdapter;
import cn.wellabex.mobilegames.mixed.model.HomeSubjectInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeSubjectFragment extends BaseFragment implements
        View.OnClickListener, LazyFragmentPagerAdapter.DataCallback {
    @BindView(R.id.loading)
    FrameLayout loadView;
    @BindView(R.id.rv_home_classify)
    XRecyclerView mRecyclerView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.no_data)
    TextView noDataTv;
    private Activity activity;
    private View rootView;
    private TingwanHomeSubjectAdapter adapter;
    /**
     * Page number of the latest request, starting at 1. onLoadMore raises it, onLoadError lowers
     * it, and the retry click resets it; several branches treat page 1 as the first load.
     */
    private int page = 1;

    /**
     * The adapter receives this list itself, so new pages are appended here and then announced
     * with notifyDataSetChanged.
     */
    private List<HomeSubjectInfo.ListBean> dataList = new ArrayList<>();
    /**
     * Created together with the fragment; initView binds it to the header view it inflates.
     */
    private HeaderViewHolder headerHolder = new HeaderViewHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation, binding, setup and the first
        // fetch happen only on the first call; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_classify, null);
            ButterKnife.bind(this, rootView);
            initView(rootView);
            ServerApi.fetchSubjects(activity, this, page);
        }
        // A reused root may still be attached to its old container; detaching it lets the caller
        // add it again without the framework rejecting a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressLint("InflateParams")
    private void initView(View rootView) {

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // A zero change duration makes notifyDataSetChanged redraw the changed rows at once
        // instead of animating them.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setPullRefreshEnabled(false);

        View headerView = View
                .inflate(activity, R.layout.tingwan_subject_header, null);
        // The header must be bound before initHeaderList, which uses the holder's list field.
        ButterKnife.bind(headerHolder, headerView);
        initHeaderList();

        mRecyclerView.addHeaderView(headerView);

        if (adapter == null) {
            adapter = new TingwanHomeSubjectAdapter(dataList, getActivity());
            mRecyclerView.setAdapter(adapter);
        }

        // The footer uses a spinner drawn with LoadingDrawable, and its loading and done hints are
        // blank, so the footer shows only the spinner while loading or the no-more text at the
        // end.
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminateDrawable(new LoadingDrawable(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.getDefaultFootView().setProgressStyle(progressBar);
        mRecyclerView.getDefaultFootView().setNoMoreHint(getResources().getString(R.string.foot_no_data));
        mRecyclerView.getDefaultFootView().setLoadingHint("");
        mRecyclerView.getDefaultFootView().setLoadingDoneHint("");


        // Sets how close to the end of the list the user must scroll before onLoadMore fires.
        mRecyclerView.setLimitNumberToCallLoadMore(2);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request; onLoadError steps it back so the same
                // page is requested again.
                page++;
                ServerApi.fetchSubjects(activity, HomeSubjectFragment.this, page);
            }

            @Override
            public void onRefresh() {
            }
        });

        mProgressBar.setIndeterminateDrawable(new LoadingDrawable(activity));
        // The fragment starts in the loading state until the first reply or error arrives.
        showState(17);
        // The no-data text also acts as a retry button, which onClick handles.
        noDataTv.setOnClickListener(this);
    }

    private void initHeaderList() {
        // 专题列表
        headerHolder.rvSubjectList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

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

    /**
     * Maps state codes to visibility: 17 shows the spinner overlay, 19 shows the no-data overlay,
     * and 16 shows the list and hides the overlay. Any other code changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            // loading
            case 17:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.VISIBLE);
                break;
            // no data
            case 19:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                break;
            // content
            case 16:
                mRecyclerView.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list leaves the header row's visibility and any earlier adapter unchanged.
     */
    public void showRecommend(List<HomeSubjectInfo.TuijianBean> tuijian) {
        if (tuijian != null && tuijian.size() > 0) {
            headerHolder.rlSubjectTop.setVisibility(View.VISIBLE);

            TingWanSubjectAdapter subjectAdapter = new TingWanSubjectAdapter(activity, tuijian);
            headerHolder.rvSubjectList.setAdapter(subjectAdapter);
        }

    }

    @Override
    public void onDataLoaded(int what, Object data) {
        switch (what) {
            // subject list request
            case 32:
                // The footer's loading state ends before the reply is examined, so it ends for
                // content and empty replies alike.
                mRecyclerView.loadMoreComplete();
                if (null != data) {
                    HomeSubjectInfo homeSubjectInfo = null;
                    String sb = (String) data;
                    if (!TextUtils.isEmpty(sb)) {
                        homeSubjectInfo = JsonUtils.parseObject(sb, HomeSubjectInfo.class);
                    }

                    // Only page 1 switches to content and fills the header; later pages only
                    // append rows. If page 1 parses but its list is empty, the content state is
                    // shown first, and then handleEmpty below replaces it with the no-data view.
                    if (null != homeSubjectInfo && page == 1) {
                        showState(16);
                        showRecommend(homeSubjectInfo.getTuijian());
                    }

                    if (null != homeSubjectInfo && homeSubjectInfo.getList() != null && homeSubjectInfo.getList()
                            .size() > 0) {
                        dataList.addAll(homeSubjectInfo.getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or unparsable reply on page 1 shows the no-data view; on page
                        // 3, for example, it only marks the footer as having no more pages.
                        handleEmpty();
                    }
                } else {
                    handleEmpty();
                }
                break;
        }
    }

    @Override
    public void onLoadError(int what, int error) {
        switch (what) {
            case 32:
                mRecyclerView.loadMoreComplete();
                // Rows already on screen stay visible after a failed load; only an empty list
                // falls back to the no-data view with retry. For example, a failed page 2 sets
                // page back to 1, so the next scroll asks for page 2 again.
                if (page > 1) page--;
                if (dataList.isEmpty()) showState(19);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void handleEmpty() {
        if (page == 1) {
            showState(19);
        } else {
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data:
                // Retry restarts at page 1 and shows the spinner until the reply or an error
                // arrives.
                page = 1;
                showState(17);
                ServerApi.fetchSubjects(activity, HomeSubjectFragment.this, page);
                break;
        }
    }

    /**
     * Holds the header row's views, which are filled by binding the holder to the inflated header
     * layout in initView.
     */
    public static class HeaderViewHolder {
        @BindView(R.id.rv_subject_list)
        RecyclerView rvSubjectList;
        @BindView(R.id.rl_subject_top)
        RelativeLayout rlSubjectTop;
    }
}
