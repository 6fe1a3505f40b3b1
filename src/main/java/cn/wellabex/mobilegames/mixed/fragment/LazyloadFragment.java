/*
 * Base for list screens that page through a ListView using an inclusive index window from offset
 * to limit, which getOffset and getLimit expose. The subclass supplies the adapter and loadData,
 * then reports back through handleLoadResult or handleLoadMoreResult. Those handlers move the
 * window forward by pageStep and switch the footer between its spinner and a tappable retry text.
 * canLoadMore works as an in-flight flag between loadMore and those handlers.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;

public abstract class LazyloadFragment extends Fragment
        implements View.OnClickListener, AppListAdapter.LoadMoreListener {
    private static final int PAGE_SIZE = 20;

    private int offset = 0;
    /**
     * Inclusive end of the first window, which covers indices 0 to 19.
     */
    private int limit = PAGE_SIZE - 1;
    /**
     * Cleared when loadMore starts a request and set again by either result handler, so repeated
     * loadMore calls during a request do nothing.
     */
    private boolean canLoadMore = true;
    private ProgressBar footProgress;
    private TextView noDataTv;
    /**
     * Set from getPageSize when the adapter is created; limit grows by this amount at each step.
     */
    private int pageStep;

    protected FrameLayout footView;
    protected ListView listView;

    protected View rootView;
    public LayoutInflater inflater;
    public ImageLoaderManager imageLoaderManager;
    public UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        imageLoaderManager = ImageLoaderManager.getInstance(getActivity());
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = UserSession.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while rootView is null. The code then dereferences rootView and, in
        // initAdapter, listView, so a subclass must have assigned both before this body runs.
        if (rootView == null) {
            if (shouldLoad(savedInstanceState)) {
                pageStep = getPageSize();
                initAdapter();
            }
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void onBeforeLoad() {
    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }

    protected int getInitialCount() {
        return 0;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public boolean isLoading() {
        // With the default initial count of 0, this is true for any non-negative offset, and every
        // offset the shown code sets is non-negative.
        return offset >= getInitialCount();
    }

    @Override
    public boolean hasMore() {
        return canLoadMore;
    }

    @Override
    public void loadMore() {
        if (canLoadMore) {
            canLoadMore = false;
            loadData();
        }
    }

    public void handleLoadResult(boolean result) {
        canLoadMore = true;
        if (result) {
            // Example with a page size of 20: the window 0..19 becomes offset 20 and limit 39, and
            // the next success gives 40..59.
            offset = limit + 1;
            limit = limit + pageStep;
            footProgress.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            // With the default initial count this always holds, so the footer is removed after
            // every success.
            if (isLoading()) {
                listView.removeFooterView(footView);
            }
        } else {
            // If no footer has been made yet, one is created and added so that the retry text can
            // be shown.
            if (footProgress == null || noDataTv == null) {
                listView.addFooterView(createFooter(), null, false);
            }
            footProgress.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        }
    }

    public void handleLoadMoreResult(boolean result) {
        canLoadMore = true;
        if (result) {
            // A true result only removes the footer and leaves the window where it is.
            listView.removeFooterView(footView);
        } else {
            // A false result advances the window the same way a successful handleLoadResult does.
            offset = limit + 1;
            limit += pageStep;
            footProgress.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            if (isLoading()) {
                listView.removeFooterView(footView);
            }
        }
    }

    public void resetPaging() {
        // The window returns to 0..19 even if getPageSize returns a different step.
        offset = 0;
        limit = PAGE_SIZE - 1;

        // The ListView wraps the adapter only while footers are present, so unwrap it when
        // wrapped. Setting the unwrapped adapter again keeps the footer views already added.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        BaseBindingAdapter baseBindingAdapter = (BaseBindingAdapter) adapter;
        baseBindingAdapter.clearItems();
        listView.setAdapter(baseBindingAdapter);
    }

    @Override
    public void onClick(View v) {
        // Tapping the retry text shows the spinner and calls loadData directly, without checking
        // or clearing canLoadMore.
        footProgress.setVisibility(View.VISIBLE);
        noDataTv.setVisibility(View.GONE);
        loadData();
    }

    public abstract boolean shouldLoad(Bundle savedInstanceState);

    public abstract BaseBindingAdapter createAdapter();

    public abstract void loadData();

    private void initAdapter() {
        BaseBindingAdapter adapter = createAdapter();
        adapter.setLoadMoreListener(this);
        // onBeforeLoad runs after the adapter exists but before it is attached.
        onBeforeLoad();
        // The footer must be added before setAdapter so the adapter gets wrapped in
        // HeaderViewListAdapter. resetPaging unwraps it while it is wrapped.
        listView.addFooterView(createFooter(), null, false);
        listView.setAdapter(adapter);
    }

    private View createFooter() {
        // Each call inflates a new footer and points footView, footProgress and noDataTv at it.
        footView = (FrameLayout) inflater.inflate(R.layout.loading,
                listView, false);
        footView.setBackgroundResource(R.drawable.btn_press_gray);
        footProgress = (ProgressBar) footView.findViewById(R.id.progressbar);
        footProgress.setIndeterminateDrawable(new LoadingDrawable(getActivity()));
        footProgress.setVisibility(View.VISIBLE);
        noDataTv = (TextView) footView.findViewById(R.id.no_data);
        noDataTv.setOnClickListener(this);
        noDataTv.setVisibility(View.GONE);
        return footView;
    }
}
