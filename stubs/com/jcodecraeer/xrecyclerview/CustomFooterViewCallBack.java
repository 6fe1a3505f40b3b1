/*
 * Stand-in for XRecyclerView's custom footer callback (the jcodecraeer XRecyclerView is not served
 * by any registry). XRecyclerView calls it with the footer view that setFootView was given.
 */
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    /** A load-more has started: show the footer's loading state. */
    void onLoadingMore(View yourFooterView);

    /** The load-more finished. */
    void onLoadMoreComplete(View yourFooterView);

    /** The list was marked as having (or no longer having) no more pages. */
    void onSetNoMore(View yourFooterView, boolean noMore);
}
