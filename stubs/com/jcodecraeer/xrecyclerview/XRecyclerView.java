/*
 * Stand-in for the jcodecraeer XRecyclerView (no registry serves it), written from this project's
 * callers: a RecyclerView whose adapter is wrapped with a pull-to-refresh header row (always at
 * position 0), the added header views, the items, and a load-more footer when load-more is on.
 * The inner adapter's notifications are passed on unshifted, as the callers expect. Load-more
 * starts when the list comes to rest with its last visible row within the limit of the end;
 * a pull down past the header's height starts a refresh. The scroll alpha listener gets 0 at the
 * top up to 255 once the list has scrolled its limit height plus its extra height.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ScrollAlphaChangeListener {
        /** The header alpha, 0 at the top to 255. */
        void onAlphaChange(int alpha);

        /** Height in pixels over which the alpha changes. */
        int setLimitHeight();

        /** Extra height in pixels added to that distance (e.g. a banner in the header). */
        int setExtraHeight();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final ArrowRefreshHeader refreshHeader;
    private final LoadingMoreFooter defaultFootView;
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private ScrollAlphaChangeListener scrollAlphaChangeListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private int limitNumberToCallLoadMore = 1;
    private float lastY = -1;
    private int scrolledY;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ArrowRefreshHeader(context);
        defaultFootView = new LoadingMoreFooter(context);
        footView = defaultFootView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            setFooterState(LoadingMoreFooter.STATE_COMPLETE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Load-more starts when the last visible row is within this many rows of the end. */
    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    /** Style of the refresh header's progress; this stand-in has one look, so it is not used. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Style of the footer's progress; this stand-in has one look, so it is not used. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        scrollAlphaChangeListener = listener;
    }

    /** Shown instead of the list while the adapter has no items. */
    public void setEmptyView(View view) {
        emptyView = view;
        checkEmpty();
    }

    public LoadingMoreFooter getDefaultFootView() {
        return defaultFootView;
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    /** Adds a header row below the refresh header, above the items. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Uses the given view as the load-more footer; the callback is told of each footer state. */
    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footerCallBack = callBack;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (footerCallBack != null) {
            footerCallBack.onLoadMoreComplete(footView);
        } else {
            setFooterState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        if (footerCallBack != null) {
            footerCallBack.onSetNoMore(footView, noMore);
        } else {
            setFooterState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    /** Clears the load-more state (loading, no more) so paging starts afresh; a refresh in progress goes on. */
    public void reset() {
        // Clears only the no-more flag and the loading state, so the refresh header keeps its
        // state; XRecyclerView's reset also calls loadMoreComplete and refreshComplete.
        setNoMore(false);
    }

    private void setFooterState(int state) {
        if (footView == defaultFootView) {
            defaultFootView.setState(state);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null || innerAdapter == null) {
            return;
        }
        boolean empty = innerAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || refreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // A StaggeredGridLayoutManager returns early here, so staggered lists never load more in
        // this stub; XRecyclerView also reads their last visible positions and takes the largest.
        // Grid layouts pass, as GridLayoutManager extends LinearLayoutManager.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // In this stub, load-more fires as soon as the last visible row is near the end, even when
        // every row fits on one screen. XRecyclerView also requires the layout's item count to
        // exceed its child count.
        if (lastVisible >= wrapAdapter.getItemCount() - limitNumberToCallLoadMore) {
            isLoadingData = true;
            if (footerCallBack != null) {
                footView.setVisibility(View.VISIBLE);
                footerCallBack.onLoadingMore(footView);
            } else {
                setFooterState(LoadingMoreFooter.STATE_LOADING);
            }
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollAlphaChangeListener == null) {
            return;
        }
        scrolledY = canScrollVertically(-1) ? Math.max(0, scrolledY + dy) : 0;
        int distance = scrollAlphaChangeListener.setLimitHeight() + scrollAlphaChangeListener.setExtraHeight();
        int alpha;
        if (scrolledY <= 0) {
            alpha = 0;
        } else if (distance <= 0 || scrolledY >= distance) {
            alpha = 255;
        } else {
            alpha = 255 * scrolledY / distance;
        }
        scrollAlphaChangeListener.onAlphaChange(alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lastY == -1) {
            lastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                if (pullRefreshEnabled && loadingListener != null && isOnTop()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && loadingListener != null && isOnTop() && refreshHeader.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private int headerCount() {
            return 1 + headerViews.size();
        }

        private boolean hasFooter() {
            return loadingMoreEnabled && footView != null;
        }

        @Override
        public int getItemCount() {
            return headerCount() + (innerAdapter == null ? 0 : innerAdapter.getItemCount()) + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return HEADER_INIT_INDEX + position - 1;
            }
            int inner = position - headerCount();
            if (inner < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCount();
            if (position >= headerCount() && inner < innerAdapter.getItemCount()) {
                return innerAdapter.getItemId(inner);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footView);
            }
            if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(viewType - HEADER_INIT_INDEX));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - headerCount();
            if (position >= headerCount() && inner < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
