/*
 * A ProductActivity that adds an app header row above the parent's list. Every override except
 * initHeader only delegates to super, so paging, loading, clicks, key handling and adapter
 * creation behave exactly as in ProductActivity. initHeader inflates soft_item_view, keeps its
 * logo, rating, name and bottom-left views in fields, and attaches it to the inherited listView
 * before the parent's header setup runs.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;

import com.tingwan.android.R;

public class GiftListActivity extends ProductActivity {
    /**
     * Views inside the header row; they are null until initHeader runs and are only assigned in
     * this class.
     */
    private RatingBar ratingBar;
    private TextView bottomLeftView;
    private LinearLayout headerView;
    private ImageView logoView;
    private TextView nameView;

    @Override
    public boolean initParams(Bundle bundle) {
        return super.initParams(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void showState(int state) {
        super.showState(state);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void loadPage(int page) {
        super.loadPage(page);
    }

    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public void setKeyword(String keyword) {
        super.setKeyword(keyword);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDataLoaded(int action, Object result) {
        super.onDataLoaded(action, result);
    }

    @Override
    public void onLoadError(int action, int errorCode) {
        super.onLoadError(action, errorCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public BaseBindingAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected void initHeader() {
        // Inflated with a null parent, so the layout_ attributes on the layout's root get no
        // parent to apply them during inflation.
        headerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.soft_item_view, null);
        logoView = (ImageView) headerView.findViewById(R.id.soft_logo);
        ratingBar = (RatingBar) headerView.findViewById(R.id.soft_rating_bar);
        nameView = (TextView) headerView.findViewById(R.id.soft_name);
        bottomLeftView = (TextView) headerView.findViewById(R.id.bottom_left);
        // addHeaderView runs before super.initHeader, so the parent's header code runs with this
        // row already in the list.
        listView.addHeaderView(headerView);
        super.initHeader();
    }

    @Override
    protected int getPageSize() {
        return super.getPageSize();
    }

    @Override
    public boolean hasMore() {
        return super.hasMore();
    }

    @Override
    public boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public void loadMore() {
        super.loadMore();
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
    }

    @Override
    public int getPage() {
        return super.getPage();
    }

    @Override
    public int getTotal() {
        return super.getTotal();
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
