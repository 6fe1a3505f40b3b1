/*
 * Shows the paged game list of one emulator category in an XRecyclerView. The category id and
 * title come from the Intent; page 1 is fetched at the end of initViews, and each load-more raises
 * page and fetches the next one through ServerApi.fetchFenlei. Replies with method 68 are appended
 * to emuGames, the list the adapter shares, while failures roll page back and show the retry text.
 * The adapter is registered with EventBus during setup, and in onDestroy it is unregistered and
 * removed from locator's observers.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.adapter.RecycleViewClassifyAdapter;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 模拟器游戏列表页
 */
public class EmuGameListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout loadingLayout; // 加载视图
    private XRecyclerView recyclerView;
    private ProgressBar progressBar; // 进度
    private TextView noDataView; // 数据加载失败，点击重试
    private String title = ""; // 标题
    /**
     * Stays -1 when the "catid" extra is missing; the value is passed unchanged to every fetch.
     */
    private int catId = -1; // 分类Id
    /**
     * The adapter is given this same list object, so it is only appended to or cleared in place,
     * each time followed by notifyDataSetChanged, and never replaced.
     */
    private ArrayList<EmuGameInfo> emuGames = new ArrayList<EmuGameInfo>();
    /**
     * Number of the last page requested, starting at 1; handleEmptyResult and onLoadError read it
     * to tell a first load from a later one.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emu_game);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        try {
            catId = getIntent().getIntExtra("catid", -1); //catid
            title = getIntent().getStringExtra("emu_game_title");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    private void initViews() {
        View layoutHead = findViewById(R.id.game_list_head);
        layoutHead.findViewById(R.id.nav_left_btn).setOnClickListener(this);
        ImageView downImg = (ImageView) layoutHead.findViewById(R.id.nav_right_btn);
        ImageView searchImg = (ImageView) layoutHead.findViewById(R.id.iv_title_search);
        downImg.setImageResource(R.drawable.title_down_icon);
        searchImg.setVisibility(View.VISIBLE);

        downImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);

        TextView textView = (TextView) layoutHead.findViewById(R.id.title);
        textView.setText(title);

        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(this));
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) loadingLayout.findViewById(R.id.no_data);
        noDataView.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.rv_emu_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setEmptyView(loadingLayout);
        // Pull to refresh is off and onRefresh does nothing; new rows come only from the first
        // fetch, load-more and retry.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ProgressBar pb = new ProgressBar(this);
        pb.setIndeterminateDrawable(new LoadingDrawable(this));
        pb.setVisibility(View.VISIBLE);
        recyclerView.getDefaultFootView().setProgressStyle(pb);
        recyclerView.getDefaultFootView().setNoMoreHint(getResources().getString(R.string.foot_no_data));
        recyclerView.getDefaultFootView().setLoadingHint("");
        recyclerView.getDefaultFootView().setLoadingDoneHint("");
        recyclerView.setLimitNumberToCallLoadMore(2);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            // load next page
            @Override
            public void onLoadMore() {
                // Raised before the request, so the page sent is the next one; if that request
                // fails, onLoadError lowers it again.
                page += 1;
                ServerApi.fetchFenlei(getApplicationContext(), EmuGameListActivity.this, catId, page);
            }
        });

        adapter = new RecycleViewClassifyAdapter(emuGames, this);
        // Paired with the unregister call in onDestroy; the adapter is created once per activity,
        // so this registration happens once.
        EventBus.getDefault().register(adapter); // register EventBus
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        //fetch data
        ServerApi.fetchFenlei(getApplicationContext(), this, catId, page);
    }

    private RecycleViewClassifyAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(int method, Object object) {
        Logger.info("JSONINFO ok=----------------method=" + method);
        if (method == 68) {
            // Ends the footer's loading state for every reply, empty ones included.
            recyclerView.loadMoreComplete();
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            if (object instanceof ArrayList) {
                ArrayList<EmuGameInfo> tempEmuGames = (ArrayList<EmuGameInfo>) object;
                if (tempEmuGames != null && tempEmuGames.size() > 0) {
                    // Only the newly received page goes through GameDownloadHelper before it is
                    // appended, so rows already shown are not processed again.
                    GameDownloadHelper.applyDownloadStates(getApplicationContext(), tempEmuGames);
                    emuGames.addAll(tempEmuGames);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // An empty list and a reply that is not an ArrayList both end up in
                // handleEmptyResult.
                handleEmptyResult();
            } else {
                //no more data
                handleEmptyResult();
            }

        }
    }

    /**
     * An empty first page shows the retry text; an empty later page keeps the rows and marks the
     * footer as having no more, e.g. an empty page 3 calls setNoMore(true) while pages 1 and 2
     * stay listed.
     */
    public void handleEmptyResult() {
        if (page == 1) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onLoadError(int method, int errorCode) {
        Logger.info("JSONINFO no=----------------");
        if (method == 68) {
            recyclerView.loadMoreComplete();
            // Undoes the raise made in onLoadMore so the failed page is asked for again: if page 3
            // fails, page goes back to 2 and the next load-more requests 3. Page 1 is never
            // lowered.
            if (page > 1) {
                page = page - 1;
            }
            // The retry text is shown after a failure on any page; tapping it clears the list and
            // reloads from page 1.
            noDataView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_btn:
                AppUtils.finishActivity(activity);
                break;
            case R.id.nav_right_btn:
                AppUtils.startActivity(activity, DownloadListActivity.class);
                break;
            case R.id.no_data:
                progressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // Retry always restarts from page 1, so the rows already shown go first.
                page = 1;
                emuGames.clear();
                adapter.notifyDataSetChanged();
                ServerApi.fetchFenlei(getApplicationContext(), this, catId, page);
                break;
            case R.id.iv_title_search:
                AppUtils.startActivity(activity, SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (emuGames == null || emuGames.size() <= position) return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; the adapter is also detached from locator's
        // observers here.
        EventBus.getDefault().unregister(adapter);
        locator.deleteObserver(adapter);
    }
}
