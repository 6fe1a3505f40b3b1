/*
 * Shows a product list of type 85 with a header that has four optional parts: a horizontal ad
 * strip, a horizontal tip strip, a nested recall app list, and up to two featured videos, each
 * with a download bar. `onBeforeLoad` inflates the header once and registers a RefreshListener
 * whose `onUpdate` fills each part from inherited lists that are non-empty. Download progress
 * arrives from the session through the Observer `update`, which looks up each download URL in
 * `progressBars`, the map `onUpdate` fills with the two video bars. The two players stop each
 * other when one starts, and observer registration runs from `onCreate` to `onDestroy`.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.RecAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingWanEmuSiftRecAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.view.MyListView;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.ppt.playvideo.PPVideoPalyer;
import com.ppt.playvideo.PPVideoPlayerSandard;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class EmuSiftFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback, Observer {

    /**
     * Inflated once on the first `onBeforeLoad` and kept, so the header is added to the list only
     * one time.
     */
    private View headerView;
    /**
     * Rebuilt on each `onUpdate` that has a non-empty `bottomList`; it finds visible rows through
     * `getRecallItemView`.
     */
    private AppListAdapter recallAdapter;

    private ViewHolder headerHolder;
    /**
     * Set to the holder's top player once a video list arrives; `onPause` pauses it.
     */
    PPVideoPlayerSandard topVideoPlayer;//记录正在播放的player
    PPVideoPlayerSandard bottomVideoPlayer;//记录正在播放的player

    /**
     * Starts as the session's map in `onCreate` and is replaced by each map that `update`
     * receives.
     */
    private HashMap<String, DownloadInfo> downloadInfos;

    /**
     * Maps a download URL to the progress bar that shows it; only the top and bottom video bars
     * are ever put here.
     */
    private HashMap<String, ItemProgress> progressBars = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets download changes reach `update`; `onDestroy` removes it.
        session.addObserver(this);
        downloadInfos = session.getDownloadInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both players are null until a video list has been shown, so each is checked before
        // pausing.
        if (topVideoPlayer != null) {
            topVideoPlayer.pausePlayback();
        }
        if (bottomVideoPlayer != null) {
            bottomVideoPlayer.pausePlayback();
        }
        MobclickAgent.onPageEnd(EmuSiftFragment.this.getClass().getName());
    }

    /**
     * This override and the similar ones that follow only pass through to ProductListFragment.
     */
    @Override
    public boolean shouldLoad(Bundle bundle) {
        return super.shouldLoad(bundle);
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
    public void setListType(int paramType) {
        super.setListType(paramType);
    }

    @Override
    public void loadData() {
        // The list type is set again before every load, so every load uses 85 whatever was set
        // before.
        setListType(85);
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
    public void onDataLoaded(int requestType, Object result) {
        super.onDataLoaded(requestType, result);
    }

    @Override
    public void onLoadError(int requestType, int errorDetail) {
        super.onLoadError(requestType, errorDetail);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    protected void onBeforeLoad() {
        // The header and its listener are created only on the first load; `super.onBeforeLoad`
        // still runs every time.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.tingwan_emu_sift_header, null);
            // The container is null here, so both players in the holder get a null root view.
            headerHolder = new ViewHolder(headerView, activity, null);
            setListener(new RefreshListener() {
                // Each section is only made visible inside its own non-empty check. Nothing here
                // hides a section again when a later update brings an empty list.
                @Override
                public void onUpdate() {
                    if (advBeans != null && advBeans.size() > 0) {
                        headerHolder.llAdv.setVisibility(View.VISIBLE);
                        headerHolder.rvEmuSiftAdv.setVisibility(View.VISIBLE);
                        // A horizontal layout manager turns the RecyclerView into a side-scrolling
                        // strip; the tip strip below does the same.
                        headerHolder.rvEmuSiftAdv.setLayoutManager(new LinearLayoutManager(App.getApplication(), LinearLayoutManager.HORIZONTAL, false));
                        TingWanEmuSiftRecAdapter adapter = new TingWanEmuSiftRecAdapter(activity, advBeans);
                        headerHolder.rvEmuSiftAdv.setAdapter(adapter);
                    }
                    if (tipItems != null && tipItems.size() > 0) {
                        headerHolder.llTips.setVisibility(View.VISIBLE);
                        headerHolder.rvEmuSiftTips.setVisibility(View.VISIBLE);
                        headerHolder.viewSeparate.setVisibility(View.VISIBLE);
                        headerHolder.rvEmuSiftTips.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                        RecAdapter adapter = new RecAdapter(activity, tipItems, R.layout.tingwan_item_emu_sift_rec_header);
                        adapter.enableUrlKey();
                        adapter.setShowSize(true);
                        headerHolder.rvEmuSiftTips.setAdapter(adapter);
                        // The adapter is given its RecyclerView after `setAdapter`, once the view
                        // already holds it.
                        adapter.setRecyclerView(headerHolder.rvEmuSiftTips);
                    }
                    if (bottomList != null && bottomList.size() > 0) {
                        headerHolder.llRecall.setVisibility(View.VISIBLE);
                        headerHolder.lvEmuRecall.setVisibility(View.VISIBLE);
                        headerHolder.viewSeparateRecall.setVisibility(View.VISIBLE);
                        // The key array and the id array are paired by index, so "icon_url" goes
                        // to `soft_logo`, "title" to `soft_name`, and so on through "tagname" to
                        // `tv_rank`. Both arrays have six entries and must stay the same length.
                        recallAdapter = new AppListAdapter(activity, listView, bottomList, R.layout.item_game_view, new String[]{"icon_url",
                                "title", "product_download",
                                "app_size", "briefsummary", "tagname"}, new int[]{R.id.soft_logo,
                                R.id.soft_name, R.id.rank_ip_bar, R.id.tagView, R.id.bottom_left, R.id.tv_rank});
                        recallAdapter.setEmuMode();
                        // The finder lets the adapter reach the row view for a position in the
                        // nested recall list, not in the fragment's own list.
                        recallAdapter.setViewFinder(new AppListAdapter.ViewFinder() {
                            @Override
                            public View findViewAt(int position) {
                                return getRecallItemView(position);
                            }
                        });
                        // `init` runs after emu mode and the finder are set and before the adapter
                        // is attached to the list.
                        recallAdapter.init();
                        headerHolder.lvEmuRecall.setAdapter(recallAdapter);
                        headerHolder.lvEmuRecall.bindItemClick(headerHolder.lvEmuRecall, recallAdapter, activity);
                    }
                    if (videoList != null && videoList.size() > 0) {
                        headerHolder.topView.setVisibility(View.VISIBLE);
                        // Index 0 always fills the top card; index 1 fills the bottom card only
                        // when the list has at least two entries.
                        SoftList top = videoList.get(0);
                        ImageLoader.displayImage(top.logo, headerHolder.topLogo);
                        headerHolder.topName.setText(top.getName());
                        headerHolder.topIntro.setText(top.getBriefsummary());
                        if (!TextUtils.isEmpty(top.getTagname())) {
                            // The tag name is split on commas, so "a,b" shows two tags; an empty
                            // tag name leaves the tags unchanged.
                            headerHolder.topTags.setTags(top.getTagname().split(",")).show();
                        }
                        headerHolder.topView.setOnClickListener(new DetailClickListener(top));
                        // `values().remove` drops the old URL entry that points at this bar.
                        // Otherwise, after a refresh with a new `downurl`, both the old and the
                        // new URL would drive the same bar.
                        progressBars.values().remove(headerHolder.topProgress);
                        progressBars.put(top.downurl, headerHolder.topProgress);
                        headerHolder.topProgress.setOnClickListener(new DownloadClickListener(top, headerHolder.topProgress));

                        // Assigned even when the video URL is empty, so `onPause` still pauses
                        // this player in that case.
                        topVideoPlayer = headerHolder.topVideoPlayer;
                        if (!TextUtils.isEmpty(top.getAppshipin())) {
                            headerHolder.topVideoContainer.setVisibility(View.VISIBLE);
                            headerHolder.topVideoPlayer.setUp(top.getAppshipin(),
                                    null, "", top.getAppshipinfenmian());
                            headerHolder.topVideoPlayer.setOnChangeListener(new PPVideoPalyer.OnChangeListener() {
                                @Override
                                public void onChange(boolean palying) {
                                    // When the top video starts, the bottom one is stopped and its
                                    // flag cleared, so only one video plays at a time.
                                    if (palying && headerHolder.bottomVideoPlayer != null) {
                                        headerHolder.bottomVideoPlayer.stopPlayback();
                                        headerHolder.bottomVideoPlayer.isPlaying = false;
                                    }
                                }
                            });
                        } else {
                            // Without a video URL the player's container is hidden, but the card
                            // still shows the app.
                            headerHolder.topVideoContainer.setVisibility(View.GONE);
                        }

                        if (videoList.size() > 1) {
                            headerHolder.bottomView.setVisibility(View.VISIBLE);
                            SoftList bottom = videoList.get(1);
                            ImageLoader.displayImage(bottom.logo, headerHolder.bottomLogo);
                            headerHolder.bottomName.setText(bottom.getName());
                            headerHolder.bottomIntro.setText(bottom.getBriefsummary());
                            if (!TextUtils.isEmpty(bottom.getTagname())) {
                                headerHolder.bottomTags.setTags(bottom.getTagname().split(",")).show();
                            }
                            headerHolder.bottomView.setOnClickListener(new DetailClickListener(bottom));
                            progressBars.values().remove(headerHolder.bottomProgress);
                            progressBars.put(bottom.downurl, headerHolder.bottomProgress);
                            headerHolder.bottomProgress.setOnClickListener(new DownloadClickListener(bottom, headerHolder.bottomProgress));

                            bottomVideoPlayer = headerHolder.bottomVideoPlayer;
                            if (!TextUtils.isEmpty(bottom.getAppshipin())) {
                                headerHolder.bottomVideoContainer.setVisibility(View.VISIBLE);
                                headerHolder.bottomVideoPlayer.setUp(bottom.getAppshipin(),
                                        null, "", bottom.getAppshipinfenmian(), true);
                                headerHolder.bottomVideoPlayer.setOnChangeListener(new PPVideoPalyer.OnChangeListener() {
                                    @Override
                                    public void onChange(boolean palying) {
                                        // Mirror of the top listener: when the bottom video
                                        // starts, the top one stops.
                                        if (palying && headerHolder.topVideoPlayer != null) {
                                            headerHolder.topVideoPlayer.stopPlayback();
                                            headerHolder.topVideoPlayer.isPlaying = false;
                                        }
                                    }
                                });
                            } else {
                                headerHolder.bottomVideoContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            // Added once, inside the null check, so repeated loads never stack duplicate headers.
            listView.addHeaderView(headerView);
        }
        super.onBeforeLoad();
    }

    /**
     * Returns the row view for an adapter position in the recall list, or null when that row is
     * off screen. For example, with position 5, first visible 3 and no headers, the index is 5 - 3
     * + 0 = 2, so it returns the third child.
     */
    public View getRecallItemView(int position) {
        int headerCount = headerHolder.lvEmuRecall.getHeaderViewsCount();
        int first = headerHolder.lvEmuRecall.getFirstVisiblePosition();
        // Rows outside the visible range have no child view, so they return null rather than a
        // recycled child.
        if (position > headerHolder.lvEmuRecall.getLastVisiblePosition() || position < first) {
            return null;
        }
        // adjust for headerView
        int adjustPosition = position - first + headerCount;
        return headerHolder.lvEmuRecall.getChildAt(adjustPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with `addObserver` in `onCreate` so the session no longer calls back into this
        // fragment.
        session.deleteObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only HashMap payloads are handled; any other notification is ignored.
        if (data instanceof HashMap) {
            downloadInfos = (HashMap<String, DownloadInfo>) data;
            Iterator<Map.Entry<String, DownloadInfo>> it = downloadInfos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DownloadInfo> entry = it.next();
                String url = entry.getKey();
                DownloadInfo downloadInfo = entry.getValue();
                // Only URLs that are currently bound to a header bar are drawn; the other
                // downloads in the map are skipped.
                if (progressBars.containsKey(url)) {
                    // The percent comes from `calcPercent` of the total and current sizes, and the
                    // stage comes from `mProgressLevel`.
                    GameDownloadHelper.updateProgressView(downloadInfo.mProgressLevel,
                            GameDownloadHelper.calcPercent(downloadInfo.mTotalSize, downloadInfo.mCurrentSize),
                            progressBars.get(url), true);
                }
            }
        }
    }

    /**
     * Captures one app and its bar so a click on that bar starts or handles the download for that
     * app through the session.
     */
    private class DownloadClickListener implements View.OnClickListener {
        private SoftList softList;
        private ItemProgress progress;

        public DownloadClickListener(SoftList softList, ItemProgress progress) {
            this.softList = softList;
            this.progress = progress;
        }

        @Override
        public void onClick(View v) {
            GameDownloadHelper.handleDownloadClick(softList, activity.getApplication(),
                    session, progress, null);
        }
    }

    /**
     * Opens SoftDetailActivity for the captured app, passing its id and name under "appid" and
     * "appname".
     */
    private class DetailClickListener implements View.OnClickListener {
        private SoftList softList;

        public DetailClickListener(SoftList softList) {
            this.softList = softList;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("appid", softList.getId());
            bundle.putString("appname", softList.getName());
            AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
        }
    }

    static class ViewHolder {
        @BindView(R.id.ll_adv)
        LinearLayout llAdv;
        @BindView(R.id.rv_emu_sift_adv)
        RecyclerView rvEmuSiftAdv;
        @BindView(R.id.ll_tips)
        LinearLayout llTips;
        @BindView(R.id.rv_emu_sift_tips)
        RecyclerView rvEmuSiftTips;
        @BindView(R.id.view_separate)
        View viewSeparate;
        @BindView(R.id.ll_recall)
        LinearLayout llRecall;
        @BindView(R.id.lv_emu_recall)
        MyListView lvEmuRecall;
        @BindView(R.id.view_separate_recall)
        View viewSeparateRecall;
        View topView;
        View bottomView;
        ImageView topLogo;
        PPVideoPlayerSandard topVideoPlayer;
        TextView topName;
        TextView topIntro;
        FlowTagView topTags;
        ItemProgress topProgress;
        FrameLayout topVideoContainer;
        ImageView bottomLogo;
        PPVideoPlayerSandard bottomVideoPlayer;
        TextView bottomName;
        TextView bottomIntro;
        FlowTagView bottomTags;
        ItemProgress bottomProgress;
        FrameLayout bottomVideoContainer;

        ViewHolder(View view, Activity activity, ViewGroup container) {
            // Binding comes first so the annotated fields are set before the manual lookups below.
            ButterKnife.bind(this, view);
            topView = view.findViewById(R.id.include_video_top);
            bottomView = view.findViewById(R.id.include_video_bottom);
            // Each lookup runs inside `topView`, so `iv_soft_logo` and the other ids resolve to
            // the top card and not the bottom one.
            topLogo = (ImageView) topView.findViewById(R.id.iv_soft_logo);
            topVideoPlayer = (PPVideoPlayerSandard) topView.findViewById(R.id.video_player);
            topName = (TextView) topView.findViewById(R.id.tv_item_app_name);
            topIntro = (TextView) topView.findViewById(R.id.tv_intro);
            topTags = (FlowTagView) topView.findViewById(R.id.tagView);
            topProgress = (ItemProgress) topView.findViewById(R.id.ip_bar);
            topVideoContainer = (FrameLayout) topView.findViewById(R.id.fl_video);

            // Each player gets the main handler, the activity, the root view and its own container
            // before any `setUp` call in `onUpdate`.
            topVideoPlayer.setMainHandler(App.getMainHandler());
            topVideoPlayer.setActivity(activity);
            topVideoPlayer.setRootView(container);
            topVideoPlayer.setParentView(topVideoContainer);

            bottomLogo = (ImageView) bottomView.findViewById(R.id.iv_soft_logo);
            bottomVideoPlayer = (PPVideoPlayerSandard) bottomView.findViewById(R.id.video_player);
            bottomName = (TextView) bottomView.findViewById(R.id.tv_item_app_name);
            bottomIntro = (TextView) bottomView.findViewById(R.id.tv_intro);
            bottomTags = (FlowTagView) bottomView.findViewById(R.id.tagView);
            bottomProgress = (ItemProgress) bottomView.findViewById(R.id.ip_bar);
            bottomVideoContainer = (FrameLayout) bottomView.findViewById(R.id.fl_video);


            bottomVideoPlayer.setMainHandler(App.getMainHandler());
            bottomVideoPlayer.setActivity(activity);
            bottomVideoPlayer.setRootView(container);
            bottomVideoPlayer.setParentView(bottomVideoContainer);
        }
    }
}
