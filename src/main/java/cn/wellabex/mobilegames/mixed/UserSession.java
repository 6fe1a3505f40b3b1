/*
 * Keeps one Observable session per process, built lazily with the application context. Values that
 * must survive a restart go to UserPrefs on every get and set. List choices, installed and
 * upgradable apps, download state and this app's update details live only in memory fields.
 * Several setters call notifyChange, and observers receive on the calling thread a Pair of key and
 * new value, the new upgrade count, or the new download table. Installed packages and upgrade
 * information are loaded on first use, then kept current by the add, remove and set methods.
 */
package cn.wellabex.mobilegames.mixed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.UpgradeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;

/**
 * 进程内唯一的会话: 登录状态与用户信息, 签到, 设置, 列表的分类选择, 已安装与可更新的应用, 下载信息.
 * 需要在重启后保留的值(登录, 设置)存放在 UserPrefs 中.
 * 观察者收到的通知: 下载信息 HashMap&lt;String, DownloadInfo&gt;, 可更新数量 Integer,
 * 以及 Pair(键, 值), 键为 pref.isLogin, pref.market.userlogo, pref.isSignIn,
 * pref.market.cname, pref.market.csgname, pref.market.csoftname.
 */
public class UserSession extends Observable {

    public static final String KEY_LOGIN = "pref.isLogin";
    public static final String KEY_USER_LOGO = "pref.market.userlogo";
    public static final String KEY_SIGN_IN = "pref.isSignIn";
    /** 分类列表(类型 2-4)与排行列表(59-61)的分类. */
    public static final String KEY_CATEGORY = "pref.market.cname";
    /** 游戏类型列表(36-38)与分类游戏列表(62)的类型. */
    public static final String KEY_TYPE = "pref.market.csgname";
    /** 软件排行列表(39-41)的分类. */
    public static final String KEY_RANK = "pref.market.csoftname";
    public static final String KEY_TAG_NAME = "tagname";

    /**
     * Set by getInstance and cleared by release, both while holding the class lock.
     */
    private static UserSession instance;

    /**
     * Always the application context, so the singleton does not hold on to an activity.
     */
    private final Context context;

    // 交给 GameListActivity 的界面类型与标题, 以及列表的分类选择
    private String fragmentTag;
    private String title;
    private final HashMap<String, String> listParams = new HashMap<String, String>();

    private String deviceInfo;
    private boolean favorite;
    private int currentTab;

    /**
     * Volatile so a reader on another thread sees the newest table. The table is replaced as a
     * whole and never changed in place here.
     */
    private volatile HashMap<String, DownloadInfo> downloadInfos = new HashMap<String, DownloadInfo>();
    private final HashSet<String> removedDownloads = new HashSet<String>();
    private int pendingAction;
    private ArrayList<String> installedPackages;
    private HashMap<String, UpgradeInfo> upgradeInfos;
    /**
     * Mirrors the keys of upgradeInfos and is rebuilt by applyUpgrades.
     */
    private final ArrayList<String> upgradablePackages = new ArrayList<String>();
    private int upgradeCount;

    // 本应用的更新
    private String updateVersionName;
    private int updateVersionCode;
    private String updateDescription;
    private String updateUrl;
    private int updateLevel;
    private String updateMd5;
    private boolean hasNewVersion;
    private int updateStatus;

