/*
 * Shows one game's detail page. onCreate asks the server for the game through UiHandler. The
 * result reaching onDataLoaded is parsed into an AppBrief, whose sublists decide which tabs
 * bindBrief builds, and the AppDetail inside it then fills the header through bindDetail. The
 * download button is driven by two paths that both end in updateProgressView: checkInstalledState
 * runs right after the detail is parsed, and update receives the session's download map as an
 * observer and moves it onto the main thread. Tab fragments get their data through the
 * set...Listener methods, which replay anything already parsed, and onDestroy detaches the
 * observer, event bus and cursor and recycles the cached logo bitmaps.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.adapter.CommentAdapter;
import cn.wellabex.mobilegames.mixed.adapter.SoftDetailPagerAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.app.ApplicationApp;
import cn.wellabex.mobilegames.mixed.data.PauseVideoEvent;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailActionFragment;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailCommentFragment;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailFindFragment;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailGiftFragment;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailHomeFragment;
import cn.wellabex.mobilegames.mixed.fragment.SoftDetailStrategyFragment;
import cn.wellabex.mobilegames.mixed.model.AppBrief;
import cn.wellabex.mobilegames.mixed.model.AppComment;
import cn.wellabex.mobilegames.mixed.model.AppDetail;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.FindInfo;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.StrategyInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;
import cn.wellabex.mobilegames.mixed.view.PagerMustSlidingTabStrip;

import com.ppt.playvideo.PPVideoPlayerSandard;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏详情Activity类
 */
public class SoftDetailActivity extends AppCompatActivity implements ResultCallbacks.ResultListener, Observer {

    /**
     * 评论页面的请求码
     */
    private static final int REQUEST_COMMENT = 0x02;

    /**
     * Set to this in onCreate so that anonymous listeners and UiHandler can pass the activity both
     * as a Context and as the ResultListener that ServerApi answers through onDataLoaded and
     * onLoadError.
     */
    private SoftDetailActivity activity;

    // 管理缓存读取图片对象
    private static List<Bitmap> bitmapCache = new ArrayList<>();

    // 图标加载完成后记录位图，以便页面销毁时回收
    public static class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener{
        /**
         * Every bitmap delivered here goes into bitmapCache, which recycleBitmaps walks in
         * onDestroy. The list is static, so it is a single list for all instances of this
         * activity.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            bitmapCache.add(loadedImage);
        }
    }

    /**
     * Turns message codes into server requests on the main looper. Code 17 is sent from onCreate
     * and from the no_data retry click, and code 18 from onActivityResult. Both requests pass this
     * activity as the listener, so their results come back through onDataLoaded or onLoadError.
     */
    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    // The device id from AppUtils goes with every request; the user id is sent
                    // only for a logged-in session and is null otherwise.
                    ServerApi.getAppDetail(activity,  activity, appId, AppUtils.getDeviceId(activity), session.isLoggedIn() ? session.getUserId() : null);
                    break;
                }
                case 18: {
                    // Asks for the first page of comments. Any ListResult that onDataLoaded
                    // receives under code 17 replaces the comments field and is pushed to
                    // commentListener.
                    ServerApi.getCommentList(activity, activity, appId, 1);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    private AppBarLayout appBarLayout;

    private Toolbar toolbar;

    private CollapsingToolbarLayout collapseToolbar;
    private PPVideoPlayerSandard videoPlayer;
    /**
     * Stays -1 until bindDetail sets it to minus 150dip in pixels for games that have a video. It
     * is only read by the offset listener added in that same branch, which divides the scroll
     * offset by it to fade the title bar.
     */
    int changeTip = -1;
    /**
     * A fragment may register after the brief has arrived. In that case the brief is delivered at
     * once if it passes the same check onDataLoaded uses for success: non-null, non-zero status
     * and a non-empty list. briefListener is not called anywhere else in this class, so this
     * replay is its only delivery.
     */
    public void setBriefListener(BriefListener briefListener) {
        this.briefListener = briefListener;
        if(brief != null && brief.status != 0 && !TextUtils.isEmpty(brief.list)){
            this.briefListener.onBriefLoaded(brief);
        }
    }
    /**
     * Replays already parsed comments to a listener that registers late. Unlike the other
     * listeners, this one is also called again from onDataLoaded when a reloaded comment list
     * arrives.
     */
    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
        if(comments != null && comments.size() > 0){
            this.commentListener.onCommentsLoaded(comments);
        }
    }

    /**
     * strategyListener is called only here. bindBrief creates the strategy fragment only after the
     * list has been parsed and found non-empty, so by the time that fragment registers the list is
     * already filled.
     */
    public void setStrategyListener(StrategyListener strategyListener) {
        this.strategyListener = strategyListener;
        if(strategies != null && strategies.size() > 0){
            this.strategyListener.onStrategiesLoaded(strategies);

        }
    }

    /**
     * Takes a StrategyListener because activity news is also parsed into StrategyInfo, but it
     * hands over the activities list, not strategies.
     */
    public void setActionListener(StrategyListener actionListener) {
        this.actionListener = actionListener;
        if(activities != null && activities.size() > 0){
            this.actionListener.onStrategiesLoaded(activities);
        }
    }

    /**
     * Called only from this setter: the find list is replayed when it is non-empty, and nothing
     * later pushes an update.
     */
    public void setFindListener(FindListener findListener) {
        this.findListener = findListener;
        if(finds != null && finds.size() > 0){
            this.findListener.onFindsLoaded(finds);
        }
    }

