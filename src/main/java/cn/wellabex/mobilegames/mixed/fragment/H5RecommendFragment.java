/*
 * Shows the recommended H5 game list on top of ProductListFragment. Its header holds up to two top
 * images, a titled grid and separators. loadData sets list type 77 before the base load.
 * onBeforeLoad builds the header once and registers a RefreshListener whose onUpdate fills the
 * grid from bottomList and passes h5AdvList to initAdapter for the two images. Umeng page timing
 * is reported on resume and pause, and the remaining overrides forward to the base class.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.HomeHotGridAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

/**
 * H5-推荐
 */
public class H5RecommendFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {

    /**
     * Holder for headerRoot's views. It stays null until the first onBeforeLoad, and both the
     * listener and initAdapter rely on it being set.
     */
    private HeaderView headerView;

    /**
     * The null check on this field makes onBeforeLoad build and attach the header only once.
     */
    private View headerRoot;

    private boolean firstLoad = true;

    /**
     * Building a HeaderView binds all six fields, so the header layout must contain every id.
     */
    public static class HeaderView {
        @BindView(R.id.iv_bt_top_one)
        ImageView ivBtTopOne;

        @BindView(R.id.iv_bt_top_two)
        ImageView ivBtTopTwo;

        @BindView(R.id.tv_bt_recommend_title)
        TextView tvBtRecommendTitle;

        @BindView(R.id.v_line_one)
        View vLineOne;

        @BindView(R.id.view_separate_two)
        View viewSeparateTwo;

        @BindView(R.id.gv_h5_recommend_header)
        NoScrollGridView gvH5RecommendHeader;

        public HeaderView(View root) {
            ButterKnife.bind(this, root);
        }
    }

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
        // Each load started here sets list type 77 first, so the base request reads that value.
        setListType(77);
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
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onBeforeLoad() {
        // The header is inflated, given its listener and added to listView only on the
        // first load. Later loads reuse it, so it is never added twice.
        if (headerRoot == null) {
            // Inflated without a parent, then handed to listView as a header further down.
            headerRoot = View.inflate(activity, R.layout.tingwan_h5_recommend_header, null);
            headerView = new HeaderView(headerRoot);
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    // The grid, its title and both separators are shown or hidden together; a null
                    // or empty bottomList hides all four.
                    if (bottomList != null && bottomList.size() > 0) {
                        headerView.tvBtRecommendTitle.setVisibility(View.VISIBLE);
                        headerView.vLineOne.setVisibility(View.VISIBLE);
                        headerView.viewSeparateTwo.setVisibility(View.VISIBLE);
                        headerView.gvH5RecommendHeader.setVisibility(View.VISIBLE);
                        // A fresh HomeHotGridAdapter over the current bottomList is installed on
                        // every update, with tingwan_h5_recommend_header_gv_item as the layout of
                        // each cell.
                        HomeHotGridAdapter hotGridAdapter = new HomeHotGridAdapter(activity, bottomList, R.layout.tingwan_h5_recommend_header_gv_item);
                        headerView.gvH5RecommendHeader.setAdapter(hotGridAdapter);
                    } else {
                        headerView.tvBtRecommendTitle.setVisibility(View.GONE);
                        headerView.vLineOne.setVisibility(View.GONE);
                        headerView.viewSeparateTwo.setVisibility(View.GONE);
                        headerView.gvH5RecommendHeader.setVisibility(View.GONE);
                    }
                    // initAdapter needs a non-null list; without one, both top images are hidden
                    // here.
                    if (h5AdvList != null) {
                        initAdapter();
                    } else {
                        headerView.ivBtTopOne.setVisibility(View.GONE);
                        headerView.ivBtTopTwo.setVisibility(View.GONE);
                    }

                }
            });
            // Attached before super.onBeforeLoad, so the header is in place when the base pre-load
            // step runs.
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
     * 显示前两张顶部推荐图，点击进入详情页
     */
    public void initAdapter() {
        // Each image needs its own entry. With one entry, image one shows and image two hides;
        // with none, both hide. Requires a non-null h5AdvList and a built headerView.
        if (h5AdvList.size() >= 1) {
            headerView.ivBtTopOne.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(h5AdvList.get(0).getLogo(), R.drawable.icon_default, R.drawable.icon_default, headerView.ivBtTopOne, 48, 20);
            // The handler looks up entry 0 when tapped, so it opens whatever entry is first at
            // that time and passes that entry's id and name to SoftDetailActivity.
            headerView.ivBtTopOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", h5AdvList.get(0).getId());
                    bundle.putString("appname", h5AdvList.get(0).getName());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);

                }

            });
        } else {
            headerView.ivBtTopOne.setVisibility(View.GONE);
        }
        // The second entry is checked on its own, whatever happened with the first image.
        if (h5AdvList.size() >= 2) {
            headerView.ivBtTopTwo.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(h5AdvList.get(1).getLogo(), R.drawable.icon_default, R.drawable.icon_default, headerView.ivBtTopTwo, 48, 20);
            // Reads entry 1 at tap time and opens SoftDetailActivity with that entry's id and
            // name, the same way as the first image.
            headerView.ivBtTopTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", h5AdvList.get(1).getId());
                    bundle.putString("appname", h5AdvList.get(1).getName());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);

                }

            });
        } else {
            headerView.ivBtTopTwo.setVisibility(View.GONE);
        }
    }
}
