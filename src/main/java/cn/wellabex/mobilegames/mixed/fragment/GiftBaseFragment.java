/*
 * Shows a gift list whose server request is picked by mode: 6 calls fetchRecommendGifts, 7 calls
 * fetchNewGifts and 8 calls fetchStoredGifts, the last only for a logged-in session. shouldLoad
 * builds the view once and calls loadData. Replies arrive through onDataLoaded or onLoadError,
 * which fill giftAdapter, advance page and report back through handleLoadResult. mode, page and
 * totalPages are the state shared across these calls. mode must be set before initAdapter runs,
 * since it also picks the item layout.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.GiftContentActivity;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftBaseFragment extends LazyloadFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ResultCallbacks.ResultListener {
    protected FrameLayout loadingView;
    protected ProgressBar progressBar;
    protected TextView emptyView;

    protected int page = 1;
    /**
     * Starting value, which getInitialCount also returns. After the first reply that reports
     * totalpage, it becomes the number of items on that page times totalpage.
     */
    protected int pageSize = 500;
    /**
     * Stays zero until a successful reply with a positive totalpage. onDataLoaded sets it only
     * while it is still zero or less.
     */
    protected int totalPages;
    protected boolean hasMore;
    protected int mode;

    protected FragmentActivity fragmentActivity;
    protected GiftCodeAdapter giftAdapter;
    protected GiftBaseFragment self;
    

    @Override
    public BaseBindingAdapter createAdapter() {
        return initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentActivity = getActivity();
        self = this;
        super.onCreate(savedInstanceState);
    }

    private void initViews(LayoutInflater inflater, View container) {
        listView = (ListView) container.findViewById(android.R.id.list);
        loadingView = (FrameLayout) container.findViewById(R.id.loading);
        progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(getActivity()));
        progressBar.setVisibility(View.VISIBLE);
        emptyView = (TextView) loadingView.findViewById(R.id.no_data);
        emptyView.setOnClickListener(this);

        // The loading frame, which holds both the progress bar and the no_data text, stands in for
        // the list while the adapter is empty. ListView hides it once items exist, so showing
        // emptyView has no visible effect on a non-empty list.
        listView.setEmptyView(loadingView);
        listView.setOnItemClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean shouldLoad(Bundle blocks) {
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.common_list_view, null);
            initViews(inflater, rootView);
        }

        // The cached root may still sit in a previous container, and a View can have only one
        // parent, so it is detached before it is reused.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Each call requests the page at the current page value and then reports true.
        loadData();
        return true;
    }

    public void setPageSize(int size) {
        if (size > 0)
            pageSize = size;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void loadData() {
        // Any mode other than 6, 7 or 8, including the default 0, sends no request and leaves the
        // progress bar spinning.
        switch (mode) {
            case 6:
                ServerApi.fetchRecommendGifts(fragmentActivity, self, session.getUserId(),
                        session.getToken(), page);
                break;
            case 7:
                ServerApi.fetchNewGifts(fragmentActivity, self, session.getUserId(),
                        session.getToken(), page);
                break;
            case 8:
                // the stored gifts need a logged-in user
                if (session.isLoggedIn()) {
                    ServerApi.fetchStoredGifts(fragmentActivity, self,
                            session.getUserId(), session.getToken(), page);
                    Logger.debug(" ACTION_GET_GIFT_STORE ");
                } else {
                    // Without a login no request is made. The empty view shows a login prompt, and
                    // onClick turns a tap on it into a visit to LoginActivity.
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("还未登录?\r\n赶紧登录领取礼包");
                }
                break;
        }
    }

    public GiftCodeAdapter initAdapter() {
        // Mode 8 gets the card box layout with copy mode on; every other mode gets the standard
        // item layout. In both branches key i binds to view id i, so the two arrays must keep the
        // same length and order, and one key may feed two views.
        if (mode == 8) {
            giftAdapter = new GiftCodeAdapter(
                    getActivity(),
                    listView,
                    null,
                    R.layout.new_gift_item_card_box_view,
                    new String[] { "icon_url", "pack_name", "end_time",
                            "key_product_card", "key_product_card", "is_get" },
                    new int[] { R.id.soft_logo, R.id.soft_name, R.id.tv_center,
                            R.id.bottom_left, R.id.bottom_center, R.id.down_btn });
            giftAdapter.setCopyMode(true);
        } else {
            giftAdapter = new GiftCodeAdapter(
                    getActivity(),
                    listView,
                    null,
                    R.layout.new_gift_item_view,
                    new String[] { "icon_url", "pack_name", "briefsummary",
                            "gift_nums", "gift_nums", "is_get" },
                    new int[] { R.id.soft_logo, R.id.soft_name,
                            R.id.bottom_left, R.id.pb_gift, R.id.tv_progress,
                            R.id.down_btn });
        }
        return giftAdapter;
    }

    @Override
    protected int getInitialCount() {
        return pageSize;
    }

    @Override
    public void onDataLoaded(int action, Object result) {
        // Hidden first for every action, including ones the switch ignores.
        progressBar.setVisibility(View.GONE);
        switch (action) {
            case 6:
            case 7:
            case 8: {
                if (result != null && result instanceof ListResult) {
                    ListResult listResult = (ListResult) result;
                    List<GiftInfo> infos = JsonUtils.parseArray(listResult.list,
                            GiftInfo.class);

                    ArrayList<HashMap<String, Object>> maps = ResponseMapper
                            .giftsToMaps(infos, getActivity());
                    giftAdapter.addAll(maps);
                    // Only the first reply with a positive totalpage fixes the totals. For
                    // example, 20 gifts on the page and a totalpage of 5 give totalPages 5 and
                    // pageSize 100.
                    if (totalPages <= 0 && listResult.totalpage > 0) {
                        totalPages = listResult.totalpage;
                        setPageSize(maps.size() * totalPages);
                    }

                    // Advances only while page has not passed totalPages. With 5 pages, page goes
                    // from 1 to 6 over five replies, after which neither page nor handleLoadResult
                    // changes. If totalpage never arrives, totalPages stays 0 and page stays 1.
                    if (page <= totalPages) {
                        page++;
                        handleLoadResult(true);
                    }
                } else {
                    // A null or non-list reply shows the retry view only when nothing has loaded
                    // yet, that is, on page 1.
                    if (page == 1)
                        emptyView.setVisibility(View.VISIBLE);
                    handleLoadResult(false);
                }
            }
                break;
        }
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
        progressBar.setVisibility(View.GONE);
        // 610: no more items
        if (errorDetail == ServerApi.ERROR_NO_MORE_DATA) {
            if (page == 1)
                emptyView.setVisibility(View.VISIBLE);
            if (listView != null) {
                if (footView != null)
                    listView.removeFooterView(footView);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        handleLoadResult(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Header rows shift adapter positions. For example, with one header, a tap at position 3
        // reads adapter item 2.
        int nHeader = listView.getHeaderViewsCount();
        if (giftAdapter.getItem(position) != null) {
            Object obj = null;
            if (nHeader > 0) {
                obj = giftAdapter.getItem(position - nHeader);
            } else {
                obj = giftAdapter.getItem(position);
            }
            // Only map rows open the detail screen. Their pack_id, title and is_get values go into
            // the bundle as appid, appname and is_get.
            if (obj instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> giftInfo = (HashMap<String, Object>) obj;

                Bundle bundle = new Bundle();
                bundle.putString("appid",
                        AppUtils.asString(giftInfo.get("pack_id")));
                bundle.putString("appname",
                        AppUtils.asString(giftInfo.get("title")));
                bundle.putString("is_get",
                        AppUtils.asString(giftInfo.get("is_get")));

                AppUtils.startActivity(fragmentActivity, GiftContentActivity.class,
                        bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data:
                // In mode 8 without a login, the tap opens LoginActivity and skips the reload.
                // Otherwise the retry shows the spinner, hides the message and requests the page
                // at the current page value.
                if (mode == 8) {
                    if (!session.isLoggedIn()) {
                        AppUtils.startActivity(fragmentActivity,
                                LoginActivity.class);
                        break;
                    }
                }
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    
 
}
