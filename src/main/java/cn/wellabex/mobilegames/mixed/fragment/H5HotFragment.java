/*
 * Shows the hot H5 game list on top of ProductListFragment. A header holds a horizontal hot strip
 * and one top recommendation image. loadData sets list type 78 before the base load. onBeforeLoad
 * builds the header once and registers a RefreshListener whose onUpdate shows or hides parts of
 * the header from hotList and h5AdvList, calling initAdapter for the image. Umeng page timing is
 * reported on resume and pause, and the other overrides forward to the base class.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanH5HotHeaderRecAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

/**
 * H5-热门
 */

public class H5HotFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {



    /**
     * Inflated header root. It stays null until the first onBeforeLoad, and that method's null
     * check uses it to build the header only once.
     */
    private View headerRoot;



    /**
     * Holder for headerRoot's views. The listener and initAdapter both assume onBeforeLoad has
     * already set it.
     */
    private HeaderView headerView;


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
     * The constructor binds all five fields at once, so the root it gets must contain every id or
     * binding fails.
     */
    public static class HeaderView {
        @BindView(R.id.rv_h5_hot)
        RecyclerView rvH5Hot;//热门列表

        @BindView(R.id.view_separate)
        View viewSeparate;//分割线

        @BindView(R.id.iv_bt_new_top)
        ImageView ivBtNewTop;//顶部推荐图

        @BindView(R.id.v_line_one)
        View vLineOne;//上边分割线

        @BindView(R.id.tv_h5_hot_title)
        View tvH5HotTitle;//热门列表标题

        public HeaderView(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean shouldLoad(Bundle savedInstanceState) {
        return super.shouldLoad(savedInstanceState);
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
    public void setListType(int listType) {
        super.setListType(listType);
    }

    @Override
    public void loadData() {
        // The list type is set before delegating, so each load started here asks the base class
        // for list type 78.
        setListType(78);
        super.loadData();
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
    public void onDataLoaded(int action, Object result) {
        super.onDataLoaded(action, result);
    }

    @Override
    public void onLoadError(int action, int errorCode) {
        super.onLoadError(action, errorCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected void onBeforeLoad() {
        // The header is inflated, given its listener and added to listView only on the
        // first load. Later loads reuse it, so it is never added twice.
        if (headerRoot == null) {
            // Inflated with the fragment's activity and no parent, then attached to listView as a
            // header further down.
            headerRoot = View.inflate(activity, R.layout.tingwan_h5_hot_header, null);
            headerView = new HeaderView(headerRoot);
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    // A null or empty hotList hides the strip, its title and both separators
                    // together; otherwise all four are shown.
                    if (hotList != null && hotList.size() > 0) {
                        headerView.rvH5Hot.setVisibility(View.VISIBLE);
                        headerView.viewSeparate.setVisibility(View.VISIBLE);
                        headerView.vLineOne.setVisibility(View.VISIBLE);
                        headerView.tvH5HotTitle.setVisibility(View.VISIBLE);
                        // A new horizontal layout manager and adapter are made on each update, so
                        // the strip always reflects the current hotList.
                        headerView.rvH5Hot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                        TingWanH5HotHeaderRecAdapter hotRecAdapter = new TingWanH5HotHeaderRecAdapter(activity, hotList);
                        headerView.rvH5Hot.setAdapter(hotRecAdapter);
                    } else {
                        headerView.rvH5Hot.setVisibility(View.GONE);
                        headerView.viewSeparate.setVisibility(View.GONE);
                        headerView.vLineOne.setVisibility(View.GONE);
                        headerView.tvH5HotTitle.setVisibility(View.GONE);
                    }
                    // initAdapter reads h5AdvList.size(), so it is called only when the list
                    // exists; a null list hides the top image directly instead.
                    if (h5AdvList != null) {
                        initAdapter();
                    } else {
                        headerView.ivBtNewTop.setVisibility(View.GONE);
                    }

                }
            });

            // Added before super.onBeforeLoad runs, so the header is already in the list when the
            // base pre-load step executes.
            listView.addHeaderView(headerRoot);
        }
        super.onBeforeLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示顶部推荐图，点击进入详情页
     */
    public void initAdapter() {
        // Only the first entry is shown. With an empty list the image is hidden.
        if (h5AdvList.size() >= 1) {
            // Needs a non-null h5AdvList and a built headerView; the listener checks the list
            // before calling, and onBeforeLoad builds the header first.
            headerView.ivBtNewTop.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(App.getApplication(), h5AdvList.get(0).getLogo(), R.drawable.icon_default, R.drawable.icon_default, headerView.ivBtNewTop);
            // The handler reads h5AdvList.get(0) when tapped, not when bound, so it opens the
            // entry that is first at that moment. Its id and name go to SoftDetailActivity in a
            // Bundle.
            headerView.ivBtNewTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", h5AdvList.get(0).getId());
                    bundle.putString("appname", h5AdvList.get(0).getName());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);

                }

            });
        } else {
            headerView.ivBtNewTop.setVisibility(View.GONE);
        }

    }
}
