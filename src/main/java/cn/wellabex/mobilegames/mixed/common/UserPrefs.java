/*
 * Keeps every local setting and cached payload in one private SharedPreferences file, reached
 * through the application context so that any Context resolves the same store. The generic getters
 * and setters take the value before the key. Each named helper fixes one key and delegates to
 * them. Writes use apply. Missing strings read as null, missing longs and ints as 0, and missing
 * booleans as the caller's default.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置与数据, 全部放在一个 SharedPreferences 文件里:
 * 引导页广告, 首页与分类缓存, 搜索记录, 自动登录的账号, 弹窗标记, 任务时间, 会话的登录状态与设置.
 */
public class UserPrefs {

    private static final String FILE_NAME = "user_prefs";

    private UserPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // getApplicationContext keeps an Activity from being held through the preferences and
        // makes every caller open the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // ---- 会话与通用读写 (value 在 key 之前, 与 setLong 相同)

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String value, String key) {
        // apply returns before the disk write finishes, but readers in this process see the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** 未保存过时为 0. */
    public static long getLong(Context context, String key) {
        // 0 is also what a stored 0 reads as, so callers cannot tell "never saved" from a saved
        // zero.
        return prefs(context).getLong(key, 0L);
    }

    public static void setLong(Context context, long value, String key) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // ---- 缓存的服务器数据

    public static String getHomeData(Context context) {
        // Raw server payload as text; null until saveHomeData has stored something.
        return getString(context, "home_data");
    }

    public static void saveHomeData(Context context, String data) {
        setString(context, data, "home_data");
    }

    public static String getClassifyData(Context context) {
        return getString(context, "classify_data");
    }

    public static void setClassifyData(Context context, String data) {
        setString(context, data, "classify_data");
    }

    /** 搜索记录, JSON 数组. */
    public static String getSearchRecord(Context context) {
        return getString(context, "search_record");
    }

    public static void setSearchRecord(Context context, String record) {
        setString(context, record, "search_record");
    }

    public static String getGuidAd(Context context) {
        return getString(context, "guide_ad");
    }

    public static void setGuidAd(Context context, String data) {
        setString(context, data, "guide_ad");
    }

    // ---- 自动登录

    public static String getUserName(Context context) {
        return getString(context, "login_username");
    }

    public static void setUserName(Context context, String name) {
        setString(context, name, "login_username");
    }

    public static String getPassword(Context context) {
        return getString(context, "login_password");
    }

    public static void setPassword(Context context, String password) {
        setString(context, password, "login_password");
    }

    /** 53 账号登录, 58 微信登录, 0 未登录过. */
    public static int getUserLoginType(Context context) {
        // Read with getInt directly because there is no generic int helper; 0 comes back when
        // nothing was saved.
        return prefs(context).getInt("login_type", 0);
    }

    public static void setUserLoginType(Context context, int type) {
        // Writes the int under the same key getUserLoginType reads.
        prefs(context).edit().putInt("login_type", type).apply();
    }

    public static String getWeixinData(Context context) {
        return getString(context, "login_weixin_data");
    }

    public static void setWeixinData(Context context, String data) {
        setString(context, data, "login_weixin_data");
    }

    // ---- 标记

    public static boolean isMainDialogHotRecommend(Context context) {
        // Defaults to false, so the flag reads as unset until setMainDialogHotRecommend stores
        // true.
        return getBoolean(context, "main_dialog_hot_recommend", false);
    }

    public static void setMainDialogHotRecommend(Context context, boolean shown) {
        setBoolean(context, shown, "main_dialog_hot_recommend");
    }

    public static boolean isUserDeviceId(Context context) {
        // False until setUserDeviceId stores true.
        return getBoolean(context, "user_device_id", false);
    }

    public static void setUserDeviceId(Context context, boolean registered) {
        setBoolean(context, registered, "user_device_id");
    }

    /** 从"我的游戏"中删除的包名, 以逗号分隔. */
    public static String getDeleteApp(Context context) {
        return getString(context, "delete_app");
    }

    /**
     * Appends with a comma, and an empty or missing value makes the name the whole value: null
     * then "a.b" stores "a.b", and adding "c.d" next stores "a.b,c.d". Duplicates are not checked,
     * so adding the same package twice stores it twice.
     */
    public static void addDeleteApp(Context context, String packageName) {
        String apps = getDeleteApp(context);
        setString(context, apps == null || apps.length() == 0 ? packageName : apps + "," + packageName,
                "delete_app");
    }
}