    /**
     * Same replay rule as the other setters: gifts are handed over only if bindBrief parsed a
     * non-empty list.
     */
    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
        if(gifts != null && gifts.size() > 0){
            this.giftListener.onGiftsLoaded(gifts);
        }
    }

    /**
     * Callbacks that the tab fragments implement to receive their slice of the parsed AppBrief.
     */
    public interface BriefListener {
        void onBriefLoaded(AppBrief info);
    }
    public interface CommentListener {
        void onCommentsLoaded(List<AppComment> comments);
    }
    public interface GiftListener {
        void onGiftsLoaded(List<GiftInfo> gifts);
    }

    public interface FindListener {
        void onFindsLoaded(List<FindInfo> gifts);
    }

    public interface StrategyListener {
        void onStrategiesLoaded(List<StrategyInfo> gifts);
    }
    /**
     * Runs on the main thread for every PauseVideoEvent on the default bus. This includes the one
     * this activity posts itself when a tag opens SearchActivity, so the header video stops while
     * the other page is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PauseVideoEvent eventBusModel) {
        if(videoPlayer != null)
        videoPlayer.pausePlayback();
    }
    /**
     * 全局管理对象，提供登录状态、下载信息等
     */
    public UserSession session;
    /**
     * 游戏Id，在App中用作唯一标识
     */
    private String appId = "";

    /**
     * 图片加载管理对象
     */
    public ImageLoaderManager imageLoader;

    /**
     * 软件下载管理对象
     */
    public DownloadManager downloadManager;

    /**
     * 详情页各标签对应的Fragment列表
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 显示数据
     */
    public ViewPager viewPager;

    /**
     * 游戏名称
     */
    private String appName = "";
    private LinearLayout softView;

    private RatingBar ratingBar;
    private ImageView navLeftButton;
    private ImageView logoView, giftIcon;
    private TextView titleView, nameView, bottomLeftView;
    private ItemProgress downloadButton;
    private FrameLayout loadingView;
    private TextView noDataView;
    private ProgressBar progressBar;
    /**
     * 0x11 is 17, the loading value that showState handles. showState has no case for 0x12 (18) or
     * 0x00, so passing either of them changes nothing.
     */
    private final int loadingState = 0x11;
    private final int retryState = 0x12;
    private final int idleState = 0x00;
    private PagerMustSlidingTabStrip tabStrip;
    private RelativeLayout titleLayout;
    private RelativeLayout softDetailView, downBottomLayout, commentBottomLayout;
    private FlowTagView tagView;
    private TextView favoriteButton;
    /**
     * Mirrors the favorite icon. The results under codes 22, 23 and 31 set it, and the favorite
     * click reads it to choose between cancelFavorite and addFavorite.
     */
    private boolean favorited;
    /**
     * 游戏详情内容介绍类对象
     */
    private AppDetail detail;
    /**
     * 下载标识（模拟器游戏为下载地址，其余为包名或游戏Id）
     */
    private String downloadPkg = "";
    /**
     * 游戏简介内容列表，若存储有数据，说明该游戏存在游戏简介信息
     */
    private AppBrief brief;
    /**
     * 游戏评论信息列表，若存储有数据，说明该游戏存在评论信息
     */
    private List<AppComment> comments;
    /**
     * 游戏的攻略信息列表，若存储有数据，说明该游戏存在攻略信息
     */
    private List<StrategyInfo> strategies;
    /**
     * 游戏的活动资讯列表，若存储有数据，说明该游戏存在活动资讯信息
     */
    private List<StrategyInfo> activities;
    /**
     * 游戏的礼包信息列表，若存储有数据，说明该游戏存在礼包信息
     */
    private List<GiftInfo> gifts;

    /**
     * 游戏发现信息列表，若存储有数据，说明该游戏存在发现信息
     */
    private List<FindInfo> finds;

    /**
     * 各标签页的数据回调对象
     */
    private BriefListener briefListener;
    private StrategyListener strategyListener, actionListener;
    private FindListener findListener;
    private CommentListener commentListener;
    private GiftListener giftListener;
    /**
     * Kept as a field so the tag click listener can map a clicked position back to its text;
     * bindDetail rebuilds it from detail.tagname.
     */
    private String[] tags;
    private SoftDetailPagerAdapter pagerAdapter;

    /**
     * Marker on the download-list icon; updateViewVisibility shows it only while the download
     * cursor has rows.
     */
    private View pointView;
    private DownloadManager.DownloadQuery downloadQuery;
    /**
     * Opened once in initViews, requeried in refreshDownloadState and closed and nulled in
     * onDestroy. Only its row count is ever read.
     */
    private Cursor cursor;
    /**
     * Looked up from appId in onDownloadClick and overwritten by enqueue in startDownload. The
     * pause, resume, install, cancel and remove calls all take it.
     */
    private long downloadId;
    /**
     * 记录网速时开始时间戳
     */
    private long speedStartTime = -1;
    /**
     * 记录网速时最后一次字节
     */
    private long lastBytes;
    /**
     * 用于记录网速文字
     */
    private String speedText = "0 B/s    ";

    /**
     * 游戏评论适配器
     */
    private CommentAdapter commentAdapter;

    /**
     * 本地化H5 游戏操作对象
     */
    private GameInfoDao h5GameHelper;

    /**
     * Created in onCreate before any message is sent; the retry click and onActivityResult reuse
     * it.
     */
    private UiHandler uiHandler;

    /**
     * 获取游戏所对应的唯一Id
     */
    public String getAppId() {
        // Returns an empty string until onCreate reads the appid extra. The comment bar passes
        // this value to CommentActivity.
        return appId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the activity registers on the bus and the handler exists before views
        // are built, and the request (message 17) is queued only after initViews has put the page
        // into its loading state.
        super.onCreate(savedInstanceState);
        activity = this;
        // 启动事件总线中的订阅
        EventBus.getDefault().register(this);
        uiHandler = new UiHandler();
        ((App) getApplication()).addActivity(this);
        // The session supplies the image loader, the download manager, login state and the
        // download map that update and onDownloadClick read.
        session = UserSession.getInstance(activity);
        imageLoader = session.getImageLoader();
        downloadManager = session.getDownloadManager();
        // Creates the public gameHall directory that startDownload later names as the download
        // destination. A failing mkdirs is not checked.
        File file = Environment.getExternalStoragePublicDirectory("gameHall");
        if (!file.exists() || !file.isDirectory()) file.mkdirs();
        // From here on update may deliver download maps. updateDownloadView drops them until
        // bindBrief has parsed detail, because it requires detail to be non-null.
        session.addObserver(this);
        // 加载布局文件
        setContentView(R.layout.activity_soft_detail_view);
        // Must follow setContentView, because every view is looked up by id. It also sets up the
        // download cursor and the click listener before any data arrives.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            // 获取启动Activity所传输的数据
            appId = intent.getStringExtra("appid");
            appName = intent.getStringExtra("appname");
            // sendEmptyMessage only queues the request; handleMessage issues it after onCreate has
            // returned.
            uiHandler.sendEmptyMessage(17);
        }
        // Only logged-in users are checked. For guests, favorited stays false and the icon keeps
        // its layout default.
        if (session.isLoggedIn()) {
            ServerApi.checkFavorite(activity, this, appId, session.getUserId());
        }
    }

    /**
     * 初始化控件，并绑定点击事件
     */
    private void initViews() {

        // 初始化控件方法
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // 拦截不可点击子控件的触摸事件
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View e = appBarLayout.getChildAt(i);
            if (!e.isClickable()) {
                e.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }

        titleLayout = (RelativeLayout) findViewById(R.id.detail_rl_title_view);
        videoPlayer = (PPVideoPlayerSandard) findViewById(R.id.video_player);
        // The player is given the main handler, this activity and the root and parent layouts
        // before setUp, which bindDetail calls only when a video is present.
        videoPlayer.setMainHandler(App.getMainHandler());
        videoPlayer.setActivity(activity);
        videoPlayer.setRootView((RelativeLayout) findViewById(R.id.root_view));
        videoPlayer.setParentView((FrameLayout) findViewById(R.id.fl_video));
        tabStrip = (PagerMustSlidingTabStrip) findViewById(R.id.must_install_tab);
        viewPager = (ViewPager) findViewById(R.id.must_viewpager);
        // 设置缓存页面数
        viewPager.setOffscreenPageLimit(6);

        loadingView = (FrameLayout) findViewById(R.id.loading);
        softDetailView = (RelativeLayout) findViewById(R.id.soft_detail_view);
        noDataView = (TextView) findViewById(R.id.no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The loading frame is shown before the request goes out. A code-21 result or error later
        // switches it to state 16 or 19.
        showState(loadingState);
        softView = (LinearLayout) findViewById(R.id.soft_view);
        ratingBar = (RatingBar) findViewById(R.id.soft_rating_bar);
        tagView = (FlowTagView) findViewById(R.id.tagView);
        // Tags use 12dip text, 20dip height, at most five lines and 5dip and 3dip paddings, all
        // read from dimension resources so they scale with density.
        tagView.setTextSize(getResources().getDimensionPixelSize(R.dimen.kaka_12_dip));
        tagView.setMaxLines(5);
        tagView.setTagHeight(getResources().getDimensionPixelSize(R.dimen.kaka_20_dip));
        tagView.setTagPadding(getResources().getDimensionPixelSize(R.dimen.kaka_5_dip), 0,
                getResources().getDimensionPixelSize(R.dimen.kaka_3_dip));
        logoView = (ImageView) findViewById(R.id.soft_logo);
        giftIcon = (ImageView) findViewById(R.id.iv_is_gift);
        navLeftButton = (ImageView) findViewById(R.id.nav_left_btn);

        pointView = findViewById(R.id.v_point);
        //下载条件（等待、下载中、暂停、已完成），按总大小排序
        downloadQuery = new DownloadManager.DownloadQuery().setOnlyIncludeVisible(true);
        // Only visible downloads are counted. The total_size ordering does not affect the row
        // count, which is all that updateViewVisibility uses.
        cursor = downloadManager.query(downloadQuery.orderBy("total_size", DownloadManager.ORDER_DESCENDING).setFilterByStatus(15));

        // Sets noDownloads for the first time. updateDownloadView checks it to decide whether a
        // newly active download should refresh the marker.
        updateViewVisibility(pointView);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (TextView) findViewById(R.id.soft_name);
        bottomLeftView = (TextView) findViewById(R.id.bottom_left);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(activity));
        // Starts hidden. bindDetail shows it for games without video; otherwise the app bar offset
        // listener toggles it.
        titleView.setVisibility(View.INVISIBLE);
        navLeftButton.setOnClickListener(clickListener);
        noDataView.setOnClickListener(clickListener);
        findViewById(R.id.iv_download).setOnClickListener(clickListener);

        favoriteButton = (TextView) findViewById(R.id.down_favorite);
        favoriteButton.setOnClickListener(clickListener);
        findViewById(R.id.down_share).setOnClickListener(clickListener);
        findViewById(R.id.nav_right_view).setOnClickListener(clickListener);
        downBottomLayout = (RelativeLayout) findViewById(R.id.down_bottom_layout);
        downloadButton = (ItemProgress) findViewById(R.id.down_progress_bar);
        downloadButton.setFontColor((getResources().getColor(R.color.white)));
        // Initial label and style. checkInstalledState or updateProgressView replace them once the
        // detail and the download state are known.
        downloadButton.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        downloadButton.setText(getResources().getString(R.string.down_text));
        downloadButton.setOnClickListener(clickListener);
        commentBottomLayout = (RelativeLayout) findViewById(R.id.comment_bottom_layout);

        commentBottomLayout.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The download bar appears only on page 0, the home tab. commentTabIndex stays -1
                // when bindBrief added no comment tab, so in that case the comment bar never
                // appears.
                downBottomLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                commentBottomLayout.setVisibility(position == commentTabIndex && commentTabIndex != -1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Example: a cursor with two rows gives noDownloads false and a visible marker. A null cursor,
     * as after onDestroy, or an empty one gives noDownloads true and hides the marker.
     */
    private void updateViewVisibility(View pointView) {
        if (cursor != null && cursor.getCount() > 0) {
            noDownloads = false;
        } else {
            noDownloads = true;
        }
        pointView.setVisibility(cursor != null && cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** 显示当前正在加载的状态和错误状态：16 显示详情，17 加载中，19 加载失败 */
    private void showState(int state) {
        // Example: a failed load (19) hides the detail view and the spinner but shows noDataView.
        // Its click goes back to 17 and re-sends the detail request.
        switch (state) {
            case loadingState:
                noDataView.setVisibility(View.GONE);
                softDetailView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 16:
                softDetailView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case 19:
                softDetailView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    /** 评论提交成功("ac")后重新加载评论列表 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request code and extra are checked. A result with no Intent, or without ac set to
        // true, leaves the comment list as it is. The reload goes through uiHandler message 18.
        if (requestCode == REQUEST_COMMENT && data != null && data.getBooleanExtra("ac", false)) {
            uiHandler.sendEmptyMessage(18);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requeries the download cursor each time the page returns, so the marker reflects
        // downloads started or removed while another screen was in front.
        refreshDownloadState();
        MobclickAgent.onResume(this);
    }

    /**
     * Does nothing before initViews has set pointView. Otherwise it requeries the cursor when one
     * is open and recomputes noDownloads and the marker. updateDownloadView also calls it when a
     * download becomes active.
     */
    public void refreshDownloadState() {
        if (pointView != null) {
            if (cursor != null) {
                cursor.requery();
            }

            updateViewVisibility(pointView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the header video from playing behind other screens; onDestroy later stops it
        // completely.
        if (videoPlayer != null) videoPlayer.pausePlayback();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) videoPlayer.stopPlayback();

        // Detached so that update no longer posts download refreshes for this destroyed activity.
        session.deleteObserver(this);
        EventBus.getDefault().unregister(SoftDetailActivity.this);
        // Nulled after closing, so a later refreshDownloadState skips the requery and
        // updateViewVisibility treats downloads as empty.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        recycleBitmaps();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(@SuppressWarnings("NullableProblems") Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@SuppressWarnings("NullableProblems") Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /*
     * 回收图片资源，防止内存溢出问题
     */
    private void recycleBitmaps() {
        // Skips null entries and entries that are already recycled. Recycled bitmaps are not
        // removed from the list.
        if (bitmapCache.size() > 0) {
            for (Bitmap bitmap : bitmapCache) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 绑定UI中控件与游戏详情数据
     */
    public void bindDetail() {
        // A video header needs both the video URL and its cover. If either is empty, the
        // collapsing area becomes a fixed 205dip block with a fully opaque title background and a
        // visible title.
        if (TextUtils.isEmpty(detail.getAppshipin()) || TextUtils.isEmpty(detail.getAppshipinfenmian())) {
            // 没有视频时使用不透明的标题栏
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapseToolbar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.kaka_205_dip);
            collapseToolbar.setLayoutParams(layoutParams);
            // mutate gives this view its own drawable state, so setting its alpha does not change
            // other views that use the same drawable resource.
            titleLayout.getBackground().mutate().setAlpha(255);
            titleView.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.setUp(detail.getAppshipin(), null, "", detail.getAppshipinfenmian());
            // The fade distance is 150dip in pixels, negative because AppBarLayout reports
            // collapsing offsets as values at or below zero.
            changeTip = -(int) getResources().getDimension(R.dimen.kaka_150_dip);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    Logger.info("verticalOffset" + verticalOffset + " changeTip" + changeTip);
                    // Example: with changeTip at -300 px and verticalOffset at -150, the alpha is
                    // rint(255 * -150 / -300) = 128. At offset 0 the alpha is 0, a transparent bar
                    // over the video.
                    titleLayout.getBackground().mutate().setAlpha((int) Math.rint(255.0F * verticalOffset / changeTip));
                    // With changeTip at -300 px, the title appears once the bar has scrolled 300
                    // px or more and hides again below that.
                    titleView.setVisibility(Math.abs(verticalOffset) >= Math.abs(changeTip) ? View.VISIBLE : View.GONE);
                }
            });
        }
        titleView.setText(AppUtils.asString(detail.getName()));
        nameView.setText(AppUtils.asString(detail.getName()));
        if (detail.isH5()) {
            // H5 games show a count of launches with no size. Other games show a download count
            // and, when size is set, " | " followed by the size.
            bottomLeftView.setText(AppUtils.formatCount(detail.getDownloadcount(), "次启动"));
        } else {
            bottomLeftView.setText(AppUtils.formatCount(detail.getDownloadcount(), "次下载") + (!TextUtils.isEmpty(detail.size) ? " | " + detail.getSize() : ""));
        }
        // The star value is read as progress out of 50. Example: star "35" fills 35/50, or 70%, of
        // the bar.
        ratingBar.setMax(50);
        ratingBar.setProgress(AppUtils.toInt(detail.star));
        ratingBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(detail.tagname)) {
            // Example: "rpg,card" splits into two tags, and "rpg" becomes a single tag. The
            // indexOf check only avoids calling split when there is no comma.
            if (detail.tagname.indexOf(",") == -1) {
                tags = new String[]{detail.tagname};
            } else {
                tags = detail.tagname.split(",");
            }
            tagView.setTags(tags, false).show();
            tagView.setOnTagClickListener(new FlowTagView.OnTagClickListener() {
                @Override
                public void onTagClick(FlowTagView view, int position, String text) {
                    // The guard ignores positions outside the current tags array. For H5 games any
                    // tag opens GameListActivity without the tag text.
                    if (tags != null && position >= 0 && position < tags.length) {
                        if (detail.isH5()) {
                            AppUtils.startActivity(activity, GameListActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_soft_tag", tags[position]);
                            AppUtils.startActivity(activity, SearchActivity.class, bundle);
                            // The activity is still registered on the bus, so its own onEvent
                            // receives this event and pauses the header video.
                            EventBus.getDefault().post(new PauseVideoEvent());
                        }
                    }
                }
            });
        }
        giftIcon.setVisibility(detail.isgift ? View.VISIBLE : View.GONE);

        // 加载图片，并绑定图片加载监听和返回显示图片后的操作
        imageLoader.displayWithListener(logoView, detail.logo, R.drawable.icon_default, new ImageLoadListener(), 20);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees every key first, but its return value is ignored, so super still handles
        // the key, including back.
        if (videoPlayer != null) {
            videoPlayer.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网络请求返回数据时的回调
     */
    @Override
    public void onDataLoaded(int code, Object data) {
        // Results for the detail request, the comment reload and the favorite requests all arrive
        // here, distinguished only by the code.
        switch (code) {
            case 21:
                // The spinner is hidden for every code-21 result; showState then chooses between
                // the detail view and the retry text.
                progressBar.setVisibility(View.GONE);
                if (data != null) {
                    softView.setFocusable(true);
                    softView.setFocusableInTouchMode(true);
                    softView.requestFocus();
                    brief = JsonUtils.parseObject(data.toString(), AppBrief.class);
                    // A brief with status 0 or an empty list counts as a failed load, the same as
                    // a null result. bindBrief therefore only ever sees a brief with a non-empty
                    // list.
                    if (brief == null || brief.status == 0 || TextUtils.isEmpty(brief.list)) {
                        showState(19);
                    } else {
                        showState(16);
                        bindBrief(brief);
                    }
                } else {
                    showState(19);
                }
                break;
            case 17:
                if (data instanceof ListResult) {
                    // Only a ListResult is accepted. Its list string replaces comments even when
                    // parsing yields null, but the listener is called only with a non-null list.
                    comments = JsonUtils.parseArray(((ListResult) data).list, AppComment.class);
                    if (commentListener != null && comments != null) {
                        commentListener.onCommentsLoaded(comments);
                    }
                }
                break;
            case 22:
                if (data != null && data instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) data;
                    // Only status 1 changes anything. The session flag, the local flag and the
                    // icon are updated together, and the server's msg is shown as a toast.
                    if (infoAndContent.status == 1) {
                        session.setFavorite(true);
                        favorited = true;
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_collection_press, 0, 0);
                        ToastUtils.show(activity, AppUtils.asString(infoAndContent.msg));
                    }
                }
                break;
            case 23:
                if (data != null && data instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) data;
                    if (infoAndContent.status == 1) {
                        session.setFavorite(false);
                        favorited = false;
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_collection_unpress, 0, 0);
                        ToastUtils.show(activity, AppUtils.asString(infoAndContent.msg));
                    }
                }
                break;
            case 31:
                if (data != null && data instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) data;
                    // Any status other than 0 counts as favorited. This result updates the icon
                    // and flag silently and leaves the session flag untouched.
                    if (infoAndContent.status == 0) {
                        favorited = false;
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_collection_unpress, 0, 0);
                    } else {
                        favorited = true;
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_icon_collection_press, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the tabs from whichever sublists are non-empty, in a fixed order: home, comments,
     * find, gifts, strategy, activities. Example: three comments, no finds and two gifts give the
     * tabs home, comments (3) and gifts (2), with commentTabIndex set to 1.
     */
    private void bindBrief(AppBrief brief) {
        ArrayList<String> tabTitles = new ArrayList<>();
        List<Integer> tabValues = new ArrayList<>();
        // An empty JSON string leaves the matching field as it was. On a first load that means
        // null, and no tab is added for it.
        if (!TextUtils.isEmpty(brief.commentlist)) {
            comments = JsonUtils.parseArray(brief.commentlist, AppComment.class);
        }
        if(!TextUtils.isEmpty(brief.find)) {
            finds = JsonUtils.parseArray(brief.find, FindInfo.class);
        }
        if (!TextUtils.isEmpty(brief.gong)) {
            strategies = JsonUtils.parseArray(brief.gong, StrategyInfo.class);
        }
        if (!TextUtils.isEmpty(brief.activitys)) {
            activities = JsonUtils.parseArray(brief.activitys, StrategyInfo.class);
        }
        if (!TextUtils.isEmpty(brief.packinfos)) {
            gifts = JsonUtils.parseArray(brief.packinfos, GiftInfo.class);
        }
        tabTitles.add(getResources().getString(R.string.detail_home));
        // Home is always tab 0 and gets the value 0, so the badge loop below never puts a number
        // on it.
        tabValues.add(0);
        SoftDetailHomeFragment softDetailHomeFragment = new SoftDetailHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appid", appId);
        softDetailHomeFragment.setArguments(bundle);
        fragments.add(softDetailHomeFragment);

        if(comments != null && comments.size() > 0) {
            tabTitles.add(getResources().getString(R.string.detail_comment));
            fragments.add(new SoftDetailCommentFragment());
            tabValues.add(comments.size());
            // The comment tab, when present, always comes directly after home, so its index is
            // fixed at 1.
            commentTabIndex = 1;
        }

        if (finds != null && finds.size() > 0) {
            tabTitles.add(getResources().getString(R.string.detail_find));
            fragments.add(new SoftDetailFindFragment());
            tabValues.add(finds.size());
        }
        if (gifts != null && gifts.size() > 0) {
            tabTitles.add(getResources().getString(R.string.detail_gift));
            fragments.add(new SoftDetailGiftFragment());
            tabValues.add(gifts.size());
        }
        if (strategies != null && strategies.size() > 0) {
            tabTitles.add(getResources().getString(R.string.detail_strategy));
            fragments.add(new SoftDetailStrategyFragment());
            tabValues.add(strategies.size());
        }
        if(activities != null && activities.size() > 0) {
            tabTitles.add(getResources().getString(R.string.detail_action));
            fragments.add(new SoftDetailActionFragment());
            tabValues.add(activities.size());
        }

        pagerAdapter = new SoftDetailPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Each tab whose value is above 0 shows its item count. Only home has 0, since every other
        // tab is added only for a non-empty list.
        for (int i = 0; i < tabValues.size(); i++) {
            if (tabValues.get(i) > 0) {
                tabStrip.setTabNumber(i, tabValues.get(i));
            }
        }

        // 解析游戏详情
        detail = JsonUtils.parseObject(brief.list, AppDetail.class);
        if (detail != null) {
            // Emulator games are tracked by their download URL. Other games use sourceurl when it
            // is set, or the game id otherwise. These are the same keys that updateDownloadView
            // and onDownloadClick look up in the download map.
            if(detail.isEmu()) {
                downloadPkg = detail.downurl;
            } else {
                downloadPkg = !TextUtils.isEmpty(detail.getSourceurl()) ? detail.getSourceurl() : detail.getId();
            }

            // H5 games have no package to register or check, so their button keeps the
            // download_begin text set just below.
            if (!TextUtils.isEmpty(downloadPkg) && !detail.isH5()) {
                downloadManager.registerPackage(downloadPkg, detail.getId());
                Logger.info(" downpkgName uppkg=" + downloadPkg);
                if(detail.isEmu()){
                    checkInstalledState(detail, detail.downurl);
                } else {
                    // For emulator games downurl equals downloadPkg, so both branches pass the
                    // same key.
                    checkInstalledState(detail, downloadPkg);
                }
            }
            if (detail.isH5()) {
                downloadButton.setText(activity.getResources().getString(R.string.download_begin));
            }
            bindDetail();
        }
    }

    @Override
    public void onLoadError(int code, int status) {
        // Only a failed detail request (code 21) is shown to the user, as the retry state. Other
        // failed requests leave the page unchanged.
        switch (code) {
            case 21:
                showState(19);
                break;
            default:
                break;
        }
    }
    /**
     * True while the download cursor has no rows. updateDownloadView uses it to refresh the marker
     * once a tracked download becomes active.
     */
    private boolean noDownloads = false;
    /**
     * 观察对象通知下载信息变化时，在主线程刷新下载按钮
     */
    @Override
    public void update(Observable observable, final Object data) {
        // Only HashMap payloads are used. Observable may notify on any thread, so the view update
        // is posted to the main handler, and refresh true lets updateProgressView skip the reset
        // for untouched idle buttons.
        if (data instanceof HashMap) {
            final HashMap<String, DownloadInfo> infos = (HashMap<String, DownloadInfo>) data;
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadView(infos, true);
                }
            });
        }
    }

    /**
     * 判断当前游戏安装状态
     */
    private void checkInstalledState(AppDetail info, String pkgName) {
        // Nothing happens when the session has no download map or the key is empty. A key the
        // session tracks is handed to updateDownloadView with refresh false, so even an idle entry
        // resets the button.
        HashMap<String, DownloadInfo> downloadInfos = session.getDownloadInfos();
        if(downloadInfos != null && !TextUtils.isEmpty(pkgName)) {
            if (downloadInfos.containsKey(pkgName)) {
                updateDownloadView(downloadInfos, false);
            } else {
                if (!detail.isEmu()) {
                    PackageManager pm = activity.getApplication().getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        // A package that is not installed throws NameNotFoundException. That
                        // leaves packageInfo null, and the button keeps its initial download
                        // label.
                        packageInfo = pm.getPackageInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (packageInfo != null) {
                        int versionCode = packageInfo.versionCode;
                        //根据包的版本号判断是否需要更新
                        if (AppUtils.toInt(info.getVersionCode()) > versionCode) {
                            downloadButton.setText(activity.getResources().getString(R.string.download_update));
                            downloadButton.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
                        } else {
                            downloadButton.setText(activity.getResources().getString(R.string.download_qidong));
                            downloadButton.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据条件刷新下载显示
     */
    public void updateDownloadView(HashMap<String, DownloadInfo> infos, boolean refresh) {
        if (infos != null && detail != null) {
            if (infos != null) {
                // 之前没有下载记录时，出现进行中的下载就刷新下载角标
                if(noDownloads) {
                    Iterator<Map.Entry<String, DownloadInfo>> iteratorDownloadInfos = infos.entrySet().iterator();
                    while (iteratorDownloadInfos.hasNext()) {
                        int mProgressLevel = iteratorDownloadInfos.next().getValue().mProgressLevel;
                        switch (mProgressLevel) {

                            case 1:
                            case 2:
                            case 3:
                            case 11: {
                                refreshDownloadState();
                                break;
                            }
                            default:
                                continue;
                        }
                        break;
                    }
                }

            }
            if (detail != null) {
                // Emulator games are looked up by download URL and other games by downloadPkg. H5
                // games are never matched, so the observer never changes their button.
                if(detail.isEmu()) {
                    Logger.info("testtemp setDownloadView softInfo.downurl=" + detail.downurl);
                    if (infos.containsKey(detail.downurl)) {
                        DownloadInfo info = infos.get(detail.downurl);
                        Logger.info("testtemp setDownloadView2");
                        if (info != null) {
                            Logger.info("testtemp setDownloadView3");
                            updateProgressView(info, downloadButton, refresh);
                        }
                    }
                } else if (infos.containsKey(downloadPkg) && !detail.isH5()) {
                    DownloadInfo info = infos.get(downloadPkg);
                    if (info != null) {
                        updateProgressView(info, downloadButton, refresh);
                    }
                }
            }
        }
    }

    /**
     * Copies the detail into the EmuGameInfo that GameDownloadHelper works on. Status starts at 0
     * and takes the tracked entry's progress level when the download URL is in the session map. It
     * also relabels the download button for pending, running or paused downloads.
     */
    private EmuGameInfo buildEmuGameInfo() {
        EmuGameInfo gameInfo = new EmuGameInfo();
        gameInfo.setBaoming(AppUtils.asString(detail.sourceurl));
        gameInfo.setTitle(AppUtils.asString(detail.name));
        gameInfo.setKeywords(AppUtils.asString(detail.tagname));
        gameInfo.setYijuhua(AppUtils.asString(detail.briefsummary));
        gameInfo.setStatus(0);
        if (!TextUtils.isEmpty(detail.downurl) && session.getDownloadInfos().containsKey(detail.downurl)) {
            DownloadInfo downloadInfo = session.getDownloadInfos().get(detail.downurl);
            if (downloadInfo != null) {
                gameInfo.setStatus(downloadInfo.mProgressLevel);
            }
            switch (downloadInfo.mStatus) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    downloadButton.setText("继续");


                    break;
                case DownloadManager.STATUS_PAUSED:
                    downloadButton.setText("等待..");
                    break;
                default:
                    break;
            }
        }
        gameInfo.setId(AppUtils.asString(detail.id));
        gameInfo.setApp_dizhi(AppUtils.asString(detail.downurl));
        gameInfo.setMoniqibaoming(AppUtils.asString(detail.moniqibaoming));
        gameInfo.setMoniqileixing(AppUtils.asString(detail.moniqileixing));
        gameInfo.setMoniqiurl(AppUtils.asString(detail.moniqiurl));
        gameInfo.setThumb(AppUtils.asString(detail.logo));
        return gameInfo;
    }

    /**
     * 点击下载按钮时，根据下载和安装状态执行对应操作
     */
    public void onDownloadClick() {
        HashMap<String, DownloadInfo> downloadInfos = session.getDownloadInfos();
        ArrayList<String> installedPkgs = session.getInstalledPackages();
        HashMap<String, UpgradeInfo> upgradeInfos = session.getUpgradeInfos();
        // 查询该游戏的下载记录
        downloadId = downloadManager.getDownloadId(appId);
        String destFilePath = downloadManager.getDownloadFilePath(appId);
        if (!TextUtils.isEmpty(downloadPkg)) {
            if (downloadInfos.containsKey(downloadPkg)) {
                DownloadInfo downloadInfo = downloadInfos.get(downloadPkg);
                if (downloadInfo != null) {
                    // Pending or running downloads are paused and paused ones resumed; the button
                    // labels are set before the call.
                    switch (downloadInfo.mStatus) {
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            downloadButton.setText("继续");

                            if (downloadId > 0) {
                                downloadManager.pause(new long[]{downloadId});
                            }
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            downloadButton.setText("等待..");

                            if (downloadId > 0) {
                                downloadManager.resume(new long[]{downloadId});
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Installs from the file path recorded in the download entry rather
                            // than from destFilePath.
                            AppUtils.installApk(activity.getApplicationContext(), downloadInfo.mFilePath, downloadId);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // 出错重下
                            AppUtils.deleteFile(destFilePath);
                            downloadManager.cancel(new long[]{downloadId});
                            downloadManager.remove(new long[]{downloadId});
                            startDownload(detail, downloadPkg);
                            break;
                        case DownloadManager.STATUS_INSTALLED:
                            AppUtils.launchApp(activity.getApplicationContext(), downloadPkg);
                            break;
                        // Entries with status 128 are restarted through startDownload.
                        case 128:
                            startDownload(detail, downloadPkg);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // For a game with no download entry: an installed package with upgrade info
                // downloads again, an installed one without upgrade info is launched, and a
                // package that is not installed starts a new download.
                if (installedPkgs.contains(downloadPkg)) {
                    if (upgradeInfos.containsKey(downloadPkg)) {
                        startDownload(detail, downloadPkg);
                    } else {
                        if (installedPkgs.contains(downloadPkg)) {
                            AppUtils.launchApp(activity.getApplicationContext(), downloadPkg);
                        }
                    }
                } else {
                    startDownload(detail, downloadPkg);
                }
            }
        } else {
            // With no key at all, startDownload falls back to the detail's sourceurl as the
            // package name.
            startDownload(detail, null);
        }
    }

    /**
     * 启动下载服务进行下载游戏安装包
     */
    private void startDownload(AppDetail detail, String pkgName) {
        // A null detail does nothing. An empty download URL only shows a toast, so nothing is
        // queued.
        if(detail != null) {
            if (TextUtils.isEmpty(detail.getDownurl())) {
                ToastUtils.show(activity.getApplicationContext(), "下载地址无效,请检查.");
            } else {
                // Relative download paths are resolved by AppUtils.resolveUrl against a fixed base
                // address.
                Uri uri = Uri.parse(AppUtils.resolveUrl("https://sdk.gamehall.example/", detail.getDownurl()));
                String realPkgName = pkgName == null ? detail.getSourceurl() : pkgName;
                final DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);
                // The file is stored in the gameHall directory created in onCreate, named after
                // the game through toFileName.
                request.setDestinationInExternalPublicDir("gameHall", toFileName(detail.getName()));
                request.setTitle(detail.getName());
                request.setDescription(detail.getBriefsummary());
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setAppId(appId);
                request.setIconUrl(detail.getLogo());
                request.setOnline(detail.isonline);
                request.setTagName(detail.tagname);
                request.setPackageName(realPkgName);
                request.setMimeType("application/vnd.android.package-archive");
                // The id returned here replaces downloadId. The toast confirms the queueing, not
                // the start of the transfer.
                downloadId = downloadManager.enqueue(request);
                ToastUtils.show(activity.getApplicationContext(), R.string.download_start_text);
            }
        }
    }

    /**
     * 将游戏名称转换为gameHall目录下的单一文件名
     */
    private static String toFileName(String name) {
        // Example: "Cut/Rope" becomes "Cut_Rope", and "." or ".." become "_" or "__", so the name
        // cannot leave the gameHall directory. A null name is returned as null.
        if (name == null) {
            return null;
        }
        String fileName = name.replace('/', '_').replace('\\', '_');
        if (".".equals(fileName) || "..".equals(fileName)) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    /**
     * 更新游戏的下载条UI控件和下载状态文字
     */
    @SuppressLint("ResourceAsColor")
    private void updateProgressView(final DownloadInfo info, final ItemProgress downloadView, final boolean refresh) {
        // The progress level picks the label, the background and how the stored progress is
        // applied. The speed text is kept across calls in speedStartTime, lastBytes and speedText.
        int status = info.mProgressLevel;

        // 下载中时每隔一秒计算一次下载速度
        if (status == 2 && info.mCurrentSize > 0 && info.mTotalSize >= info.mCurrentSize) {
            // The measuring window starts on the first sample, and again whenever the current size
            // drops below lastBytes, as when a download restarts from zero.
            if (speedStartTime == -1 || lastBytes > info.mCurrentSize) {
                speedStartTime = System.currentTimeMillis();
                lastBytes = info.mCurrentSize;
            } else {
                long currentSpeedStartTime = System.currentTimeMillis();
                long subSecond = currentSpeedStartTime - speedStartTime;
                if (subSecond >= 1000 && info.mCurrentSize > lastBytes) {
                    // Example: 1,000,000 bytes at the start and 2,500,000 bytes 1,500 ms later
                    // give 1,500,000 * 1000 / 1500 = 1,000,000 bytes per second. Resetting
                    // speedStartTime then opens a new window on the next call.
                    long speed = ((info.mCurrentSize - lastBytes) * 1000) / (currentSpeedStartTime - speedStartTime);
                    speedText = formatSpeed(speed) + "/s    ";
                    speedStartTime = -1;
                }
            }
        } else {
            // Any other level, or sizes that fail the check, shows a zero speed and restarts
            // measuring.
            speedText = "0 B/s    ";
            speedStartTime = -1;
        }
        float progressNumber = info.mProgressNumber;
        // The active background is used at level 12, and at level 0 while the bar still shows
        // progress. Levels 10 and 11 set it again below.
        if ((status == 0 && downloadView.getFloatProgress() > 0.0F) ||
                status == 12) {
            downloadView.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        } else {
            downloadView.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_normal));
        }

        if (status == 0) {
            // An observer refresh at level 0 leaves an empty bar alone. This keeps labels such as
            // update or launch from checkInstalledState from being replaced by the default
            // download text.
            if (refresh && downloadView.getFloatProgress() <= 0.0F) {
                return;
            }
            downloadView.setProgress(0);
            downloadView.setText(getResources().getString(R.string.down_text));
        } else if (1 == status) {
            // At level 1, progress already on the bar is kept and the label is left unchanged.
            // Only an empty bar takes the entry's progress and the waiting label.
            if (downloadView.getFloatProgress() > 0.0F) {
                downloadView.setProgress(downloadView.getFloatProgress());
            } else {
                downloadView.setProgress(progressNumber);
                downloadView.setText("等待..");
            }
        } else if (2 == status) {
            // At level 2, a zero reported progress keeps the bar's own value with the speed text,
            // or shows waiting when the bar is empty too.
            if (progressNumber <= 0.0F && downloadView.getFloatProgress() > 0.0F) {
                downloadView.setProgressText(downloadView.getFloatProgress(), speedText);
            } else if (progressNumber <= 0.0F) {
                downloadView.setText("等待..");
            } else {
                downloadView.setProgressText(progressNumber, speedText);
            }
        } else if (3 == status) {
            downloadView.setProgress(progressNumber);
            downloadView.setText("继续");
        } else if (4 == status) {
            downloadView.setProgress(progressNumber);
            downloadView.setText("等待..");
        } else if (5 == status) {
            downloadView.setProgress(progressNumber);
            downloadView.setText("失败");
        } else if (9 == status) {
            downloadView.setProgress(progressNumber);
            // The bar is forced to 100 after the reported value, so level 9 always shows a full
            // bar with the install label.
            downloadView.setProgress(100);

            downloadView.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_install));
        } else if (10 == status) {
            downloadView.setProgress(progressNumber);
            downloadView.setText("更新");

            downloadView.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        } else if (11 == status) {
            // Level 11 changes only the label and background and keeps whatever progress the bar
            // had.
            downloadView.setText("启动");

            downloadView.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        } else if (12 == status) {
            downloadView.setProgress(progressNumber);
            downloadView.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_start));

        } else {
            // Unlisted levels fall back to the same label as level 12, with the entry's progress.
            downloadView.setProgress(progressNumber);
            downloadView.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_start));
        }
    }

    /**
     * 格式化下载速度
     */
    private String formatSpeed(long speed) {
        // Formatter.formatFileSize picks units and decimals for the device locale;
        // updateProgressView appends "/s" and padding.
        return Formatter.formatFileSize(App.getApplication(), speed);
    }
    /**
     * Set to 1 by bindBrief only when a comment tab exists; the page change listener compares
     * against it.
     */
    private int commentTabIndex = -1;
    /**
     * One listener serves every clickable view that initViews wires up and picks its action by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(activity);
                    break;
                case R.id.down_favorite: {
                    if(session.isLoggedIn()) {
                        // The flag set by the favorite results decides the request. Its answer
                        // returns to onDataLoaded, and guests are sent to LoginActivity instead.
                        if (favorited) {
                            ServerApi.cancelFavorite(activity.getApplicationContext(),  SoftDetailActivity.this, session.getUserId(), appId);
                        } else {
                            ServerApi.addFavorite(activity.getApplicationContext(), SoftDetailActivity.this, session.getUserId(), appId);
                        }
                    } else {
                        AppUtils.startActivity(activity, LoginActivity.class);
                    }
                    break;
                }
                case R.id.down_share:
                    if (session.isLoggedIn()) {
                        // Opens CommentActivity with REQUEST_COMMENT, the same as the comment bar,
                        // so a successful result reloads the comments in onActivityResult.
                        startActivityForResult(new Intent(activity, CommentActivity.class).putExtra("appid", appId), REQUEST_COMMENT);
                        MobclickAgent.onEvent(activity, "to_comment");
                        AppUtils.playEnterAnim(activity);
                    } else {
                        AppUtils.startActivity(activity, LoginActivity.class);
                    }
                    break;
                case R.id.down_progress_bar: {
                    // Clicks before the detail has been parsed do nothing. Emulator, H5 and
                    // ordinary games each take their own path.
                    if (detail != null) {
                        if (detail.isEmu()) {
                            String ename = detail.moniqibaoming;
                            // checkEmulator runs before the package check, so it is called even
                            // when the click stops at the empty-package toast.
                            AppUtils.checkEmulator(activity.getApplicationContext(), ename, detail, AppUtils.toInt(detail.moniqibanbenhao));
                            if (TextUtils.isEmpty(detail.sourceurl)) {
                                ToastUtils.show(activity.getApplicationContext(), "包名不能为空！");
                                return;
                            }
                            // The EmuGameInfo built from the detail is overlaid with the session's
                            // download state before GameDownloadHelper handles the click.
                            GameDownloadHelper.handleEmuClick(GameDownloadHelper.applyDownloadState(buildEmuGameInfo(), session.getDownloadInfos()), activity);
                        } else if (detail.isH5()) {
                            // The DAO is created on the first H5 launch and reused. Each launch
                            // saves the game before H5WebviewActivity opens with the download URL
                            // as key_h5_url.
                            if (h5GameHelper == null) {
                                h5GameHelper = new GameInfoDao();
                            }
                            h5GameHelper.save(GameDownloadHelper.toMyGameInfo(detail));
                            Bundle data = new Bundle();
                            data.putString("key_h5_url", detail.downurl);
                            Intent intent = new Intent(activity, H5WebviewActivity.class);
                            intent.putExtras(data);
                            activity.startActivity(intent);
                        } else {
                            onDownloadClick();
                        }
                    }
                    break;
                }
                case R.id.comment_bottom_layout:
                    if (session.isLoggedIn()) {
                        startActivityForResult(new Intent(activity, CommentActivity.class).putExtra("appid", activity.getAppId()), REQUEST_COMMENT);
                        MobclickAgent.onEvent(activity, "to_comment");
                        AppUtils.playEnterAnim(activity);
                    } else {
                        AppUtils.startActivity(activity, LoginActivity.class);
                    }
                    break;
                case R.id.nav_right_view:
                    // Only shows a toast; no content is sent anywhere.
                    ToastUtils.show(activity, "分享");
                    break;
                case R.id.iv_download:
                    AppUtils.startActivity(activity, DownloadListActivity.class);
                    break;
                case R.id.no_data:
                    // Puts the page back into its loading state and re-sends message 17, the same
                    // request that onCreate makes.
                    showState(loadingState);
                    uiHandler.sendEmptyMessage(17);
                    MobclickAgent.onEvent(activity, "no_data_and_retry");
                    break;
                default:
                    break;
            }
        }
    };

}
