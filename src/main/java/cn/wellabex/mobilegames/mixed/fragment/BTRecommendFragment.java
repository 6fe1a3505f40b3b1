/*
 * Shows the BT picks page as a product list of type 72, with a header added above the list. On the
 * first onBeforeLoad the header is inflated once and bound into a HeaderView. A RefreshListener is
 * registered that rebuilds the header on each refresh from three inherited collections: topList
 * fills a horizontal RecyclerView, bottomList fills a nested MyListView, and advBeans fills two
 * image slots. Each section is hidden when its data is absent. Most other overrides only delegate
 * to ProductListFragment. Page start and end are reported to analytics on resume and pause.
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

import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanSearchRecAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

/**
 *
 * BT游戏精选页面
 */
public class BTRecommendFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {

    //BT推荐头部（精选头部）
    private View headerView;
    /**
     * Rebuilt on each refresh that brings a non-empty bottomList. Its view finder resolves
     * positions in the nested list, not in the outer one.
     */
    private AppListAdapter recommendAdapter;
    /**
     * Holds the bound header views. It is null until the first onBeforeLoad, and the refresh
     * listener and getChildViewAt depend on it.
     */
    private HeaderView headerHolder;
    private boolean isFirst=true;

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

    /**
     * The type is set before super.loadData() on every load, so a later load cannot run with a
     * different list type.
     */
    @Override
    public void loadData() {
        //BT精选为72
        setListType(72);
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
    public void onDataLoaded(int what, Object obj) {
        super.onDataLoaded(what, obj);
    }

    @Override
    public void onLoadError(int what, int error) {
        super.onLoadError(what, error);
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
        // The null check makes the header inflate, the listener registration and addHeaderView run
        // only once. A second pass would add another copy of the header to the list.
        if (headerView ==null){
            //加载界面视图
            headerView =View.inflate(activity,R.layout.tingwan_bt_recommend_header,null);
            //创建内部类HeaderView，作用是对布局绑定
            headerHolder=new HeaderView(headerView);
            //设置布局管理器LayoutManager，水平方向显示item，布局不反向
            headerHolder.btRecommendRecyclerview.setLayoutManager(new LinearLayoutManager(App.getApplication(), LinearLayoutManager.HORIZONTAL, false));

            //添加监听器存放list集合，刷新界面
            setListener(new RefreshListener() {
                // Runs on each refresh. A section is shown when its list has items and hidden when a
                // later refresh brings an empty list.
                @Override
                public void onUpdate() {
                    //加载精选Header
                    if (topList!=null&&topList.size()>0){
                        //点击更多
                        headerHolder.tvBtRecommendTitle.setVisibility(View.VISIBLE);
                        headerHolder.tvBtRecommentMore.setVisibility(View.VISIBLE);
                        // The listener is replaced on each refresh. The list key and title are
                        // stored in the session before GameListActivity is opened.
                        headerHolder.tvBtRecommentMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                session.selectCategory("btyouxi");
                                session.setTitle("BT游戏精选");


                                AppUtils.startActivity(activity, GameListActivity.class);

                            }
                        });
                        // Both the list and the separator are shown again here, because an earlier
                        // refresh with an empty topList may have hidden them. A new adapter is
                        // built from the current topList on every refresh.
                        headerHolder.btRecommendRecyclerview.setVisibility(View.VISIBLE);
                        headerHolder.viewSeparate.setVisibility(View.VISIBLE);
                        //设置适配器
                        TingWanSearchRecAdapter btRecommendAdapter=new TingWanSearchRecAdapter(activity,topList);
                        headerHolder.btRecommendRecyclerview.setAdapter(btRecommendAdapter);

                    } else {
                        // A null or empty topList hides the title, "more" link, list and separator
                        // together, so no empty section remains.
                        headerHolder.tvBtRecommendTitle.setVisibility(View.GONE);
                        headerHolder.tvBtRecommentMore.setVisibility(View.GONE);
                        headerHolder.btRecommendRecyclerview.setVisibility(View.GONE);
                        headerHolder.viewSeparate.setVisibility(View.GONE);
                    }

                    //条目的列表
                    if (bottomList!=null&&bottomList.size()>0){
                        headerHolder.viewSeparateTwo.setVisibility(View.VISIBLE);
                        headerHolder.lvBtRecommendListview.setVisibility(View.VISIBLE);
                        // The key array and id array pair by index. For example "icon_url" goes to
                        // soft_logo, "title" to soft_name, "product_download" to rank_ip_bar, and
                        // so on, with "is_gift" going to iv_is_gift. Both arrays must stay the
                        // same length and order.
                        recommendAdapter = new AppListAdapter(activity,
                                listView, bottomList, R.layout.item_game_view,
                                new String[]{"icon_url", "title", "product_download",
                                        "app_size", "briefsummary", "tagname","is_gift"},
                                new  int[]{R.id.soft_logo, R.id.soft_name, R.id.rank_ip_bar,
                                        R.id.tagView, R.id.bottom_left, R.id.tv_rank,R.id.iv_is_gift});
                        //按位置查找当前可见的条目View
                        recommendAdapter.setViewFinder(new AppListAdapter.ViewFinder() {
                            @Override
                            public View findViewAt(int pos) {
                                // Positions handed to the finder are mapped onto the nested list's
                                // visible children by getChildViewAt.
                                return getChildViewAt(pos);
                            }
                        });
                        recommendAdapter.init();
                        headerHolder.lvBtRecommendListview.setAdapter(recommendAdapter);
                        headerHolder.lvBtRecommendListview.bindItemClick(headerHolder.lvBtRecommendListview, recommendAdapter, activity);

                    } else {
                        headerHolder.viewSeparateTwo.setVisibility(View.GONE);
                        headerHolder.lvBtRecommendListview.setVisibility(View.GONE);
                    }

                    //顶部图标
                    if (advBeans!=null){
                        // Any non-null advBeans goes to initAdapter, which checks the size there.
                        // An empty list hides both icons in initAdapter.
                        initAdapter();
                    } else {
                        headerHolder.ivBtTopOne.setVisibility(View.GONE);
                        headerHolder.ivBtTopTwo.setVisibility(View.GONE);
                    }
                }
            });


