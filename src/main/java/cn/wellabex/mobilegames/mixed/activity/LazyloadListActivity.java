/*
 * Same page-by-page list base as LazyloadActivity, but built on AppListAdapter with a
 * RelativeLayout footer and a per-instance step size, with its window fields and footer views open
 * to subclasses. shouldInit gates setup, loadMore starts loadData while idle, and onLoadComplete
 * or onRefreshComplete must follow each request to restore the idle flag and move the window.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;

public abstract class LazyloadListActivity extends BaseActivity implements View.OnClickListener, AppListAdapter.LoadMoreListener {
    /**
     * Fixed start size: the initial lastIndex and reset always use 20, even if getPageSize is
     * overridden to return another step.
     */
    protected static final int PAGE_SIZE = 20;
    protected ListView listView;
    protected RelativeLayout footerView;
    protected ProgressBar progressBar;
    protected TextView noDataView;

    protected int currentPage = 0;
    protected int lastIndex = PAGE_SIZE - 1;
    /**
     * Step added to lastIndex on each advance, read once from getPageSize() in onCreate; it stays
     * 0 if shouldInit returns false.
     */
    protected int pageSize;
    /**
     * True while idle; loadMore clears it before calling loadData.
     */
    protected boolean loading = true;

    public LazyloadListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldInit(savedInstanceState)) {
            pageSize = getPageSize();
            initList();

        }
    }

    protected void onBeforeLoad() {

    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Returning 0 makes isLoading true after every load, which removes the footer on the first
     * success.
     */
    protected int getTotalCount() {
        return 0;
    }

    // true once the current position has reached the total count
    @Override
    public boolean isLoading() {
        return currentPage >= getTotalCount();
    }

    // true while no page request is running
    @Override
    public boolean hasMore() {
        return loading;
    }

    @Override
    public void loadMore() {
        // Only one request at a time; further calls wait until a completion callback sets loading
        // back to true.
        if (loading) {
            loading = false;
            loadData();
        }
    }

    public void onLoadComplete(boolean result) {
        loading = true;
        if (result) {
            // Example with pageSize 30: starting from 0/19 this gives currentPage 20 and lastIndex
            // 49, then 50 and 79.
            currentPage = lastIndex + 1;
            lastIndex += pageSize;
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (isLoading()) {
                listView.removeFooterView(footerView);
            }
        } else {
            // Recreates the footer when its views are missing, so the retry text can be shown.
            if (progressBar == null || noDataView == null) {
                listView.addFooterView(createFooter(), null, false);
            }
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);

        }
    }

    public void onRefreshComplete(boolean result) {
        loading = true;
        // A false result advances the window here; a true one drops the footer without moving it.
        if (!result) {
            currentPage = lastIndex + 1;
            lastIndex += pageSize;
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (isLoading()) {
                listView.removeFooterView(footerView);
            }
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void reset() {
        currentPage = 0;
        lastIndex = PAGE_SIZE - 1;
        // Unwraps the HeaderViewListAdapter the list created because the footer was added before
        // setAdapter.
        AppListAdapter adapter = (AppListAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                .getWrappedAdapter();
        adapter.clear();
    }

    private void initList() {
        AppListAdapter adapter = createAdapter();
        // createAdapter must not return null here, as the listener is set without a check.
        adapter.setLoadMoreListener(this);
        onBeforeLoad();
        listView.addFooterView(createFooter(), null, false);
        listView.setAdapter(adapter);
    }


    private View createFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the foot_loading layout, whose root must be a RelativeLayout for this cast.
        footerView = (RelativeLayout) inflater.inflate(R.layout.foot_loading, listView, false);
        footerView.setBackgroundResource(R.drawable.btn_press_gray);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(getApplicationContext()));
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) footerView.findViewById(R.id.no_data);
        noDataView.setOnClickListener(this);
        noDataView.setVisibility(View.GONE);
        return footerView;
    }

    @Override
    public void onClick(View v) {
        // Retry from the footer text; calls loadData directly, leaving the loading flag as it is.
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadData();
    }

    public abstract void loadData();


    public abstract boolean shouldInit(Bundle savedInstanceState);


    public abstract AppListAdapter createAdapter();
}
