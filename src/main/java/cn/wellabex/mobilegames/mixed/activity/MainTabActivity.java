/*
 * Hosts the main five-page screen: a pager of fragments driven by a custom tab strip, plus the
 * self-update flow and login restore. onCreate wires the views, registers package and download
 * broadcast receivers, subscribes to the session observable and EventBus, and starts server
 * requests whose results come back through onDataLoaded keyed by action code. An update result
 * goes to handleUpdate, which may show the shared static progress dialog. Tapping that dialog
 * calls handleDownloadStatus, and when it returns false a DOWNLOAD_OPT broadcast makes
 * downloadReceiver enqueue the APK and store its id in the session. Progress then arrives through
 * update() and is drawn on the same dialog, and onDestroy undoes the receiver and EventBus
 * registrations.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.CacheManager;
import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.adapter.HomeAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.app.ApplicationApp;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.common.executor.BackgroundExecutor;
import cn.wellabex.mobilegames.mixed.data.SwitchTabEvent;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.fragment.HomeFragment;
import cn.wellabex.mobilegames.mixed.fragment.HomeInformationFragment;
import cn.wellabex.mobilegames.mixed.fragment.MineTaskFragment;
import cn.wellabex.mobilegames.mixed.fragment.MyGameFragment;
import cn.wellabex.mobilegames.mixed.fragment.RankFragment;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.TingwanMainRecommendInfo;
import cn.wellabex.mobilegames.mixed.model.UpdateInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.model.UserInfo;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.UpgradeStore;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.view.DownloadProgressDialog;
import cn.wellabex.mobilegames.mixed.view.LazyViewPager;
import cn.wellabex.mobilegames.mixed.view.TingwanMainRecommendDialog;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Internal selectors for showUpdateByLevel, distinct from the server's update levels;
     * handleUpdate maps server level 1 to UPDATE_OPTIONAL and level 2 to UPDATE_FORCED.
     */
    private static final int ACTION_EXIT_CONFIRM = 1;
    private static final int UPDATE_OPTIONAL = 2;
    private static final int UPDATE_FORCED = 3;
    private LazyViewPager viewPager;
    private LinearLayout tabLayout;
    private RelativeLayout gameTab;
    public HomeAdapter homeAdapter;
    private Context context;
    /**
     * Static so the static update helpers can create it and update() can push progress into
     * whichever dialog was shown last.
     */
    private static DownloadProgressDialog updateDialog;
    /**
     * Last download map received from the session observable in update().
     */
    private HashMap<String, DownloadInfo> downloadInfos;
    private TingwanMainRecommendDialog recommendDialog;
    /**
     * Page order matches tab indices: 0 home, 1 rank, 2 the middle game tab, 3 information, 4
     * mine.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * currentTab is the selected page; previousTab is the page whose icon must be re-enabled next,
     * with -1 meaning none yet.
     */
    private int currentTab = 0;
    private int previousTab = -1;
    private int pendingTab = 0;
    private int unusedCounter = 0;
    private long lastCheckTime = 0;
    /**
     * Time of the last back press, compared against the next one; starting at 0 makes the first
     * press only show the hint.
     */
    private long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before the base setup and the content view, so the guide activity is launched on
        // every creation of this screen.
        showGuide();
        super.onCreate(savedInstanceState);
        context = this;
        locator.setDeviceInfo(AppUtils.getDeviceInfo(context));
        setContentView(R.layout.main_tab_layout);
        initViews();
        // Registers for session notifications; update() only reacts when a notification carries a
        // HashMap.
        locator.addObserver(this);
        registerReceivers();

        // This action is not in either filter registered here, so some other receiver handles the
        // upgrade check.
        sendBroadcast(new Intent("cn.wellabex.mobilegames.mixed.broadcast.check.upgrade"));
        locator.setLastLaunchTime(System.currentTimeMillis());

        ServerApi.uploadInstalledPacks(getApplicationContext(), this);
        // Both requests report back through onDataLoaded, where an UpdateInfo result is handled
        // under action 18.
        ServerApi.checkVersion(getApplicationContext(), this, locator.getAppVersion(), Constants.getCacheDir());

        // 首次启动拉取推荐弹窗、自动登录、注册设备
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Setting the flag before fetching means the popup is requested only while the
                // flag is unset, and later launches skip it.
                if (!UserPrefs.isMainDialogHotRecommend(context)) {
                    UserPrefs.setMainDialogHotRecommend(context, true);
                    // The dialog is built on the UI thread; the fetched list reaches it under
                    // action 76 in onDataLoaded, which shows nothing while recommendDialog is
                    // still null.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            recommendDialog = new TingwanMainRecommendDialog(activity);
                        }
                    });
                    ServerApi.fetchPopup(getApplicationContext(), MainTabActivity.this);
                }
                checkPendingRequests();
                // Registration repeats on each launch until a non-null result under action 93 sets
                // this flag.
                if (!UserPrefs.isUserDeviceId(context)) {
                    ServerApi.registerDevice(context, MainTabActivity.this);
                }
            }
        });
        // Paired with the unregister in onDestroy; onEvent receives SwitchTabEvent on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Restores the previous login when auto-login is on. Type 53 replays the stored user name and
     * password; type 58 parses stored JSON into a map for checkWeiboLogin, skipping empty data and
     * only printing a parse failure; other types send nothing. The same codes 53 and 58 are the
     * result actions onDataLoaded handles together.
     */
    public void checkPendingRequests() {
        if (!locator.isAutoLogin()) {
            return;
        }
        int loginType = UserPrefs.getUserLoginType(activity);
        if (loginType == 53) {
            ServerApi.login(activity,
                    this,
                    UserPrefs.getUserName(activity),
                    UserPrefs.getPassword(activity));

        } else if (loginType == 58) {

            String data = UserPrefs.getWeixinData(activity);

            if (!TextUtils.isEmpty(data)) {

                try {
                    Map<String, Object> map = JsonUtils.parseMap(data);
                    ServerApi.checkWeiboLogin(activity, this, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showGuide() {
        Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
        startActivity(intent);
    }

    private void initViews() {

        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);

        findViewById(R.id.ll_home_tab).setOnClickListener(this);
        findViewById(R.id.ll_rank_tab).setOnClickListener(this);
        findViewById(R.id.ll_classify_tab).setOnClickListener(this);
        findViewById(R.id.ll_my_tab).setOnClickListener(this);

        //中间的标签比较特殊，单独构造
        gameTab = (RelativeLayout) findViewById(R.id.rl_rl_game_tab);
        gameTab.setOnClickListener(this);
        viewPager = (LazyViewPager) findViewById(R.id.realtabcontent);
        viewPager.setNoScroll(true);
        // currentTab is only assigned in onPageSelected, so clicks, switchTab, setCurrentTab and
        // onEvent all go through the pager to refresh the fragment and redraw the icons.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                if (fragments.get(position) instanceof Refreshable) {
                    ((Refreshable) fragments.get(position)).refresh();
                }
                updateTabIcons();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //五个Fragment
        fragments.add(new HomeFragment());
        fragments.add(new RankFragment());
        fragments.add(new MyGameFragment());
        fragments.add(new HomeInformationFragment());
        fragments.add(MineTaskFragment.getInstance());

        homeAdapter = new HomeAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(homeAdapter);
        // A limit of size minus one, 4 here, keeps all five fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setCurrentItem(0);

        //　更新图标
        if (pendingTab == 0) {
            updateTabIcons();
        }
    }

    /**
     * Unlike setCurrentTab, this passes the index to the pager without a bounds check.
     */
    public void switchTab(int index) {

        viewPager.setCurrentItem(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTabEvent event) {
        // event.count is used as a page index; values at or past the fragment count are ignored.
        if (null == fragments || event.count >= fragments.size()) {
            return;
        }
        setCurrentTab(event.count);
    }

    private void registerReceivers() {

        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would not
        // match them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        // 下载相关
        final IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("cn.wellabex.mobilegames.mixed.broadcast.FORCE_EXIT");
        downloadFilter.addAction("cn.wellabex.mobilegames.mixed.broadcast.REMIND_LATTER");
        downloadFilter.addAction("cn.wellabex.mobilegames.mixed.broadcast.DOWNLOAD_OPT");
        downloadFilter.addAction("cn.wellabex.mobilegames.mixed.broadcast.DOWNLOAD");
        // Both receivers are unregistered in onDestroy; the pair must stay balanced, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(downloadReceiver, downloadFilter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(packageReceiver);
        unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The package name is the scheme-specific part, e.g. "com.example.game" from
            // package:com.example.game.
            String packg = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // An update sends REMOVED then ADDED, both with EXTRA_REPLACING set; this ADDED
                // half counts the upgrade as done by lowering the count and dropping its stored
                // upgrade.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {// 更新
                    locator.setUpgradeCount(locator.getUpgradeCount() - 1);
                    UpgradeStore.removeUpgrade(getApplicationContext(), packg);
                } else { // Install
                    locator.addInstalledPackage(packg);
                }
                // Any added package, updated or new, leaves the upgradable list.
                locator.getUpgradablePackages().remove(packg);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) { // remove
                locator.removeInstalledPackage(packg);
                UpgradeStore.removeUpgrade(getApplicationContext(), packg);
            }
        }
    };

    /**
     * Acts on the self-update download whose id is in the session, returning true when that
     * download is handled and false when the caller should start a fresh one. Pending or running
     * downloads are left alone, a paused one is resumed, a finished one is installed if its file
     * still exists, and a failed one has its file deleted. No row, a missing file or any other
     * status returns false, and the cursor is closed in finally even on the early returns.
     */
    private static boolean handleDownloadStatus(Context context) {
        boolean install = true;

        UserSession locator = UserSession.getInstance(context);
        long id = locator.getUpdateDownloadId();
        DownloadManager.DownloadQuery query =
                new DownloadManager.DownloadQuery().setFilterById(id);
        Cursor cursor = locator.getDownloadManager().query(query);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("status");
            int status = cursor.getInt(columnIndex);
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    return install;
                case DownloadManager.STATUS_PAUSED:
                    locator.getDownloadManager().resume(new long[]{id});
                    return install;
                case DownloadManager.STATUS_SUCCESSFUL:
                    String filePath = cursor.getString(cursor
                            .getColumnIndexOrThrow("local_uri"));
                    // Only the path part of the stored local_uri is used, both for the existence
                    // check and for installing.
                    Uri uri = Uri.parse(filePath);
                    if (!new File(uri.getPath()).exists()) {
                        return false;
                    }
                    AppUtils.installApk(context.getApplicationContext(), uri.getPath(), 0L);
                    return install;
                case DownloadManager.STATUS_FAILED:
                    Uri apk = locator.getDownloadManager().getUriForDownloadedFile(id);
                    AppUtils.deleteFile(apk);
                    return false;
                default:
                    break;
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.wellabex.mobilegames.mixed.broadcast.FORCE_EXIT")) {
            } else if (action.equals("cn.wellabex.mobilegames.mixed.broadcast.REMIND_LATTER")) {
            } else if (action.equals("cn.wellabex.mobilegames.mixed.broadcast.DOWNLOAD_OPT")) {
                // Any earlier file at the fixed destination in the public external directory is
                // deleted before a new download targets the same path.
                File file = new File(Uri.withAppendedPath(
                        Uri.fromFile(Environment.getExternalStoragePublicDirectory("tingWan")),
                        "\u542c\u73a9\u6e38\u620f\u5b9d.apk").getPath());
                if (file.exists()) {
                    file.delete();
                }
                DownloadManager.DownloadRequest request;
                request = new DownloadManager.DownloadRequest(Uri.parse(locator.getUpdateUrl()));
                request.setDestinationInExternalPublicDir("tingWan", "\u542c\u73a9\u6e38\u620f\u5b9d.apk");
                request.setTitle(locator.getUpdateTitle());
                request.setDescription(locator.getUpdateDescription());
                request.setIconUrl("icon");
                request.setShowRunningNotification(true);
                request.setAllowedNetworkTypes(3);
                request.setMimeType("application/vnd.android.package-archive");
                // The returned id is saved so handleDownloadStatus and cancelDownload can later
                // query, resume, install or remove this download.
                locator.setUpdateDownloadId(locator.getDownloadManager().enqueue(request));
            } else if (action.equals("cn.wellabex.mobilegames.mixed.broadcast.DOWNLOAD")) {
                File file = new File(Uri.withAppendedPath(
                        Uri.fromFile(Environment.getExternalStoragePublicDirectory("tingWan")),
                        "\u542c\u73a9\u6e38\u620f\u5b9d.apk").getPath());
                if (file.exists()) {
                    file.delete();
                }
                DownloadManager.DownloadRequest request;
                request = new DownloadManager.DownloadRequest(Uri.parse(locator.getUpdateUrl()));
                request.setTitle(locator.getUpdateTitle());
                request.setDestinationInExternalPublicDir("tingWan", "\u542c\u73a9\u6e38\u620f\u5b9d.apk");
                request.setDescription(locator.getUpdateDescription());
                request.setIconUrl("icon");
                request.setShowRunningNotification(true);
                request.setAllowedNetworkTypes(3);
                request.setMimeType("application/vnd.android.package-archive");
                locator.setUpdateDownloadId(locator.getDownloadManager().enqueue(request));
                finish();
            }
        }
    };

    /**
     * Applies a version-check result. Level 0 means the running version is current: a toast shows,
     * any update download is cancelled and the new-version flag is cleared. Any other level is
     * stored in the session; level 2 then shows a non-cancelable dialog and level 1 a cancelable
     * one, while other levels show nothing. Example: level 2 selects UPDATE_FORCED (3), which
     * calls showUpdateNotice with cancelable false.
     */
    public static void handleUpdate(Context context, UserSession locator, UpdateInfo info, Activity activity) {
        int level = info.getUpdateLevel();
        if (level == 0) {
            ToastUtils.show(context, R.string.lastet_version);
            cancelDownload(locator);
            locator.setHasNewVersion(false);
        } else {
            locator.setUpgradeInfo(info.getVersionName(), info.getVersionCode(), info.getDescription(), info.getApkUrl(), level, info.getMd5());
            if (2 == level) {
                showUpdateByLevel(context, locator, UPDATE_FORCED, info, activity);
            } else if (1 == level) {
                showUpdateByLevel(context, locator, UPDATE_OPTIONAL, info, activity);
            }
        }
    }

    /**
     * If the session's download id still has a row, the download is paused, its file deleted and
     * its record removed. The status is set to 4 whether or not a row existed, and the cursor is
     * closed in both cases.
     */
    public static void cancelDownload(UserSession locator) {
        long id = locator.getUpdateDownloadId();
        DownloadManager.DownloadQuery query = new DownloadManager.DownloadQuery().setFilterById(id);
        Cursor cursor = locator.getDownloadManager().query(query);
        if (cursor != null && cursor.moveToFirst()) {
            long[] ids = {id};
            locator.getDownloadManager().pause(ids);
            Uri apk = locator.getDownloadManager().getUriForDownloadedFile(id);
            AppUtils.deleteFile(apk);
            locator.getDownloadManager().remove(ids);
            locator.getDownloadManager().pause(ids);
        }
        if (cursor != null) {
            cursor.close();
        }
        locator.setUpdateStatus(4);
    }

    /**
     * level is one of this class's constants, not a server level; ACTION_EXIT_CONFIRM asks before
     * logging out, and unknown values do nothing.
     */
    public static void showUpdateByLevel(final Context context, final UserSession userSession, int level, final UpdateInfo info, Activity activity) {
        switch (level) {
            case ACTION_EXIT_CONFIRM:
                DialogUtils.showConfirmDialog(context, R.string.NOTICE_KINDER, R.string.exit_client,
                        R.string.sure_text, R.string.cancel_text,
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                MainTabActivity.logout(context, userSession);
                                sweetAlertDialog.dismiss();
                            }
                        },
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                break;
            case UPDATE_OPTIONAL:
                showUpdateNotice(context, info, activity, true);
                break;
            case UPDATE_FORCED:
                showUpdateNotice(context, info, activity, false);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the shared static dialog with a new one on the given activity; cancelable false
     * blocks both back and outside touches, so a forced update cannot be dismissed. A progress tap
     * calls handleDownloadStatus and broadcasts DOWNLOAD_OPT only when it returns false.
     */
    public static void showUpdateNotice(final Context context, final UpdateInfo info, Activity activity, boolean cancelable) {
        updateDialog = new DownloadProgressDialog(activity);
        updateDialog.setCancelable(cancelable);
        updateDialog.setCanceledOnTouchOutside(cancelable);
        updateDialog.show();
        updateDialog.setContentText("更新内容: " + info.getDescription());
        updateDialog.setListener(new DownloadProgressDialog.ProgressClickListener() {
            @Override
            public void onProgressClick() {
                if (!handleDownloadStatus(context)) {
                    context.sendBroadcast(new Intent("cn.wellabex.mobilegames.mixed.broadcast.DOWNLOAD_OPT"));
                }
            }
        });
    }

    /**
     * The analytics agent's pause and resume calls are kept paired across these two callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size check guards the index before the cast; on resume only the visible page is
        // refreshed.
        if (fragments != null && fragments.size() > currentTab
                && fragments.get(currentTab) instanceof Refreshable) {
            ((Refreshable) fragments.get(currentTab)).refresh();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Returns null when currentTab is out of range.
     */
    public Fragment getCurrentFragment() {
        if (fragments != null && fragments.size() > currentTab) {
            return fragments.get(currentTab);
        }
        return null;
    }

    /**
     * Does nothing before the views exist, and ignores indices at or beyond the fragment count.
     */
    public void setCurrentTab(int index) {
        if (viewPager == null || fragments == null) {
            return;
        }
        if (fragments.size() > index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Exiting takes two back presses within 1500 ms: a press 1000 ms after the previous one exits,
     * while one 2000 ms after it shows the hint again and restarts the window. Every back press is
     * consumed, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime < 1500) {
                ((ApplicationApp) getApplication()).exitApp();
                AppUtils.exitProcess(this);
            } else {
                ToastUtils.show(this, R.string.warn_exit_hint);
            }
            lastBackPressTime = current;
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onLoadError(int action, int errorDetail) {

    }

    @Override
    public void onDataLoaded(int action, Object result) {
        switch (action) {
            case 18:
                if (result != null && result instanceof UpdateInfo) {
                    handleUpdate(context, locator, (UpdateInfo) result, activity);

                } else {
                    // A missing or non-UpdateInfo result cancels any pending update download.
                    cancelDownload(locator);
                }
                break;
            case 57:
                if (result != null && result instanceof ListResult) {
                    ListResult list = (ListResult) result;
                    // A null or empty parsed list clears the stored upgrades and the session's
                    // map, as does a missing result.
                    List<UpgradeInfo> updates = JsonUtils.parseArray(list.list, UpgradeInfo.class);
                    if (updates != null && updates.size() > 0) {
                        // 保存可更新的应用列表
                        UpgradeStore.saveUpgrades(context, updates);
                    } else {
                        UpgradeStore.clearUpgrades(activity);
                        locator.setUpgradeInfos((HashMap) null);
                    }
                } else {
                    UpgradeStore.clearUpgrades(activity);
                    locator.setUpgradeInfos((HashMap) null);
                }
                break;
            case 53:
            case 58:
                if (result != null && result instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) result;
                    // Only status 1 with content counts as a login; the user fields are copied
                    // into the session before it is marked logged in, and every other outcome
                    // marks it logged out.
                    if (infoAndContent.status == 1 && infoAndContent.content != null) {
                        UserInfo info = JsonUtils.parseObject(infoAndContent.content, UserInfo.class);
                        locator.setEmail(info.getEmail());
                        locator.setLogo(info.getLogo());
                        locator.setUsername(info.getUsername());
                        locator.setNickname(info.getNickname());
                        locator.setUid(info.getUid());
                        locator.setAccessKey(info.getAccess_key());
                        locator.setSessionId(info.getSession_id());
                        locator.setLoggedIn(true);
                    } else {
                        locator.setLoggedIn(false);
                    }
                } else {
                    locator.setLoggedIn(false);
                }
                break;
            case 76:
                if (result != null) {
                    // The result is read as a JSON string; a non-empty list is shown only if the
                    // dialog was created in onCreate's first-run branch.
                    TingwanMainRecommendInfo infos = JsonUtils.parseObject((String) result, TingwanMainRecommendInfo.class);
                    if (infos != null && infos.getList() != null && infos.getList().size() > 0) {
                        if (recommendDialog != null) {
                            recommendDialog.showGames(ResponseMapper.softListToMaps(infos.getList(), context));
                        }
                    }
                }
                break;
            case 93:
                if (result != null) {
                    // Any non-null result marks the device as registered, which stops onCreate
                    // from registering again.
                    UserPrefs.setUserDeviceId(context, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tears down the session for exit: clears the cache manager, stops image loading, resets tag
     * and category to the same fixed value, removes all session observers, optionally clears the
     * app cache, releases the session and exits the app. After deleteObservers this activity no
     * longer receives download progress.
     */
    public static void logout(final Context context, final UserSession userSession) {
        CacheManager.getInstance().clear();
        ImageLoaderManager.getInstance(context).stopLoading();
        userSession.setTag("quanbu");
        userSession.setCategory("quanbu");
        userSession.selectCategory("quanbu");
        userSession.deleteObservers();
        if (userSession.isClearCacheOnExit()) {
            AppUtils.clearCache(context.getApplicationContext());
        }
        userSession.release();
        App app = (App) App.getApplication();
        app.exitApp();
    }

    /**
     * Called by the session observable. Only the entry keyed by this app's own package name is
     * used, and progress is skipped when that download failed or no update dialog exists. The
     * dialog is told the download is complete when its status is STATUS_SUCCESSFUL.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof HashMap<?, ?>) {
            // The map is assumed to hold DownloadInfo values keyed by package name; the cast is
            // unchecked.
            downloadInfos = (HashMap<String, DownloadInfo>) data;
            for (Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
                if (entry.getKey().equals(context.getPackageName())) {
                    DownloadInfo info = entry.getValue();
                    if (info.mStatus != DownloadManager.STATUS_FAILED
                            && null != updateDialog) {
                        updateDialog.setProgressState(GameDownloadHelper.calcPercent(info.mTotalSize, info.mCurrentSize),
                                info.mProgress, info.mStatus == DownloadManager.STATUS_SUCCESSFUL);
                    }
                }
            }
        }
    }

    /**
     * Puts the current tab's icon and label in the disabled state, returns the previous tab's to
     * enabled, then remembers the current tab for the next call; previousTab -1 on the first call
     * skips the re-enable.
     */
    private void updateTabIcons() {

        View layout = getTabView(currentTab);
        // Each tab view must hold its ImageView as child 0 and its TextView as child 1, or these
        // casts fail.
        ImageView icon = (ImageView) ((ViewGroup) layout).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) layout).getChildAt(1);
        icon.setEnabled(false);
        text.setEnabled(false);

        if (previousTab != -1) {
            View preLayout = getTabView(previousTab);
            ImageView preIcon = (ImageView) ((ViewGroup) preLayout).getChildAt(0);
            TextView preText = (TextView) ((ViewGroup) preLayout).getChildAt(1);
            preIcon.setEnabled(true);
            preText.setEnabled(true);
        }
        previousTab = currentTab;
    }

    /**
     * The middle tab is built outside the strip, so index 2 returns gameTab while 0, 1, 3 and 4
     * are read as child positions in tabLayout.
     */
    private ViewGroup getTabView(int index) {
        if (index == 2) {
            return gameTab;
        } else {
            return (ViewGroup) tabLayout.getChildAt(index);
        }
    }

    /**
     * Maps each tab view to its page: home 0, rank 1, middle game 2, classify 3, mine 4. Tapping
     * mine while logged out opens LoginActivity and still switches to page 4.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_tab:
                onHomeTabReselected();
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_rank_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_my_tab:
                if (!locator.isLoggedIn()) {
                    AppUtils.startActivity(activity, LoginActivity.class);
                }
                viewPager.setCurrentItem(4);
                break;
            case R.id.ll_classify_tab:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rl_rl_game_tab:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    public void onHomeTabReselected() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fragments implementing this get refresh() when their page is selected and when the activity
     * resumes on their page.
     */
    public interface Refreshable {

        void refresh();
    }

}
