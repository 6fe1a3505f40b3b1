/*
 * Shows the hot tab of the mobile game center as a product list of type 81, with a header above it
 * that holds a horizontal recommendation strip. Most overrides only pass through to
 * ProductListFragment. The work is in loadData, which sets the list type before loading, and
 * onBeforeLoad, which builds the header once and registers a refresh listener. When the listener
 * fires and bottomList has entries, the header's recommendation views are made visible and a
 * RecAdapter is attached to its RecyclerView. Page start and end are reported to MobclickAgent.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.RecAdapter;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

/**
 * 手游中心热门
 */
public class MobileGameHotFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {
    /**
     * Both stay null until the first onBeforeLoad; headerRoot being null is the test that builds
     * the header only once.
     */
    private HeaderView header;
    private View headerRoot;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldLoad(Bundle args) {
        return super.shouldLoad(args);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
    }

    @Override
    public void setListType(int type) {
        super.setListType(type);
    }

    @Override
    public void loadData() {
        // Set before super.loadData so the load it starts uses list type 81.
        setListType(81);
        super.loadData();
    }

    /**
     * Holds the header layout's views; the constructor binds them by id, so the view passed in
     * must contain every bound id or binding fails.
     */
    public static class HeaderView {
        @BindView(R.id.tv_h5_hot_title)
        TextView tvH5HotTitle;
        @BindView(R.id.iv_bt_new_top)
        ImageView ivBtNewTop;
        @BindView(R.id.tv_hot_game_title)
        TextView tvHotGameTitle;
        @BindView(R.id.view_separate)
        View viewSeparate;
        @BindView(R.id.v_line_one)
        View vLineOne;

        public HeaderView(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.rv_h5_hot)
        RecyclerView rvH5Hot;

    }

    @Override
    public AppListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected int getInitialCount() {
        return super.getInitialCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDataLoaded(int type, Object data) {
        super.onDataLoaded(type, data);
    }

    @Override
    public void onLoadError(int type, int reason) {
        super.onLoadError(type, reason);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        super.onItemClick(adapterView, view, index, id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onBeforeLoad() {
        if (headerRoot == null) {
            // Inflated with no parent because it is attached to the list later as a header view.
            headerRoot = View.inflate(activity, R.layout.tingwan_h5_hot_header, null);
            header = new HeaderView(headerRoot);
            header.tvHotGameTitle.setText(getResources().getString(R.string.hot_search_game));
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    // When bottomList is null or empty nothing changes, so the header's
                    // recommendation views keep whatever visibility the layout gives them.
                    if ((bottomList != null) && (bottomList.size() > 0)) {
                        header.rvH5Hot.setVisibility(View.VISIBLE);
                        header.viewSeparate.setVisibility(View.VISIBLE);
                        header.vLineOne.setVisibility(View.VISIBLE);
                        header.tvH5HotTitle.setVisibility(View.VISIBLE);
                        header.tvH5HotTitle.setText(getResources().getString(R.string.tingwan_recommend_text));
                        // Each update with data creates a new layout manager and adapter,
                        // replacing those set by any earlier update.
                        header.rvH5Hot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                        RecAdapter recAdapter = new RecAdapter(activity, bottomList, R.layout.tingwan_mobile_game_header_rec_item);
                        recAdapter.setShowSize(true);
                        header.rvH5Hot.setAdapter(recAdapter);
                        recAdapter.setRecyclerView(header.rvH5Hot);
                    }
                }
            });
            // Inside the null check, so the header is added to the list only once even though
            // onBeforeLoad can run before every load.
            listView.addHeaderView(headerRoot);
        }
        // The parent's pre-load steps run on every call, after the header has been set up.
        super.onBeforeLoad();
    }


}
