/*
 * Base for paged ListView screens backed by an AppListAdapter. It keeps an inclusive index window
 * from offset to limit, advances it by pageStep when results arrive, and shows a footer holding
 * either a spinner or a tappable retry text. The subclass provides createAdapter, shouldLoad and
 * loadData, and calls handleLoadResult or handleLoadMoreResult when a request finishes;
 * canLoadMore blocks overlapping loadMore calls in between. On destroy, it removes itself as a
 * session observer when the subclass implements Observer.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.tingwan.android.R;
import java.util.Observer;

public abstract class LazyloadListFragment extends Fragment
        implements View.OnClickListener, AppListAdapter.LoadMoreListener {
    private static final int PAGE_SIZE = 20;

    private int offset = 0;
    /**
     * Inclusive end index of the current window, starting at 19 so the first window is 0..19.
     */
    private int limit = PAGE_SIZE - 1;

    /**
     * False from the start of a loadMore request until one of the result handlers runs.
     */
    private boolean canLoadMore = true;
    private ProgressBar footProgress;
    private TextView noDataTv;
    /**
     * Taken from getPageSize when the adapter is set up; limit grows by this amount at each step.
     */
    private int pageStep;

    protected RelativeLayout footView;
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

    /**
     * A subclass that observes the session adds itself in its onCreate; it is removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instanceof check means a subclass that does not observe the session is never cast
        // here.
        if (this instanceof Observer) {
            session.deleteObserver((Observer) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first view creation sets up the adapter; the subclass must already have
        // assigned rootView and listView, because both are dereferenced.
        if (rootView == null) {
            if (shouldLoad(savedInstanceState)) {
                pageStep = getPageSize();
                initAdapter();
            }
        }

        // Detaching the cached view from its old container lets it be attached again.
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
        // Returns true for every non-negative offset unless getInitialCount is overridden.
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
            offset = limit + 1;
            // Example with the default step of 20: offset 0 and limit 19 become offset 20 and
            // limit 39.
            limit += pageStep;
            footProgress.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            if (isLoading()) {
                listView.removeFooterView(footView);
            }
        } else {
            // Creates and adds a footer only when none exists yet, so the retry text has somewhere
            // to appear.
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
            // A true result removes the footer without moving the window; a false result advances
            // it the way a successful first load does.
            listView.removeFooterView(footView);
        } else {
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
        offset = 0;
        limit = PAGE_SIZE - 1;

        // The cast requires listView's adapter to be a HeaderViewListAdapter, which initAdapter
        // sets up by adding the footer before setAdapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        AppListAdapter baseBindingAdapter = (AppListAdapter) adapter.getWrappedAdapter();
        // The items are cleared in place, and the adapter is not set again.
        baseBindingAdapter.clear();
    }

    @Override
    public void onClick(View v) {
        // Retrying from the footer text calls loadData directly and leaves canLoadMore unchanged.
        footProgress.setVisibility(View.VISIBLE);
        noDataTv.setVisibility(View.GONE);
        loadData();
    }

    public abstract boolean shouldLoad(Bundle savedInstanceState);

    public abstract AppListAdapter createAdapter();

    public abstract void loadData();

    private void initAdapter() {
        AppListAdapter adapter = createAdapter();
        adapter.setLoadMoreListener(this);
        onBeforeLoad();
        // Adding the footer before setAdapter makes the ListView wrap the adapter, which
        // resetPaging relies on.
        listView.addFooterView(createFooter(), null, false);
        listView.setAdapter(adapter);
    }

    private View createFooter() {
        // Each call inflates a new footer and replaces the footView, footProgress and noDataTv
        // references.
        footView = (RelativeLayout) inflater.inflate(R.layout.foot_loading,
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