            // The header is added to the outer fragment list, not to the nested list. It is added
            // inside the null check, so it is added only once.
            listView.addHeaderView(headerView);

        }



        // The superclass step runs on every call, whether or not the header was just created.
        super.onBeforeLoad();
    }

    /**
     * Returns the on-screen row for an adapter position in the nested list, or null when that row
     * is scrolled off. getChildAt counts only the views that are currently attached, so the first
     * visible position is subtracted. For example, with 1 header, visible positions 3 to 7 and pos
     * 5, the child index is 1 + (5 - 3) = 3. A pos of 8 returns null.
     */
    public View getChildViewAt(int pos) {
        // ListView的 HeaderView的数量
        int headerViewCount = headerHolder.lvBtRecommendListview.getHeaderViewsCount();
        // 可见View中第一个View的position
        int firstVisiblePos = headerHolder.lvBtRecommendListview.getFirstVisiblePosition();
        // 可见View中最后一个View的position
        int lastVisiblePos = headerHolder.lvBtRecommendListview.getLastVisiblePosition();
        // 如果当前的position在可视范围内，则返回指定View，否则返回null
        if (pos <= lastVisiblePos && pos >= firstVisiblePos) {
            return headerHolder.lvBtRecommendListview.getChildAt(headerViewCount + (pos - firstVisiblePos));
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //顶部两个图标处理
    public void initAdapter() {
        // Fills up to two icon slots from advBeans, indexes 0 and 1. With one bean only the first
        // icon shows. Extra beans beyond two are ignored.
        if (advBeans.size() >= 1) {
            headerHolder.ivBtTopOne.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(advBeans.get(0).getLogo(), R.drawable.icon_default,
                    R.drawable.icon_default, headerHolder.ivBtTopOne, 48, 20);
            headerHolder.ivBtTopOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The bean is read from advBeans when the click happens, not when the listener
                    // is set. A list replaced in the meantime therefore supplies the id and name.
                    bundle.putString("appid", advBeans.get(0).getAppid());
                    bundle.putString("appname", advBeans.get(0).getWord());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
                }
            });
        } else {
            headerHolder.ivBtTopOne.setVisibility(View.GONE);
        }
        if (advBeans.size() >= 2) {
            headerHolder.ivBtTopTwo.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(advBeans.get(1).getLogo(), R.drawable.icon_default,
                    R.drawable.icon_default, headerHolder.ivBtTopTwo, 48, 20);
            headerHolder.ivBtTopTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", advBeans.get(1).getAppid());
                    bundle.putString("appname", advBeans.get(1).getWord());
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
                }
            });
        } else {
            headerHolder.ivBtTopTwo.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, under the same class-name key, so each visible
        // stretch of the page is reported as one page view.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }


    /**
     * The fields are package-private because the binding class assigns them directly. Each field
     * is filled when the constructor calls ButterKnife.bind on the header root.
     */
    public static class HeaderView{
        @BindView(R.id.iv_bt_top_one)
        ImageView ivBtTopOne;
        @BindView(R.id.tv_bt_recommend_title)
        TextView tvBtRecommendTitle;
        @BindView(R.id.tv_bt_recomment_more)
        TextView tvBtRecommentMore;
        @BindView(R.id.bt_recommend_recyclerview)
        RecyclerView btRecommendRecyclerview;
        @BindView(R.id.view_separate)
        View viewSeparate;
        @BindView(R.id.lv_bt_recommend_listview)
        MyListView lvBtRecommendListview;
        @BindView(R.id.view_separate_two)
        View viewSeparateTwo;
        @BindView(R.id.iv_bt_top_two)
        ImageView ivBtTopTwo;
        public HeaderView(View itemView) {
            ButterKnife.bind(this,itemView);
        }
    }

}