    private UserSession(Context context) {
        this.context = context;
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            // getApplicationContext ties the session to the process, not to the caller.
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    /** 丢弃这个会话; 下次 getInstance 重新从 UserPrefs 读取. */
    public void release() {
        synchronized (UserSession.class) {
            // Only the current session clears the static field. Calling release on an older,
            // already replaced session leaves the newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void notifyChange(Object payload) {
        // Observable.notifyObservers does nothing unless setChanged was called first. Observers
        // run synchronously on the calling thread.
        setChanged();
        notifyObservers(payload);
    }

    // ---- 管理器

    public DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(context);
    }

    /** 不在构造时创建: ImageLoaderManager 的构造方法会取会话. */
    public ImageLoaderManager getImageLoader() {
        // Fetched on every call, not stored in a field.
        return ImageLoaderManager.getInstance(context);
    }

    public CacheManager getCacheManager() {
        return CacheManager.getInstance();
    }

    // ---- 登录与用户信息

    public boolean isLoggedIn() {
        return UserPrefs.getBoolean(context, KEY_LOGIN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // Writes and notifies only on a real change, so setting true twice gives a single
        // notification.
        if (loggedIn != isLoggedIn()) {
            UserPrefs.setBoolean(context, loggedIn, KEY_LOGIN);
            notifyChange(new Pair<String, Object>(KEY_LOGIN, loggedIn));
        }
    }

    public boolean isAutoLogin() {
        // Defaults to true when it was never set.
        return UserPrefs.getBoolean(context, "pref.autoLogin", true);
    }

    public void setUid(String uid) {
        UserPrefs.setString(context, uid, "pref.market.uid");
    }

    public String getUserId() {
        return UserPrefs.getString(context, "pref.market.uid");
    }

    public void setAccessKey(String accessKey) {
        UserPrefs.setString(context, accessKey, "pref.market.accessKey");
    }

    /** 请求中代表用户的令牌, 即登录时得到的 access key. */
    public String getToken() {
        return UserPrefs.getString(context, "pref.market.accessKey");
    }

    public void setSessionId(String sessionId) {
        UserPrefs.setString(context, sessionId, "pref.market.sessionId");
    }

    public void setEmail(String email) {
        UserPrefs.setString(context, email, "pref.market.email");
    }

    public void setUsername(String username) {
        UserPrefs.setString(context, username, "pref.market.username");
    }

    public void setNickname(String nickname) {
        UserPrefs.setString(context, nickname, "pref.market.nickname");
    }

    public void setLogo(String logo) {
        UserPrefs.setString(context, logo, KEY_USER_LOGO);
    }

    public String getUserLogo() {
        return UserPrefs.getString(context, KEY_USER_LOGO);
    }

    /** 头像换过之后调用, 通知观察者重新显示头像. */
    public void setLogoUpdated(boolean updated) {
        if (updated) {
            notifyChange(new Pair<String, Object>(KEY_USER_LOGO, getUserLogo()));
        }
    }

    // ---- 签到: 记下签到的时间, 当天有效

    public void setSignedIn(boolean signedIn) {
        // Stores the sign-in time in milliseconds, or 0 to clear it. Observers are notified even
        // when the value did not change.
        UserPrefs.setLong(context, signedIn ? System.currentTimeMillis() : 0L, KEY_SIGN_IN);
        notifyChange(new Pair<String, Object>(KEY_SIGN_IN, signedIn));
    }

    public boolean isSignedInToday() {
        long time = UserPrefs.getLong(context, KEY_SIGN_IN);
        // A stored 0 means not signed in. Otherwise AppUtils.isSameDay must accept the stored
        // time, so a sign-in from an earlier day reads as false.
        return time > 0 && AppUtils.isSameDay(time);
    }

    // ---- 设置

    public boolean isClearCacheOnExit() {
        return UserPrefs.getBoolean(context, "pref.clearCacheOnExit", false);
    }

    public boolean isImageLoadEnabled() {
        return UserPrefs.getBoolean(context, "pref.loadImage", true);
    }

    /** 设置页(UserSettingFragment)写入下面三项 */
    public void setAutoLogin(boolean autoLogin) {
        UserPrefs.setBoolean(context, autoLogin, "pref.autoLogin");
    }

    public void setClearCacheOnExit(boolean clearCacheOnExit) {
        UserPrefs.setBoolean(context, clearCacheOnExit, "pref.clearCacheOnExit");
    }

    public void setImageLoadEnabled(boolean imageLoadEnabled) {
        UserPrefs.setBoolean(context, imageLoadEnabled, "pref.loadImage");
    }

    // ---- 设备与应用

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLastLaunchTime(long time) {
        UserPrefs.setLong(context, time, "pref.lastLaunchTime");
    }

    /** 本应用的版本号(versionCode)文本, 检查更新时交给服务器比较. */
    public String getAppVersion() {
        try {
            // Falls back to "0" when the package manager cannot find this package.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public String getOwnPackageName() {
        return context.getPackageName();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** 礼包页打开时的标签页. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    // ---- 交给 GameListActivity 的界面类型与标题

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // ---- 列表的分类选择; 改变时通知观察者 Pair(键, 值)

    private void setListParam(String key, String value) {
        String old;
        synchronized (listParams) {
            // Storing the new value and reading the old one happen together under the lock; the
            // comparison and the notification happen outside it.
            old = listParams.put(key, value);
        }
        // Null-aware comparison: null to "5" notifies, "5" to "5" does not, and "5" to null
        // notifies with a null value.
        if (value == null ? old != null : !value.equals(old)) {
            notifyChange(new Pair<String, Object>(key, value));
        }
    }

    private String getListParam(String key) {
        synchronized (listParams) {
            return listParams.get(key);
        }
    }

    public void remove(String key) {
        synchronized (listParams) {
            // Removes the value without notifying observers.
            listParams.remove(key);
        }
    }

    public void setCategory(String category) {
        setListParam(KEY_CATEGORY, category);
    }

    public String getCategoryId() {
        return getListParam(KEY_CATEGORY);
    }

    /** 类型为 "tagname" 时分类游戏列表按标签名取. */
    public void selectCategory(String typeKey) {
        setListParam(KEY_TYPE, typeKey);
    }

    public String getTypeKey() {
        return getListParam(KEY_TYPE);
    }

    public void setTag(String rankKey) {
        setListParam(KEY_RANK, rankKey);
    }

    public String getRankKey() {
        return getListParam(KEY_RANK);
    }

    public void setTagName(String tagName) {
        synchronized (listParams) {
            // Stored directly, so a change of tag name never notifies observers.
            listParams.put(KEY_TAG_NAME, tagName);
        }
    }

    public String getTagName() {
        return getListParam(KEY_TAG_NAME);
    }

    // ---- 下载

    /** 以包名、下载地址或应用 id 为键. 下载进度变化时整个换成新的表. */
    public HashMap<String, DownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }

    /** 下载管理器交来最新的下载信息, 观察者收到这张表. */
    public void setDownloadInfos(HashMap<String, DownloadInfo> infos) {
        // Copied so later changes to the caller's map do not reach readers. Observers get the same
        // copy that getDownloadInfos returns.
        HashMap<String, DownloadInfo> copy = new HashMap<String, DownloadInfo>(infos);
        downloadInfos = copy;
        notifyChange(copy);
    }

    /** 下载记录被删除时由下载管理器记下. */
    public void markDownloadRemoved(String packageName) {
        synchronized (removedDownloads) {
            removedDownloads.add(packageName);
        }
    }

    public boolean isDownloadRemoved(String packageName) {
        synchronized (removedDownloads) {
            return removedDownloads.contains(packageName);
        }
    }

    public void setPendingAction(int action) {
        this.pendingAction = action;
    }

    // ---- 已安装的应用(不含系统应用)

    public synchronized ArrayList<String> getInstalledPackages() {
        // Scanned from the package manager once, on first use; after that only addInstalledPackage
        // and removeInstalledPackage change it.
        if (installedPackages == null) {
            installedPackages = new ArrayList<String>();
            List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : infos) {
                // Kept when applicationInfo is null or the app lacks FLAG_SYSTEM. Unlike
                // ServerApi's package list, this list includes this app itself.
                if (info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    installedPackages.add(info.packageName);
                }
            }
        }
        // Returns the live list, not a copy.
        return installedPackages;
    }

    public synchronized void addInstalledPackage(String packageName) {
        // Calling getInstalledPackages first ensures the list is scanned before the add, and
        // contains keeps it free of duplicates.
        if (!getInstalledPackages().contains(packageName)) {
            installedPackages.add(packageName);
        }
    }

    public synchronized void removeInstalledPackage(String packageName) {
        getInstalledPackages().remove(packageName);
    }

    // ---- 可更新的应用, 以包名为键

    public synchronized HashMap<String, UpgradeInfo> getUpgradeInfos() {
        if (upgradeInfos == null) {
            // The first access loads the saved upgrades from UpgradeStore; a null result becomes
            // an empty map.
            applyUpgrades(UpgradeStore.loadUpgrades(context));
        }
        return upgradeInfos;
    }

    /** null 表示没有可更新的应用. 观察者收到新的可更新数量. */
    public void setUpgradeInfos(HashMap<String, UpgradeInfo> infos) {
        synchronized (this) {
            applyUpgrades(infos);
        }
        // Observers are notified after the lock is released, with the count just applied.
        notifyChange(upgradeCount);
    }

    private void applyUpgrades(HashMap<String, UpgradeInfo> infos) {
        // A null argument means no upgrades: an empty map, an empty package list and a count of 0.
        // A map with three entries gives a count of 3 and three package names in HashMap key
        // order.
        upgradeInfos = infos == null ? new HashMap<String, UpgradeInfo>() : infos;
        upgradablePackages.clear();
        upgradablePackages.addAll(upgradeInfos.keySet());
        upgradeCount = upgradeInfos.size();
    }

    public List<String> getUpgradablePackages() {
        return upgradablePackages;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public void setUpgradeCount(int count) {
        // Negative counts are clamped, so -1 becomes 0. The map and package list are left
        // unchanged, so the count can differ from their size.
        upgradeCount = Math.max(count, 0);
        notifyChange(upgradeCount);
    }

    // ---- 本应用的更新

    public void setUpgradeInfo(String versionName, int versionCode, String description, String apkUrl,
                               int level, String md5) {
        updateVersionName = versionName;
        updateVersionCode = versionCode;
        updateDescription = description;
        updateUrl = apkUrl;
        updateLevel = level;
        updateMd5 = md5;
        // Storing update details always marks a new version as available.
        hasNewVersion = true;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateTitle() {
        // Joins the app label and the version name with a space; the version name passes through
        // AppUtils.asString first.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + " "
                + AppUtils.asString(updateVersionName);
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    /** 服务器给出的更新包 MD5. */
    public String getDownloadFileHash() {
        return updateMd5;
    }

    /** 更新包的下载 id, 重启后仍有效; 下载列表里不显示这一条. */
    public long getUpdateDownloadId() {
        // Kept in UserPrefs so the id survives restarts.
        return UserPrefs.getLong(context, "pref.updateDownloadId");
    }

    public void setUpdateDownloadId(long id) {
        UserPrefs.setLong(context, id, "pref.updateDownloadId");
    }

    /** 4 为已取消. */
    public void setUpdateStatus(int status) {
        this.updateStatus = status;
    }
}
