/*
 * Static helpers shared across the client: lenient conversion of server text to numbers, booleans
 * and dates, display formatting of sizes, counts and percents, web page addresses built on the API
 * base, activity and keyboard handling, queries on installed packages and apk files, emulator game
 * paths and plugin downloads, the gift-code clipboard, and bitmap loading, saving and cropping.
 * The text and number helpers return "" or 0 for null or unparsable input instead of throwing.
 * Helpers build on each other: toInt and parseLong fall back to parseDouble, the page builders go
 * through webUrl and apiBase, and the file helpers go through toFile. The only mutable shared
 * state is lastClickTime, used by isFastClick.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.BaseEmuInfo;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;

/**
 * 应用通用工具类
 */
public class AppUtils {

    /**
     * MIME type that makes the system package installer handle the view intent built in
     * installApk.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /** 相对图片地址所基于的地址, 与 ImageLoaderManager 相同 */
    private static final String IMAGE_BASE_URL = "http://cdn.example/";
    /** 模拟器游戏(解压后)所在的外部目录 */
    private static final String GAME_CENTER_DIR = "gameCenter";
    /**
     * Requires a local part, one "@", a domain part and a final label of at least two letters
     * after a dot; isValidEmail trims before matching, so surrounding spaces are accepted.
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Matches any text that starts with a scheme and a colon, such as "file:" or "content:", which
     * resolveUrl then treats as absolute and returns unchanged.
     */
    private static final Pattern URL_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * Shared by every caller of isFastClick, so a click on one button also counts against the next
     * click on any other within the interval.
     */
    private static long lastClickTime;

    // ------------------------------------------------------------------ 文本与数字

    /**
     * 转为字符串, 从不返回 null: null 为 "", byte[] 按 UTF-8 解码
     */
    public static String asString(Object value) {
        if (value == null) {
            return "";
        }
        // A byte array is decoded as text because its toString would only give the array's type
        // and identity hash.
        if (value instanceof byte[]) {
            return bytesToString((byte[]) value);
        }
        return value.toString();
    }

    /** null 为 "", 其余去掉首尾空白 */
    public static String trimToEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /** 空值为 "0", 供数字解析使用 */
    public static String defaultZero(String value) {
        // Example: null or "  " give "0", and " 7 " gives "7".
        return TextUtils.isEmpty(value) || value.trim().length() == 0 ? "0" : value.trim();
    }

