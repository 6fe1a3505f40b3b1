/*
 * Shows one app's gift pack: it requests the gift detail for the appid extra, then fills a header
 * with the app's logo, name, tags and download button, plus the pack's name, dates and contents
 * list, and lets a logged-in user claim a code. Server replies come back through onDataLoaded and
 * onLoadError, keyed by action: 11 for the detail and 10 for the claim. showState switches the
 * screen between loading, content and no-data. The activity also observes locator, and each
 * HashMap of DownloadInfo it publishes is posted to the main handler and passed to
 * refreshDownloadState, which picks this app's entry and restyles the button through
 * updateProgressView. appDetail and downloadKey are set only by the detail reply, so download
 * state is drawn only after it arrives.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.GiftPackAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.AppDetail;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.GiftPackContentInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("HandlerLeak")
public class GiftContentActivity extends BaseActivity implements Observer {
    /**
     * Both are read from the intent extras in onCreate, which replaces these empty defaults with
     * null when an extra is absent.
     */
    private String appId = "";
    private String appName = "";
    private TextView receiveButton;
    private ImageView giftLogo;
    private TextView percentView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView remainView;
    private TextView softNameView;

    private RelativeLayout detailView;

    private FrameLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView titleView;
    private ImageView navLeftButton;
    private TextView noDataView;
    /**
     * Alias of this for the anonymous listeners and the posted Runnable; it is set first thing in
     * onCreate.
     */
    private GiftContentActivity self;
    /**
     * Parsed from the app part of the detail reply and null until that reply arrives, so logo taps
     * do nothing before then and refreshDownloadState returns early.
     */
    private AppDetail appDetail;
    private RelativeLayout itemLayout;
    private FlowTagView tagView;
    private ImageView softLogo;
    private TextView appNameView;
    private ItemProgress downloadProgress;
    /**
     * Key of this app's entry in the download map: downurl for an emulator game, else sourceurl,
     * else the app id. It is set together with appDetail in onDataLoaded.
     */
    private String downloadKey;
    @BindView(R.id.gift_content_list)
    ListView giftContentList;
    /**
     * One listener serves every clickable view; initViews registers it, and the switch dispatches
     * on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(self);
                    break;
                case R.id.no_data:
                    // Tapping the no-data text shows the spinner again and repeats the detail
                    // request, whose reply lands in onDataLoaded action 11.
                    showState(17);
                    ServerApi.requestGiftInfo(self, self, locator.getUserId(), appId);
                    break;
                case R.id.iv_title_search:
                    AppUtils.startActivity(self, SearchActivity.class);
                    break;
                case R.id.nav_right_btn:
                    AppUtils.startActivity(self, DownloadListActivity.class);
                    break;
                case R.id.gift_receive_btn:
                    // Claiming sends the user id, so a logged-out user gets a confirm dialog
                    // instead; the dialog only opens LoginActivity and dismisses itself, and the
                    // claim is not sent from here.
                    if (locator.isLoggedIn()) {
                        ServerApi.requestReceiveGift(self, self, locator.getUserId(), appId);
                    } else {
                        DialogUtils.showConfirmDialog(self, "还未登录",
                                "还未登录,马上登录.", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        AppUtils.startActivity(self, LoginActivity.class);
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                    }
                    break;
                case R.id.loading:
                    // Tapping the loading area repeats the detail request without calling
                    // showState, so the visible state changes only when the reply arrives.
                    ServerApi.requestGiftInfo(self, self, locator.getUserId(), appId);
                    break;
                case R.id.iv_soft_logo:
                    // appDetail stays null until the detail reply parses, so an early tap is
                    // ignored.
                    if (appDetail != null) {
                        Bundle args = new Bundle();
                        args.putString("appid", appDetail.id);
                        args.putString("appname", appDetail.name);
                        AppUtils.startActivity(self, SoftDetailActivity.class, args);
                    }
                    break;
                case R.id.article_ip_bar:
                    // Download, install or launch handling is left to GameDownloadHelper, and
                    // appDetail is passed as it stands, which is null before the detail reply.
                    GameDownloadHelper.handleDownloadClick(appDetail, self.getApplication(), locator, downloadProgress, null);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // Registered here and removed in onDestroy; while registered, locator's notifications
        // reach update().
        locator.addObserver(this);
        setContentView(R.layout.activity_gift_content);
        // Must follow setContentView: the binding looks up gift_content_list in the inflated
        // layout and throws if the view is not there yet.
        ButterKnife.bind(this);
        Intent intent = this.getIntent();
        // With no intent, no request is made, and the screen stays in the loading state that
        // initViews sets until the loading area is tapped.
        if (intent != null) {
            appId = intent.getStringExtra("appid");
            appName = intent.getStringExtra("appname");
            // The request is issued before initViews. onDataLoaded and onLoadError use the fields
            // initViews looks up, so they must not run before it.
            ServerApi.requestGiftInfo(self, self, locator.getUserId(), appId);
        }
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        detailView = (RelativeLayout) findViewById(R.id.detail_view);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar);
        noDataView = (TextView) findViewById(R.id.no_data);
        // showState only touches the four views found above, so it can run this early; the screen
        // starts in loading (17) until the detail reply.
        showState(17);
        titleView = (TextView) findViewById(R.id.title);
        navLeftButton = (ImageView) findViewById(R.id.nav_left_btn);
        ImageView navRightButton = (ImageView) findViewById(R.id.nav_right_btn);
        ImageView searchBtn = (ImageView) findViewById(R.id.iv_title_search);
        navRightButton.setImageResource(R.drawable.title_down_icon);
        searchBtn.setVisibility(View.VISIBLE);
        navRightButton.setOnClickListener(clickListener);
        searchBtn.setOnClickListener(clickListener);

        receiveButton = (TextView) findViewById(R.id.gift_receive_btn);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        giftLogo = (ImageView) findViewById(R.id.soft_logo);
        percentView = (TextView) findViewById(R.id.bottom_center);
        softNameView = (TextView) findViewById(R.id.soft_name);
        remainView = (TextView) findViewById(R.id.bottom_left);

        itemLayout = (RelativeLayout) findViewById(R.id.rl_item);
        downloadProgress = (ItemProgress) findViewById(R.id.article_ip_bar);
        downloadProgress.setOnClickListener(clickListener);
        tagView = (FlowTagView) findViewById(R.id.tagView);
        softLogo = (ImageView) findViewById(R.id.iv_soft_logo);
        appNameView = (TextView) findViewById(R.id.tv_item_app_name);
        titleView.setText(getResources().getString(R.string.tingwan_gift_detail_title));
        // Text shown in the no-data state (19).
        noDataView.setText("没有相关的礼包信息");
        // A custom drawable replaces the ProgressBar's default indeterminate animation.
        loadingProgress.setIndeterminateDrawable(new LoadingDrawable(self));
        navLeftButton.setOnClickListener(clickListener);
        loadingLayout.setOnClickListener(clickListener);
        receiveButton.setOnClickListener(clickListener);
        softLogo.setOnClickListener(clickListener);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances addObserver in onCreate; without it this destroyed activity would stay in
        // locator's observer list and keep receiving update().
        locator.deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fills the gift part of the screen from the detail reply; the caller switches to state 16
     * afterward.
     */
    private void bindGiftInfo(GiftInfo data) {

        ImageLoader.displayImage(data.logo, giftLogo);
        softNameView.setText(AppUtils.asString(data.packname));
        remainView.setText(App.getApplication().getString(
                R.string.tingwan_remain));
        // The format string from R.string.tingwan_format_percent receives data.getNums() as its
        // only argument.
        percentView.setText(String.format(App.getApplication().getString(
                R.string.tingwan_format_percent), data.getNums()));
        // Each time value is scaled by 1000 before formatDate, so 90 becomes 90000: the reply is
        // read as seconds and formatted as milliseconds.
        startTimeView.setText("开始时间:" + AppUtils.formatDate(Long.valueOf(data.getStarttime()) * 1000));
        endTimeView.setText("结束时间:" + AppUtils.formatDate(Long.valueOf(data.getEndtime()) * 1000));


        // packcontent is a JSON array of GiftPackContentInfo. When it is empty, or parsing yields
        // null or no items, no adapter is set and the list keeps its previous one.
        if (!TextUtils.isEmpty(data.packcontent)) {
            List<GiftPackContentInfo> packcontents = JsonUtils.parseArray(data.packcontent, GiftPackContentInfo.class);
            if (packcontents != null && packcontents.size() > 0) {
                giftContentList.setAdapter(new GiftPackAdapter(this,packcontents));
            }
        }
    }

    // 16: content shown, 17: loading, 19: no data
    private void showState(int state) {
        // Other values do nothing. State 16 changes only loadingLayout and detailView, leaving
        // noDataView and loadingProgress as they were.
        switch (state) {
            case 17:
                noDataView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
                break;
            case 16:
                loadingLayout.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
                break;
            case 19:
                // State 19 shows loadingLayout again but with noDataView in place of the spinner;
                // both views have retry handling in clickListener.
                loadingProgress.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
                break;
        }
    }

    // action 10: receive gift request, 11: gift detail request
    @Override
    public void onDataLoaded(int action, Object list) {
        // The spinner is hidden for every action, including the receive request, which never changes
        // the screen state.
        loadingProgress.setVisibility(View.GONE);
        switch (action) {
            case 10: {
                // A reply that is not InfoAndContent skips to the failure toast below.
                if (list != null && list instanceof InfoAndContent) {
                    InfoAndContent tabtuijian = (InfoAndContent) list;
                    // content is parsed before status is checked. Status 0 shows the server's msg
                    // and returns without the generic failure toast.
                    GiftInfo data = JsonUtils
                            .parseObject(tabtuijian.content, GiftInfo.class);
                    if(tabtuijian.status==0){
                          ToastUtils.show(self, tabtuijian.msg);
                          return;
                    }
                    // Success needs a parsed GiftInfo, whose card goes to AppUtils.showGiftCode. A
                    // null parse with a non-zero status falls through to the failure toast.
                    if(data != null){
                       //领取成功的界面
                       AppUtils.showGiftCode(self,data.card);
                       break;
                    }
                }
                ToastUtils.show(self, "领取失败");
                break;
            }
            case 11: {
                if (list != null && list instanceof InfoAndContent) {
                    InfoAndContent tabtuijian = (InfoAndContent) list;
                    // app and list are two JSON parts of one reply. The app header is bound first,
                    // then the gift, so a reply with a gift but no app still reaches state 16.
                    appDetail = JsonUtils.parseObject(tabtuijian.app, AppDetail.class);
                    if (appDetail != null) {
                        bindAppDetail(appDetail);
                        // Choosing the download key: an emulator game uses downurl; otherwise
                        // sourceurl when non-empty, else the app id. For example, no sourceurl and
                        // id "42" gives the key "42".
                        String pck = "";
                        if (appDetail.isEmu()) {
                            pck = appDetail.downurl;
                        } else {
                            if (!TextUtils.isEmpty(appDetail.getSourceurl())) {
                                pck = appDetail.getSourceurl();
                            } else {
                                pck = appDetail.getId();
                            }
                        }
                        downloadKey = pck;
                        // H5 apps and empty keys skip registration and the install check. For
                        // emulator games pck already equals downurl, so both branches below pass
                        // the same key.
                        if (!TextUtils.isEmpty(pck) && !appDetail.isH5()) {
                            downloadManager.registerPackage(pck, appDetail.getId());
                            Logger.debug(" articleWebView pck=" + pck);
                            if (appDetail.isEmu()) {
                                updateInstallState(appDetail, appDetail.downurl);
                            } else {
                                updateInstallState(appDetail, pck);
                            }
                        }
                        // H5 apps only get the download_begin label and are never looked up in the
                        // download map here.
                        if (appDetail.isH5()) {
                            downloadProgress.setText(self.getResources().getString(R.string.download_begin));
                        }
                    }
                    GiftInfo data = JsonUtils
                            .parseObject(tabtuijian.list, GiftInfo.class);
                    // The screen state depends only on the gift part: a parsed GiftInfo gives 16,
                    // none gives 19.
                    if (data != null) {
                        bindGiftInfo(data);
                        showState(16);
                    } else {
                        showState(19);
                    }
                } else {
                    showState(19);
                }
                break;
            }

        }
    }

    /**
     * For example, the tag name "RPG,Casual" splits into two tags shown with the app size; an
     * empty tag name leaves tagView untouched.
     */
    private void bindAppDetail(AppDetail appDetail) {
        itemLayout.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(appDetail.getLogo(), softLogo);
        appNameView.setText(appDetail.getName());
        if (!TextUtils.isEmpty(appDetail.getTagName())) {
            tagView.setTags(appDetail.getTagName().split(",")).setAppSize(appDetail.size).show();
        }
    }

    @Override
    public void onLoadError(int action, int errorCode) {
        loadingProgress.setVisibility(View.GONE);
        switch (action) {
            case 10: {
                ToastUtils.show(self, "领取失败");
                break;
            }
            case 11:
                showState(19);
                break;
        }
    }


    /**
     * Sets the button for a freshly loaded app. A key already in the download map defers to
     * refreshDownloadState in non-update mode; otherwise, for non-emulator apps, the key is looked
     * up as an installed package name.
     */
    private void updateInstallState(AppDetail appDetail, String pck) {
        HashMap<String, DownloadInfo> hashMap = locator.getDownloadInfos();
        if (hashMap == null || TextUtils.isEmpty(pck))
            return;
        if (hashMap.containsKey(pck)) {
            refreshDownloadState(hashMap, false);
        } else {
            // Reads the field rather than the parameter; onDataLoaded passes the field, so both
            // are the same object.
            if (!this.appDetail.isEmu()) {
                PackageManager pm = self.getApplication()
                        .getPackageManager();
                PackageInfo packageInfo = null;
                // A package that is not installed leaves packageInfo null and the button
                // unchanged.
                try {
                    packageInfo = pm.getPackageInfo(pck, 0);
                } catch (PackageManager.NameNotFoundException exception) {
                }
                if (packageInfo != null) {
                    int versionCode = packageInfo.versionCode;
                    // The server version, parsed by AppUtils.toInt, is compared with the installed
                    // one: server 25 over installed 24 shows the update label, while 25 against 25
                    // (or a lower server version) shows the launch label.
                    if (AppUtils.toInt(appDetail
                            .getVersionCode()) > versionCode) {
                        downloadProgress.setText(self.getResources().getString(R.string.download_update));
                        downloadProgress.setFontColor(-1);
                        downloadProgress.setBackground(App.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
                    } else {
                        downloadProgress.setText(self.getResources().getString(R.string.download_qidong));
                        downloadProgress.setFontColor(-1);
                        downloadProgress.setBackground(App.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
                    }
                }
            }
        }
    }

    /**
     * Called from updateInstallState with isUpdate false and from update() with true. The emulator
     * entry is keyed by downurl, others by downloadKey, and non-emulator H5 apps are skipped.
     */
    public void refreshDownloadState(HashMap<String, DownloadInfo> hashMaps, boolean isUpdate) {
        if (hashMaps == null || appDetail == null || hashMaps == null)
            return;

        if (appDetail.isEmu()) {
            Logger.debug("testtemp setDownloadView softInfo.downurl=" + appDetail.downurl);
            HashMap<String, DownloadInfo> hashMap = hashMaps;
            if (hashMap.containsKey(appDetail.downurl)) {
                DownloadInfo info = hashMap.get(appDetail.downurl);
                Logger.debug("testtemp setDownloadView2");
                if (info != null) {
                    Logger.debug("testtemp setDownloadView3");
                    updateProgressView(info, downloadProgress, isUpdate);
                }
            }
        } else {
            HashMap<String, DownloadInfo> hashMap = hashMaps;
            if (hashMap.containsKey(downloadKey) && !appDetail.isH5()) {
                DownloadInfo info = hashMap.get(downloadKey);
                if (info != null)
                    updateProgressView(info, downloadProgress, isUpdate);
            }
        }
    }


    /**
     * Maps a DownloadInfo's mProgressLevel to the button's colours, progress and label. Levels 1
     * and 2 keep a positive progress already on the view instead of redrawing it from the new
     * number.
     */
    private void updateProgressView(DownloadInfo info, ItemProgress progressView, boolean isUpdate) {
        int progressLevel = info.mProgressLevel;
        final float progressNumber = info.mProgressNumber;
        // Colours come first: level 12, or level 0 with progress already drawn, gets the orange
        // background. Every other level gets the normal style, which levels 10 and 11 then
        // override.
        if ((progressLevel == 0 && progressView.getFloatProgress() > 0) || 12 == progressLevel) {
            progressView.setFontColor(-1);
            progressView.setBackground(App.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
        } else {
            progressView.setFontColor(App.getApplication().getResources().getColor(R.color.item_progress_text_color));
            progressView.setBackground(App.getApplication().getResources().getDrawable(R.drawable.item_progress_normal));
        }

        if (progressLevel == 0) {
            // In update mode, a level-0 entry only resets a view that already shows progress; a
            // bar at zero keeps its current label.
            if (!isUpdate || progressView.getFloatProgress() > 0) {
                progressView.setProgress(0);
                progressView.setText(getResources().getString(R.string.down_text));
            }
        } else if (1 == progressLevel) {
            if (progressView.getFloatProgress() > 0) {
                progressView.setProgress(progressView.getFloatProgress());
            } else {
                progressView.setProgress(progressNumber);
                progressView.setText("等待..");
            }
        } else if (2 == progressLevel) {
            // Level 2 with no positive number keeps existing progress or shows the waiting label;
            // a positive number is drawn.
            if (progressNumber <= 0) {
                if (progressView.getFloatProgress() > 0)
                    progressView.setProgress(progressView.getFloatProgress());
                else
                    progressView.setText("等待..");
            } else {
                progressView.setProgress(progressNumber);
            }
        } else if (3 == progressLevel) {
            progressView.setProgress(progressNumber);
            progressView.setText("继续");
        } else if (4 == progressLevel) {
            progressView.setProgress(progressNumber);
            progressView.setText("等待..");
        } else if (5 == progressLevel) {
            progressView.setProgress(progressNumber);
            progressView.setText("失败");
        } else if (9 == progressLevel) {
            // The second call overwrites the first, so level 9 always shows a full bar of 100.
            progressView.setProgress(progressNumber);
            progressView.setProgress(100);
            progressView.setText(App.getApplication().getResources().getString(R.string.download_install));
        } else if (10 == progressLevel) {
            progressView.setProgress(progressNumber);
            progressView.setText("更新");
            progressView.setBackground(App.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        } else if (11 == progressLevel) {
            progressView.setText("启动");
            progressView.setBackground(App.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
        } else if (12 == progressLevel) {
            progressView.setProgress(progressNumber);
            progressView.setText(App.getApplication().getResources().getString(R.string.download_start));
        } else {
            progressView.setProgress(progressNumber);
            progressView.setText(App.getApplication().getResources().getString(R.string.download_start));
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        if (data instanceof HashMap) {
            final HashMap<String, DownloadInfo> map = (HashMap) data;
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshDownloadState(map, true);
                }
            });
        }
    }
}
