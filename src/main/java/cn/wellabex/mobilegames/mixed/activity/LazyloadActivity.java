/*
 * Base for list screens that load rows a page at a time, with a spinner or tap-to-retry footer
 * under the list. A subclass assigns listView, decides in shouldInit whether to build the list,
 * supplies the adapter and fetches rows in loadData, and the adapter asks for more through
 * loadMore. After each request the subclass must call onLoadComplete or onRefreshComplete, which
 * mark the screen idle again, move the currentPage/lastIndex window and switch the footer views
 * made by createFooter.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;

public abstract class LazyloadActivity extends BaseActivity implements View.OnClickListener, AppListAdapter.LoadMoreListener {
    /**
     * Static, so setPageSize changes it for all instances; lastIndex and reset read it directly,
     * while loadStep comes from getPageSize(), which a subclass may override.
     */
    private static int pageSize = 20;
    protected ListView listView;
    protected FrameLayout footerView;
    private ProgressBar progressBar;
    private TextView noDataView;

    private int currentPage = 0;
    /**
     * Inclusive end of the current window; with a size of 20 the first page is 0 to 19.
     */
    private int lastIndex = pageSize - 1;
    private int loadStep;//每次递增数据量
    /**
     * True while idle: loadMore sets it false before requesting and both completion callbacks set
     * it back.
     */
    private boolean loading = true;

    public LazyloadActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listView must already be assigned when this returns true, since initList uses it
        // straight away.
        if (shouldInit(savedInstanceState)) {
            loadStep = getPageSize();
            initList();

        }
    }

    protected void onBeforeLoad() {

    }

    protected int getPageSize() {
        return LazyloadActivity.pageSize;
    }

    protected void setPageSize(int pageSize) {
        if (pageSize > 0)
            LazyloadActivity.pageSize = pageSize;
    }

    /**
     * With this default of 0, isLoading is true after any load, so onLoadComplete removes the
     * footer after the first successful page unless a subclass overrides it.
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
        // A call while a request is running is dropped; if the subclass never reports completion,
        // no further page is requested.
        if (loading) {
            loading = false;
            loadData();
        }
    }

    public void onLoadComplete(boolean result) {
        loading = true;
        if (result) {
            // Example: from 0/19 with loadStep 20 this gives currentPage 20 and lastIndex 39, then
            // 40 and 59 on the next success.
            currentPage = lastIndex + 1;
            lastIndex += loadStep;
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (isLoading()) {
                listView.removeFooterView(footerView);
            }
        } else {
            // A footer is built here only if its views were never created, so the retry text below
            // has a view to show.
            if (progressBar == null || noDataView == null) {
                listView.addFooterView(createFooter(), null, false);
            }
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);

        }
    }

    public void onRefreshComplete(boolean result) {
        loading = true;
        if (!result) {
            currentPage = lastIndex + 1;
            lastIndex += loadStep;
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
        lastIndex = pageSize - 1;
        // The cast holds because initList adds the footer before setAdapter, so the list wraps the
        // adapter in a HeaderViewListAdapter.
        BaseBindingAdapter adapter = (BaseBindingAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                .getWrappedAdapter();
        adapter.clearItems();
    }

    private void initList() {
        BaseBindingAdapter adapter = createAdapter();
        // 未登录时"我的关注/我的评论"没有适配器, 列表只显示空提示
        if (adapter != null) adapter.setLoadMoreListener(this);
        onBeforeLoad();
        listView.addFooterView(createFooter(), null, false);
        listView.setAdapter(adapter);
    }


    private View createFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with listView as parent but not attached, so it gets list layout params; the
        // fields set here are the ones the completion callbacks toggle.
        footerView = (FrameLayout) inflater.inflate(R.layout.loading, listView, false);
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
        // Retry tapped on the footer text; loadData is called directly, without changing the
        // loading flag.
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadData();
    }

    public abstract void loadData();


    public abstract boolean shouldInit(Bundle savedInstanceState);


    public abstract BaseBindingAdapter createAdapter();
}