    /** null 或只有空白 */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            // Java guarantees UTF-8 support, so the catch only satisfies the checked exception; it
            // falls back to the platform charset.
            return new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /** 宽松解析整数, 无法解析时为 0; "12.5" 取整为 12 */
    public static int toInt(Object value) {
        // Number values are truncated toward zero, so 3.9 gives 3 and -3.9 gives -3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = asString(value).trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Text that is not a plain integer goes through parseDouble: "12.5" gives 12.5 and
            // then 12, "abc" gives 0, and values beyond int range are clamped by the cast.
            return (int) parseDouble(s);
        }
    }

    /** 宽松解析长整数, 无法解析时为 0 */
    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = asString(value).trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Same lenient path as toInt, so "1.5e3" gives 1500.
            return (long) parseDouble(s);
        }
    }

    /** 宽松解析小数, 无法解析时为 0 */
    public static double parseDouble(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" or a trailing "d" or "f".
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 下载进度等数值, 无法解析时为 0 */
    public static float getFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // Null is passed on as null, which parseDouble turns into 0.
        return (float) parseDouble(value == null ? null : value.toString());
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // For numbers the int value decides, so 0.5 counts as false and 2 as true.
            return ((Number) value).intValue() != 0;
        }
        String s = asString(value).trim();
        // Text is true only for "true" in any case or exactly "1": "yes" and "2" are false,
        // although the number 2 is true.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /** 逗号分隔的字符串拆为列表(空项跳过) */
    public static List<String> toList(String joined) {
        List<String> list = new ArrayList<String>();
        if (joined != null) {
            // Items are trimmed and blanks dropped: "a, ,b," gives [a, b].
            for (String item : joined.split(",")) {
                if (item.trim().length() > 0) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ 格式化

    /** 毫秒时间转为 yyyy-MM-dd */
    public static String formatDate(long millis) {
        // A new SimpleDateFormat per call because that class keeps mutable state and is not safe
        // to share between threads; the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** 以秒为单位的时间值(数字或数字字符串)转为 yyyy-MM-dd; 空值为 "" */
    public static String formatDate(Object seconds) {
        if (seconds == null || asString(seconds).trim().length() == 0) {
            return "";
        }
        // Seconds are scaled to milliseconds; non-empty text that does not parse becomes 0 and so
        // formats time zero rather than "".
        return formatDate(parseLong(seconds) * 1000L);
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            // Negative sizes also land here and show as "0B".
            return Math.max(bytes, 0) + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            // Example: 1536 bytes gives 1.5 KB, shown as "1.50KB"; Locale.US keeps a dot as the
            // decimal mark.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        // Sizes of 1024 MB and above are shown in GB, for example 1610612736 bytes as "1.50GB".
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }

    public static String formatPercent(long current, long total) {
        if (total <= 0) {
            // Guards the division: a zero or negative total shows "0%".
            return "0%";
        }
        // Integer math truncates: 1 of 3 gives 33%, and a current value above total gives more
        // than 100%.
        return (int) (current * 100 / total) + "%";
    }

    /** 次数加单位: 一万以上以"万"计, 一亿以上以"亿"计, 例如 ("123456", "次下载") 为 "12.3万次下载" */
    public static String formatCount(String count, String suffix) {
        long n = parseLong(count);
        String text;
        if (n >= 100000000L) {
            // Example: 150000000 gives "1.5亿".
            text = String.format(Locale.US, "%.1f亿", n / 100000000.0);
        } else if (n >= 10000L) {
            // Example: 25000 gives "2.5万"; rounding to one decimal makes 99999 show "10.0万".
            text = String.format(Locale.US, "%.1f万", n / 10000.0);
        } else {
            // Below ten thousand the count is shown as a whole number; unparsable text gives 0.
            text = String.valueOf(n);
        }
        // A null suffix adds nothing.
        return text + asString(suffix);
    }

    /** 分类与大小以 " | " 相连, 空项省略 */
    public static String joinInfo(String category, String size) {
        if (isEmpty(category)) {
            return trimToEmpty(size);
        }
        if (isEmpty(size)) {
            return category.trim();
        }
        // Example: ("RPG ", "12MB") gives "RPG | 12MB", and ("", "12MB") gives "12MB".
        return category.trim() + " | " + size.trim();
    }

    /** 去掉 Html.fromHtml 结果末尾的空行 */
    public static CharSequence formatSpanned(Spanned spanned) {
        if (spanned == null) {
            return "";
        }
        int end = spanned.length();
        // Walks back over trailing whitespace, including the newlines that paragraph tags leave,
        // and keeps the spans of the remaining text.
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        return spanned.subSequence(0, end);
    }

    /** 纯文本简介转为 html: 换行保留为 <br/> */
    public static String toHtml(String text) {
        // CRLF line ends are normalized first so no stray carriage return is left: "a\r\nb"
        // becomes "a<br/>b".
        return asString(text).replace("\r\n", "\n").replace("\n", "<br/>");
    }

    public static void setText(Activity activity, TextView view, int resId) {
        if (view != null) {
            // A missing view is skipped; the activity is only used when the view exists.
            view.setText(activity.getString(resId));
        }
    }

    /** 下载状态按钮: 文字、文字颜色与背景 */
    public static void setStatusStyle(Context context, TextView view, int strRes, int colorRes, int drawableRes) {
        // Takes resource ids, not values; the color id is resolved through the context's
        // resources.
        view.setText(strRes);
        view.setTextColor(context.getResources().getColor(colorRes));
        view.setBackgroundResource(drawableRes);
    }

    /** 下载中按钮: 显示百分比进度 */
    public static void setProgressStyle(Context context, TextView view, int colorRes, int drawableRes,
            String progress) {
        // The progress text is truncated to a whole percent: "42.7" shows "42%", and unparsable
        // text shows "0%".
        view.setText((int) getFloat(progress) + "%");
        view.setTextColor(context.getResources().getColor(colorRes));
        view.setBackgroundResource(drawableRes);
    }

    // ------------------------------------------------------------------ 地址

    /** 绝对地址原样返回, 相对地址基于 base 解析 */
    public static String resolveUrl(String base, String path) {
        if (path == null || path.trim().length() == 0) {
            // Blank paths give "" rather than the base itself.
            return "";
        }
        path = path.trim();
        // Absolute addresses, or any path when no base is given, are returned trimmed but
        // otherwise unchanged.
        if (URL_SCHEME.matcher(path).matches() || base == null) {
            return path;
        }
        try {
            // java.net.URL resolves relative references: against a base whose path ends in
            // "/img/", "a.png" is added inside that directory, while "/a.png" replaces the whole
            // path.
            return new URL(new URL(base), path).toString();
        } catch (Exception e) {
            // If the base is not a valid URL the two strings are simply joined.
            return base + path;
        }
    }

    public static String toImageUrl(String path) {
        // Relative image paths are resolved against the fixed image base constant.
        return resolveUrl(IMAGE_BASE_URL, path);
    }

    /** 应用服务器地址(清单 meta-data API_BASE_URL), 以 "/" 结尾 */
    private static String apiBase() {
        // The meta-data is read through the application object, so no Activity is needed; a null
        // value becomes "" and the base is then just "/".
        String base = asString(MetaDataUtils.getMetaDataString(App.getApplication(), "API_BASE_URL"));
        return base.endsWith("/") ? base : base + "/";
    }

    private static String webUrl(String page, String query) {
        // Example: page "asset" with query "type=coin" gives the API base plus
        // "static/web/asset.html?type=coin"; a null query adds no "?".
        return apiBase() + "static/web/" + page + ".html" + (query == null ? "" : "?" + query);
    }

    private static String encode(String value) {
        // Percent-encodes the value so characters such as "&" or "=" stay inside one parameter
        // value; null becomes an empty value.
        return Uri.encode(asString(value));
    }

    public static String getHelpUrl() {
        return webUrl("help", null);
    }

    public static String getExchangeUrl() {
        return webUrl("exchange", null);
    }

    /** 金币("coin")或余额("money")明细 */
    public static String buildAssetUrl(String type) {
        return webUrl("asset", "type=" + encode(type));
    }

    /** 绑定支付宝("alipay")或微信("wxpay")提现账户 */
    public static String buildPayUrl(String type) {
        return webUrl("pay", "type=" + encode(type));
    }

    public static String buildSignUrl(String uid) {
        return webUrl("sign", "uid=" + encode(uid));
    }

    public static String buildTaskUrl(String uid) {
        return webUrl("task", "uid=" + encode(uid));
    }

    /** rank 为 true 时是游戏排行任务页, 否则为邀请页 */
    public static String buildWebUrl(String uid, boolean rank) {
        // Both pages take the same uid parameter; only the page name differs.
        return webUrl(rank ? "rank" : "invite", "uid=" + encode(uid));
    }

    // ------------------------------------------------------------------ 页面

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context such as the application requires
            // this flag, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishActivity(Activity activity) {
        // Skips activities already finishing so finish is not requested twice; null is ignored.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void playEnterAnim(Activity activity) {
        // Takes effect only when called right after startActivity or finish, replacing the default
        // transition with a fade.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view the decor view still provides the window token that
            // hideSoftInputFromWindow needs.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void exitProcess(Activity activity) {
        finishActivity(activity);
        // Ends the whole process right after requesting finish, so code after this call does not
        // run.
        Process.killProcess(Process.myPid());
    }

    /** 防止重复点击: 距上次点击不足一秒时返回 true */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        // The time is stored even for a rejected click, so each click restarts the window: the
        // first call gives false, and clicks 500 ms and then 900 ms later both give true.
        return fast;
    }

    /** 毫秒时间是否为今天 */
    public static boolean isSameDay(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the default time zone, so the same date in different
        // years does not match.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    // ------------------------------------------------------------------ 进程、设备与网络

    /**
     * 当前进程是否为主进程(进程名与包名相同)
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // The entry for this pid decides: it is the main process only when its process
                    // name equals the package name.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // No activity manager, no process list or no entry for this pid all give false.
        return false;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // When the secure id is empty, the id is derived with Md5Utils from the build
            // fingerprint joined with the model.
            id = Md5Utils.md5(Build.FINGERPRINT + Build.MODEL);
        }
        return id;
    }

    /** 设备描述: 厂商 型号, 系统版本 */
    public static String getDeviceInfo(Context context) {
        // Result form: manufacturer and model, ", Android ", the release, then the current display
        // width x height in pixels, which swap with orientation.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", "
                + context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network both count as unavailable.
        return info != null && info.isConnected();
    }

    /** 无网络时提示 */
    public static void checkNetwork(Activity activity) {
        if (activity != null && !isNetworkAvailable(activity)) {
            // Only shows a toast; callers still decide whether to continue.
            ToastUtils.show(activity, "网络不可用,请检查网络设置");
        }
    }

    /** 清除内部与外部缓存目录中的文件 */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        // The cache directories themselves remain; only their contents are removed, and a missing
        // external cache directory is skipped.
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                deleteChildren(child);
            }
            // Delete failures are ignored, so files that cannot be removed just stay.
            child.delete();
        }
    }

    /** 打开微信(微信小游戏入口); 无法打开时提示 */
    public static void openWxGame() {
        Context context = App.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets one fixed package and activity by name; if that app is absent or the activity
        // cannot start, the exception becomes a toast.
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The application context is not an Activity, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(context, "启动微信失败，请检查是否正确安装微信！");
        }
    }

    /**
     * 玩游戏赚金币任务的前提: 本机已在服务器登记(MainTabActivity 启动时登记设备, 成功后记录)
     */
    public static boolean canPlayGame(Context context) {
        // Delegates entirely to UserPrefs.isUserDeviceId.
        return UserPrefs.isUserDeviceId(context);
    }

    // ------------------------------------------------------------------ 应用与安装包

    /** 包名, 或 apk 文件路径(取其中的包名) 对应的应用是否已安装 */
    public static boolean isPackageInstalled(Context context, String packageOrApk) {
        if (TextUtils.isEmpty(packageOrApk)) {
            return false;
        }
        String pkg = packageOrApk;
        // A value containing the path separator is treated as an apk path, and the package name is
        // read from that archive.
        if (packageOrApk.contains(File.separator)) {
            Object apkPackage = getApkInfo(packageOrApk, context).get("package");
            if (apkPackage == null) {
                // An apk that cannot be parsed counts as not installed.
                return false;
            }
            pkg = apkPackage.toString();
        }
        try {
            // getPackageInfo throws NameNotFoundException for packages that are not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for packages that are not installed or have no
        // launcher activity.
        if (intent == null) {
            ToastUtils.show(context, "应用未安装或无法启动");
            return;
        }
        // A new task is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 安装apk
     *
     * @param downloadId 下载ID(仅用于日志)
     */
    public static void installApk(Context context, String path, long downloadId) {
        // Accepts a plain path or a "file:" address through toFile.
        File file = path == null ? null : toFile(path);
        if (file == null || !file.exists()) {
            ToastUtils.show(context, "下载文件出错或者丢失,无法安装.");
            return;
        }
        Logger.info("install apk " + file.getPath() + " downloadId=" + downloadId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file address plus the apk MIME type routes the intent to the system installer.
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 下载完成的文件(模拟器插件apk)交给系统安装
     */
    public static void handleDownloadedFile(Context context, String path) {
        // Only names ending in ".apk" in any case, such as "plugin.APK", are passed on; other
        // downloads are ignored.
        if (TextUtils.isEmpty(path) || !path.toLowerCase(Locale.US).endsWith(".apk")) {
            return;
        }
        if (toFile(path).exists()) {
            // 0 is passed as the download id since installApk only logs it.
            installApk(context, path, 0);
        }
    }

    public static void uninstallApp(Activity activity, String packageName) {
        // The system shows its uninstall confirmation; this returns before the user answers.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown packages fall back to the package name itself, or "" for null.
            return asString(packageName);
        }
    }

    /**
     * 已安装的应用: appname, packageName, version_name, appsize(安装包字节数), icon
     *
     * @param userAppsOnly 为 true 时不含系统应用与本应用
     */
    public static List<HashMap<String, Object>> getInstalledApps(Context context, boolean userAppsOnly) {
        List<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            if (ai == null) {
                continue;
            }
            // FLAG_SYSTEM marks system apps; this app's own package is skipped too.
            if (userAppsOnly && ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(info.packageName))) {
                continue;
            }
            HashMap<String, Object> app = new HashMap<String, Object>();
            app.put("appname", pm.getApplicationLabel(ai).toString());
            app.put("packageName", info.packageName);
            app.put("version_name", asString(info.versionName));
            // appsize is the length of the installed base apk as a Long, 0 when there is no source
            // path; data and cache are not counted.
            app.put("appsize", ai.sourceDir == null ? 0L : new File(ai.sourceDir).length());
            app.put("icon", pm.getApplicationIcon(ai));
            apps.add(app);
        }
        return apps;
    }

    /** 已安装应用的信息: appname, version_name, size, icon */
    public static HashMap<String, Object> getAppInfo(String packageName, Activity activity) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            ApplicationInfo ai = info.applicationInfo;
            map.put("appname", pm.getApplicationLabel(ai).toString());
            map.put("version_name", asString(info.versionName));
            map.put("size", ai.sourceDir == null ? 0L : new File(ai.sourceDir).length());
            map.put("icon", pm.getApplicationIcon(ai));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the caller gets an empty map, so its lookups give
            // null.
            Logger.info("app not installed " + packageName);
        }
        return map;
    }

    /** apk 文件中的 package 与 version_name; 无法解析时为空表 */
    public static HashMap<String, Object> getApkInfo(String apkPath, Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(apkPath)) {
            return map;
        }
        // getPackageArchiveInfo parses the archive without installing it and returns null when the
        // file is missing or cannot be read as an apk.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(toFile(apkPath).getPath(), 0);
        if (info != null) {
            map.put("package", info.packageName);
            map.put("version_name", asString(info.versionName));
        }
        return map;
    }

    // ------------------------------------------------------------------ 文件

    /** "file://" 地址或路径 */
    private static File toFile(String pathOrUri) {
        if (pathOrUri.startsWith("file:")) {
            return new File(asString(Uri.parse(pathOrUri).getPath()));
        }
        return new File(pathOrUri);
    }

    public static boolean deleteFile(String pathOrUri) {
        if (TextUtils.isEmpty(pathOrUri)) {
            return false;
        }
        File file = toFile(pathOrUri);
        // Only regular files are removed; directories and missing files give false.
        return file.isFile() && file.delete();
    }

    public static boolean deleteFile(Uri uri) {
        return uri != null && uri.getPath() != null && deleteFile(uri.getPath());
    }

    public static boolean deleteFile(DownloadInfo info) {
        // Deletes the file at the record's mFilePath; a null record gives false.
        return info != null && deleteFile(info.mFilePath);
    }

    /**
     * Close errors are dropped; streams and Cursor both qualify as Closeable.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** 外部存储公共目录 dir 下的文件 name */
    public static String getExternalFilePath(String dir, String name) {
        // dir is the type name given to Environment.getExternalStoragePublicDirectory, here also
        // used with subpaths such as "gameCenter/plugin".
        return new File(Environment.getExternalStoragePublicDirectory(dir), name).getPath();
    }

    /** 模拟器插件安装包的保存路径 */
    public static String getPluginPath(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(GAME_CENTER_DIR + File.separator + "plugin");
        if (!dir.exists()) {
            // Creates the plugin directory on first use so the downloader can write into it.
            dir.mkdirs();
        }
        return new File(dir, fileName).getPath();
    }

    /** 模拟器游戏解压后的目录: gameCenter/类型/包名 */
    private static File getEmuGameDir(String emuType, String packageName) {
        // Example: type "fc" and package "abc" give gameCenter/fc/abc inside the public external
        // storage directory.
        return new File(getExternalFilePath(GAME_CENTER_DIR + File.separator + emuType, packageName));
    }

    /** 模拟器游戏已下载并解压 */
    public static boolean isEmuGameInstalled(String emuType, String packageName) {
        // Counts as installed when that unpacked directory exists; its contents are not checked.
        return !TextUtils.isEmpty(packageName) && getEmuGameDir(emuType, packageName).isDirectory();
    }

    /** 交给模拟器的游戏路径: 解压目录加上与目录同名的文件 */
    public static String getEmuRomPath(String emuType, String packageName) {
        File dir = getEmuGameDir(emuType, packageName);
        // The file inside has the directory's own name, so for gameCenter/fc/abc the path ends in
        // abc/abc.
        return dir.getPath() + File.separator + dir.getName();
    }

    /**
     * 启动模拟器游戏前检查模拟器插件: 已安装但版本低于 minVersion 时下载新版插件。
     * 未安装的情况由随后的游戏操作提示下载。
     */
    public static void checkEmulator(Context context, String emuPackage, BaseEmuInfo info, int minVersion) {
        if (TextUtils.isEmpty(emuPackage) || info == null) {
            return;
        }
        int installedVersion;
        try {
            // The installed plugin's versionCode is what minVersion is compared against.
            installedVersion = context.getPackageManager().getPackageInfo(emuPackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // No download when the plugin is new enough or the info carries no plugin address.
        if (installedVersion >= minVersion || TextUtils.isEmpty(info.getMoniqiurl())) {
            return;
        }
        FileDownloader.getImpl().create(info.getMoniqiurl())
                .setPath(getPluginPath(info.getMoniqileixing() + "模拟器插件.apk"))
                .setListener(App.downloadListener)
                .start();
        // The toast appears as soon as the download is started, not when it completes.
        ToastUtils.show(context, "模拟器插件版本过低，正在为您更新插件，请稍等！");
    }

    // ------------------------------------------------------------------ 礼包

    /** 领取成功: 激活码复制到剪贴板并显示 */
    public static void showGiftCode(Context context, String code) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The code is copied before any dialog, so it reaches the clipboard even when only a
            // toast can be shown.
            cm.setPrimaryClip(ClipData.newPlainText("gift_code", asString(code)));
        }
        // A dialog needs a live Activity window; any other context, or a finishing activity, gets
        // a toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("领取成功")
                    .setContentText("激活码: " + asString(code) + "\n已复制到剪贴板")
                    .setConfirmText("确定")
                    .show();
        } else {
            ToastUtils.show(context, "领取成功，激活码已复制到剪贴板: " + asString(code));
        }
    }

    // ------------------------------------------------------------------ 图片与拍照

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadBitmap(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // Returns null for a missing asset or undecodable data; the stream is closed either
            // way.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.info("asset not found " + assetName);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // The content resolver opens both content and file addresses; errors are printed and
            // give null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** 在图片中央画一行文字(返回新图) */
    public static Bitmap drawText(Context context, Bitmap bitmap, String text, int textSizePx, int color) {
        if (bitmap == null) {
            return null;
        }
        // A mutable ARGB_8888 copy is drawn on because Canvas needs a mutable bitmap; the input
        // bitmap stays unchanged.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSizePx);
        paint.setTextAlign(Paint.Align.CENTER);
        // Baseline for vertical centering: ascent is negative, so with ascent -30 and descent 8
        // the baseline sits 11 px below the middle.
        float y = copy.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // CENTER alignment makes the x value the middle of the text.
        canvas.drawText(asString(text), copy.getWidth() / 2f, y, paint);
        return copy;
    }

    /** 以 JPEG 保存到 path, 返回原图 */
    public static Bitmap saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return bitmap;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Parent directories are created first so the output stream can open.
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // JPEG at quality 90 drops any alpha channel; errors are only printed, and the same
            // bitmap is returned either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        return bitmap;
    }

    /** JPEG 压缩后的字节 */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80, lower than the 90 used by saveBitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static String createPhotoFileName() {
        // Built from the current local time down to seconds, so two photos taken in the same
        // second get the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    public static Intent createCameraIntent(File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to that file, so the result intent
        // need not carry the picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }

    /** 从相册选图; crop 为 true 时请求裁剪为 80x80 并返回数据 */
    public static Intent createPickIntent(boolean crop) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (crop) {
            // Crop extras go to whatever app picks the image; if it honors them, its result
            // carries an 80x80 bitmap in the extras.
            putCropExtras(intent, 80, 80);
        }
        return intent;
    }

    public static void startGalleryIntent(int requestCode, Fragment fragment) {
        // ACTION_OPEN_DOCUMENT returns document addresses, which getRealPath resolves through its
        // DocumentsContract branch.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startCrop(Uri source, int outputX, int outputY, int requestCode, Fragment fragment) {
        // Uses the crop action by its string name; the square output and returned bitmap come from
        // putCropExtras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        putCropExtras(intent, outputX, outputY);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static void putCropExtras(Intent intent, int outputX, int outputY) {
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 request a square crop, and return-data asks for the bitmap in
        // the result intent instead of a file.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
    }

    /** content:// 或 file:// 图片地址对应的文件路径 */
    public static String getRealPath(Activity activity, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file address already holds the path.
            return asString(uri.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        Uri query = uri;
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            // 形如 "image:123" 的文档 ID
            String docId = DocumentsContract.getDocumentId(uri);
            query = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            // The part after ':' is the MediaStore row id, so "image:123" gives "123"; an id
            // without ':' is used whole, because indexOf returns -1.
            args = new String[]{docId.substring(docId.indexOf(':') + 1)};
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, which holds the stored file path of the image row.
            cursor = resolver.query(query, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return asString(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        // If nothing is found or the query fails, the address's own path is returned, which for
        // content addresses is not a file path.
        return asString(uri.getPath());
    }
}
