/*
 * Shows one ranking list whose list type, keyword and title are set through chained setters before
 * loading. loadData sends rankType as the list type and subtitle as the keyword. Before loading,
 * rank types 74, 83 and 79 add the common rank header with their own icon, and 84 adds the
 * emulator header. Any other type gets no header. The header is refilled on each refresh by
 * building a RankCardHolder over the inherited pinnedItems. Analytics page names include the rank
 * type and title.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.share.RankCardHolder;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

/**
 * 通用的排行榜
 */
public class CommenFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback {

    //标题和副标题
    private String title;
    private String subtitle;
    //头部
    private View headerView;
    private int rankType;
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldLoad(Bundle savedInstanceState) {
        return super.shouldLoad(savedInstanceState);
    }

    /**
     * 设置类型
     */
    public CommenFragment setRankType(int type) {
        rankType = type;
        return this;
    }

    /**
     * 设置名字
     */
    public CommenFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置副标题
     */
    public CommenFragment setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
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
        //布局一样，不同的是类型
        setListType(rankType);
        // The subtitle is used as the search keyword for the load.
        setKeyword(subtitle);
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
        //根据类型添加排行榜头部图标

        switch (rankType) {
            case 74:
                addHeaderIcon(R.drawable.tingwan_rank_icon_bt);
                break;
            case 83:
                addHeaderIcon(R.drawable.tingwan_rank_icon_mobile_game);
                break;
            case 79:
                addHeaderIcon(R.drawable.tingwan_rank_icon_h5);
                break;
            case 84:
                addRankHeader(R.drawable.tingwan_rank_icon_emu, true);
                break;
            default:
                break;
        }
        super.onBeforeLoad();
    }

    private void addHeaderIcon(int rawId) {
        addRankHeader(rawId, false);
    }

    /**
     * 排行榜显示排名
     */
    private void addRankHeader(final int rawId, final boolean isEmu) {


        // Only the first call inflates the header and registers the listener. rawId and isEmu are
        // fixed by that first call.
        if (headerView == null) {
            if (isEmu) {
                headerView = View.inflate(activity, R.layout.tingwan_emu_rank_header, null);

            } else {
                headerView = View.inflate(activity, R.layout.tingwan_common_rank_header, null);
            }
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    if (isEmu) {
                        // A new holder is built over the same header view on every refresh, using
                        // the pinnedItems current at that moment. No holder instance is kept.
                        new RankCardHolder(headerView, pinnedItems, activity, isEmu, true);
                    } else {
                        new RankCardHolder(headerView, pinnedItems, activity, rawId);
                    }
                }
            });
            // The header is added inside the null check, so it is added only once.
            listView.addHeaderView(headerView);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page name joins the class name, rank type and title. For example, type 74 and title
        // "A" give "…CommenFragment:74 A". A title that was never set shows as "null". The name
        // must match the one used in onResume for the pair to match.
        MobclickAgent.onPageEnd(getClass().getName() + ":" + rankType + " " + title);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName() + ":" + rankType + " " + title);
    }

}
