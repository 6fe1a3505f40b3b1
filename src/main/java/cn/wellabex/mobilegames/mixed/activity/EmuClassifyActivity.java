/*
 * Lists the emulator categories under one top-level column. The column id comes from the Intent,
 * chooses the header title and is sent to ServerApi.fetchLanmu. The reply comes back through
 * onDataLoaded or onLoadError, both keyed on method 67, which fill the ListView or show the retry
 * text inside the loading layout. Tapping a row opens EmuGameListActivity with that category's id
 * and name, and tapping the retry text repeats the same fetch.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.adapter.EmuClassifyAdapter;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.EmuClassifyInfo;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 模拟器 分类 列表页
 */
public class EmuClassifyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout loadingLayout; // 加载视图
    protected ListView listView;
    private ProgressBar progressBar; // 进度
    private TextView noDataView; // 数据加载失败，点击重试
    private List<EmuClassifyInfo> emuClassifyList; // 模拟器分类数据
    /**
     * Read once in onCreate and not changed afterwards, so every retry fetches the same column.
     */
    private int catId = 1; // 大栏目,默认是街机1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emu_classify);
        // Must run before initViews, whose title switch reads catId.
        parseCatId();
        initViews();

        //fetch data
        ServerApi.fetchLanmu(getApplicationContext(), this, catId);
    }

    /**
     * A missing "catid" extra gives 1; if reading the Intent throws, the exception is only printed
     * and catId keeps its initial 1.
     */
    private void parseCatId() {
        try {
            catId = getIntent().getIntExtra("catid", 1);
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
        downImg.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        downImg.setImageResource(R.drawable.title_down_icon);
        searchImg.setVisibility(View.VISIBLE);
        TextView textView = (TextView) layoutHead.findViewById(R.id.title);
        // Only 1, 27 and 41 set a title here; any other catId leaves whatever text the layout
        // gives the title view.
        switch (catId){
            case 1:
                textView.setText(getResources().getString(R.string.menu_arcade_game));
                break;
            case 27:
                textView.setText(getResources().getString(R.string.menu_home_game));
                break;
            case 41:
                textView.setText(getResources().getString(R.string.menu_hand_game));
                break;
        }

        downImg.setImageResource(R.drawable.title_down_icon);
        searchImg.setVisibility(View.VISIBLE);

        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(this));
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) loadingLayout.findViewById(R.id.no_data);
        noDataView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_list);
        // The loading layout is the list's empty view, so the spinner or the retry text shows
        // whenever the list has no adapter or no rows, including before the first reply.
        listView.setEmptyView(loadingLayout);
        listView.setOnItemClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(int method, Object object) {
        if (method == 67) {
            progressBar.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            if (object instanceof List) {
                // Each successful reply builds a new adapter over the returned list, replacing the
                // rows rather than appending; a reply that is not a List leaves the old adapter in
                // place.
                emuClassifyList = (List<EmuClassifyInfo>) object;
                listView.setAdapter(new EmuClassifyAdapter(getApplicationContext(), emuClassifyList, R.layout.item_emu_classify_view));
            }
        }
    }

    @Override
    public void onLoadError(int method, int errorCode) {
        if (method == 67) {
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
                // The spinner is shown and the retry text hidden first, so the empty view shows
                // progress until onDataLoaded or onLoadError changes it again.
                ServerApi.fetchLanmu(getApplicationContext(), this, catId);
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
        // Ignores taps that arrive before any data is loaded or at a position past the end of the
        // list.
        if (emuClassifyList == null || emuClassifyList.size() <= position) return;
        Intent intent = new Intent(getApplicationContext(), EmuGameListActivity.class);
        // These are the two extras EmuGameListActivity reads: the category id converted to an int
        // through AppUtils.toInt, and the category name it uses as its title.
        intent.putExtra("catid", AppUtils.toInt(emuClassifyList.get(position).getCatid())); //catid
        intent.putExtra("emu_game_title", emuClassifyList.get(position).getCatname());
        startActivity(intent);
    }
}
