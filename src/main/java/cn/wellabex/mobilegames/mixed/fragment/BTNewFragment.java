/*
 * Product list page with an extra header above the list: a grid that shows recommended items four
 * at a time, a button that cycles through those grid pages, and a banner image taken from the
 * first ad entry. loadData fixes the list type before the inherited load runs. onBeforeLoad
 * inflates the header once, adds it to the list and registers a refresh listener. Each refresh
 * rebuilds the grid from the inherited bottomList and the banner from advBeans. gridPage and
 * pageCount are shared with the click handler that moves between grid pages.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.HomeHotGridViewAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

import java.util.HashMap;
import java.util.List;

public class BTNewFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {
    private HeaderView header;
    private View headerRoot;
    private HomeHotGridViewAdapter gridAdapter;

    private Animation changeAnimation;
    private final int gridPageSize = 4; // 分页的大小,4个
    private int pageCount; // 总页数
    /**
     * Zero-based index of the grid page shown; the click handler keeps it in the range 0 to
     * pageCount-1.
     */
    private int gridPage = 0;
    private boolean flagEnabled = true;


    /**
     * Holds the header widgets; the generated binding fills the fields when the holder is built
     * from the header root.
     */
    public static class HeaderView {
        @BindView(R.id.bt_header_img_change)
        ImageView btHeaderImgChange;
        @BindView(R.id.ll_change)
        LinearLayout llChange;
        @BindView(R.id.rl_bt_new_title)
        RelativeLayout rlBtNewTitle;
        @BindView(R.id.gv_bt_editors_recommend)
        NoScrollGridView gvBtEditorsRecommend;
        @BindView(R.id.view_separate)
        View viewSeparate;
        @BindView(R.id.iv_bt_new_top)
        ImageView ivBtNewTop;

        public HeaderView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldLoad(Bundle state) {
        return super.shouldLoad(state);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean more) {
        super.setHasMore(more);
    }

    @Override
    public void setListType(int type) {
        super.setListType(type);
    }

    @Override
    public void loadData() {
        // The list type is set on every load, before the inherited loadData runs.
        setListType(73);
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
    public void onDataLoaded(int action, Object data) {
        super.onDataLoaded(action, data);
    }

    @Override
    public void onLoadError(int action, int error) {
        super.onLoadError(action, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_change:
                header.btHeaderImgChange.startAnimation( changeAnimation);
                // Wraps to the first page after the last one: with pageCount 3 the index goes 0,
                // 1, 2, 0. changeAnimation is loaded only when there are more than four items,
                // which is also the only case in which this click listener is set.
                if (gridPage==(pageCount-1)){
                    gridPage=0;
                }else{
                    gridPage++;
                }
                createSiftAdapter();
                break;
        }
    }

    @Override
    protected void onBeforeLoad() {
        // The guard ensures the header is inflated, bound and added to the list only once, however
        // many times this method runs.
        if (headerRoot == null) {
            headerRoot = View.inflate(activity, R.layout.tingwan_bt_new_header, null);
            header = new HeaderView(headerRoot);
            // The listener runs on each data refresh and reads the inherited bottomList and
            // advBeans at that moment.
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    // With a null or empty list, the grid, its title and the separator keep the
                    // visibility the layout gives them.
                    if(bottomList != null&&bottomList.size() > 0){
                        header.rlBtNewTitle.setVisibility(View.VISIBLE);
                        header.gvBtEditorsRecommend.setVisibility(View.VISIBLE);
                        header.viewSeparate.setVisibility(View.VISIBLE);
                        int totalCount = bottomList.size();
                        if(totalCount > 4){//大于4个的时候才显示换一换
                            header.llChange.setVisibility(View.VISIBLE);
                            // The click listener and the animation are set up only when there is a
                            // second grid page to switch to.
                            header.llChange.setOnClickListener(BTNewFragment.this);
                            changeAnimation= AnimationUtils.loadAnimation(header.btHeaderImgChange.getContext(),
                                    R.anim.game_change_img_anim);
                            DecelerateInterpolator interpolator = new DecelerateInterpolator();
                            changeAnimation.setInterpolator(interpolator);
                        }
                        // Ceiling of the item count divided by four: 10 items give 10/4+1 = 3
                        // pages, and 8 items give exactly 2.
                        pageCount = ((totalCount % gridPageSize == 0) ? (totalCount / gridPageSize) : (totalCount / gridPageSize + 1));
                        createSiftAdapter();
                    }
                    // The banner is refreshed whenever ad data exists, independent of the grid.
                    if (advBeans != null) {
                        initAdapter();
                    }
                }
            });
            listView.addHeaderView(headerRoot);
        }
        super.onBeforeLoad();
    }

    /**
     * Takes the current page's slice of bottomList. For 10 items on page 2, start is 8 and end 12
     * is clamped to 10, giving two items. subList returns a view backed by bottomList, not a copy.
     */
    private void createSiftAdapter(){
        int start = gridPage * gridPageSize;
        int end = ((gridPage + 1) * gridPageSize);
        if (end >= bottomList.size()) {
            end = bottomList.size();
        }
        List<HashMap<String, Object>> gridData = bottomList.subList(start, end);

        setGridData(gridData);
    }

    /**
     * The first call creates the adapter with this page and attaches it to the grid; later calls
     * only swap its items, so the grid keeps one adapter.
     */
    public void setGridData(List<HashMap<String, Object>> gridData){
        if(gridAdapter==null){
            gridAdapter = new HomeHotGridViewAdapter( activity, gridData,R.layout.tingwan_bt_new_header_gv_item );
            gridAdapter.initData();
            gridAdapter.setBtGame(true);
            header.gvBtEditorsRecommend.setAdapter(gridAdapter);
        }else{
            gridAdapter.setItems(gridData);
        }
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return super.onCreateView(inflater, container, state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The grid adapter is removed from the session's observers when the view is torn down.
        session.deleteObserver(gridAdapter);
    }

    public void initAdapter() {
        // Only the first ad entry is used. Its logo fills the banner, with the default icon as
        // both placeholder and error image, and a click opens the detail screen with its app id,
        // passing its word as the app name.
        if (advBeans.size() >= 1) {
            header.ivBtNewTop.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(App.getApplication(),advBeans.get( 0 ).getLogo(), R.drawable.icon_default, R.drawable.icon_default, header.ivBtNewTop);
            header.ivBtNewTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The entry is read again at click time, so the bundle reflects advBeans as it
                    // is at that moment.
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", advBeans.get(0).getAppid());
                    bundle.putString("appname", advBeans.get(0).getWord());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
                }
            });
        }
    }
}
