/*
 * Shows the game categories in a grid and opens a game list for the tapped one. onCreate selects
 * the "quanbu" category and starts a server request for the category list. The view is inflated
 * once and first fills the grid from the category JSON cached in UserPrefs. A later reply with
 * what 35 overwrites that cache and redraws the grid. Taps open EmuGameListActivity for emulator
 * categories, or store the category and title in the session and open GameListActivity. refresh
 * only updates the search bar badge.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.EmuGameListActivity;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.RankCateGridAdapter;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.RankCate;
import cn.wellabex.mobilegames.mixed.share.HomeHeaderHolder;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClassifyFragment extends BaseFragment implements MainTabActivity.Refreshable,LazyFragmentPagerAdapter.DataCallback, Observer {
    private Activity activity;
    private View rootView;
    private ClassifyFragment self;
    private HomeHeaderHolder searchBar;
    private GridView gridView;
    private List<RankCate> rankCates;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.self = this;
        serviceLocator.selectCategory("quanbu");
        // The request starts before any view exists. Its result comes back through onDataLoaded.
        ServerApi.fetchCateList(context, self, "1");
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached, so a returning fragment reuses the same views and grid
        // instead of parsing the cache again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView){
        View view = rootView.findViewById(R.id.classify_search_title);
        searchBar = new HomeHeaderHolder(view, activity);
        gridView = (GridView) rootView.findViewById(R.id.gv_game_home);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter is always built from the current rankCates, so the grid
                // position indexes that same list.
                RankCate rankCate = rankCates.get(position);
                if(rankCate.isEmu()){
                    Intent intent = new Intent(activity, EmuGameListActivity.class);
                    // The category id is a string and is converted to an int extra for the
                    // emulator list.
                    intent.putExtra("catid", AppUtils.toInt(rankCate.getCategoryid()));
                    intent.putExtra("emu_game_title", rankCate.getCategoryname());
                    startActivity(intent);
                }else {
                    // Category and title go into the session before GameListActivity starts.
                    serviceLocator.selectCategory(rankCate.getEngname());
                    serviceLocator.setTitle(rankCate.getCategoryname());
                    AppUtils.startActivity(activity, GameListActivity.class);
                }
            }
        });

        // Cached categories are shown at once so the grid is filled before the network reply. With
        // no cache the grid stays empty until then.
        String classifyData = UserPrefs.getClassifyData(context);
        if(classifyData != null){
            rankCates = JsonUtils.parseArray(classifyData,RankCate.class);
            showCategories();
        }
    }

    private void showCategories() {
        if(rankCates != null && rankCates.size() > 0){
            RankCateGridAdapter gridAdapter = new RankCateGridAdapter(context, rankCates, R.layout.item_classify_gridview);
            gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onDataLoaded(int what, Object obj) {
        switch (what) {
            case 35:
                // The instanceof test already rejects null.
                if (obj != null && obj instanceof ListResult) {
                    String dataString = ((ListResult)obj).list;
                    // The raw string is cached before parsing, so the cache is overwritten even
                    // when the reply parses to nothing.
                    UserPrefs.setClassifyData(context, ((ListResult)obj).list);
                    List<RankCate> parsed = JsonUtils.parseArray(dataString,RankCate.class);
                    // An empty or unparsable reply keeps the categories already shown. For
                    // example, 10 cached categories stay in the grid if the server returns an
                    // empty list.
                    if (parsed != null && parsed.size() > 0) {
                        rankCates = parsed;
                    }
                    // Redraws the grid with a new adapter, or leaves it unchanged when rankCates
                    // is null or empty.
                    showCategories();
                }
                break;
        }
    }

    @Override
    public void onLoadError(int what, int error) {
        // Every load error is ignored, so whatever the grid shows from the cache stays.
        switch (what) {
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        // searchBar is null until onCreateView has run.
        if(searchBar != null){
            searchBar.refreshBadge();
        }
    }
}
