/*
 * Wraps each server call as a static method that turns its arguments into name/value pairs plus an
 * action code and hands them to post. post reads the base address from manifest meta-data and runs
 * the HTTP exchange on a shared pool of three daemon threads. On that same worker thread it parses
 * a good body with ResponseMapper.parseByAction, then posts onDataLoaded or onLoadError to the
 * main looper. Parameters whose value is null are dropped from the form, so callers can pass
 * optional fields straight through. The task calls read the shared Constants.token at the moment
 * they are made.
 */
package cn.wellabex.mobilegames.mixed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import cn.wellabex.mobilegames.mixed.ResultCallbacks.ResultListener;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.MetaDataUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's server calls. Each one is sent as {@code POST <API_BASE_URL>api/<action>} with
 * form-encoded UTF-8 parameters on a worker thread; the reply, read by
 * {@link ResponseMapper#parseByAction}, reaches the listener on the main thread, never before
 * the call has returned. An empty reply is reported as error 610 (no more data), a refused
 * request as its HTTP status, an unreachable server as -1.
 */
public final class ServerApi {

    /** Manifest meta-data holding the server address, ending with '/'. */
    public static final String META_API_BASE_URL = "API_BASE_URL";
    /**
     * Passed to onLoadError when a 2xx reply has a body that is empty or holds only whitespace.
     */
    public static final int ERROR_NO_MORE_DATA = 610;
    /**
     * Passed for any IOException during the exchange: a failed connect, a timeout, or a failed
     * read or write.
     */
    public static final int ERROR_NETWORK = -1;

    /**
     * Milliseconds allowed to open the connection; running out raises an IOException, which is
     * reported as ERROR_NETWORK.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Milliseconds allowed to wait for data of the reply before the read fails and ERROR_NETWORK
     * is reported.
     */
    private static final int READ_TIMEOUT = 20000;

    /**
     * At most three requests run at once, and later calls queue until a thread is free. Replies
     * can therefore arrive in a different order from the calls.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ServerApi");
            // Daemon threads do not keep the VM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ServerApi() {
    }

    // ---- home, lists and categories ----

    public static void fetchIndex(Context context, ResultListener listener, String page) {
        // page is passed as text here, while other calls pass an int. encodeForm turns both into
        // the same decimal text, so 2 and "2" each give page=2.
        post(context, listener, 0, "page", page);
    }

    public static void fetchTagList(Context context, ResultListener listener) {
        // No parameters, so the request goes out with an empty form body.
        post(context, listener, 1);
    }

    public static void loadCategoryList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 2, "page", page, "categoryId", categoryId);
    }

    public static void loadCategoryNewList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 3, "page", page, "categoryId", categoryId);
    }

    public static void loadCategoryHotList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 4, "page", page, "categoryId", categoryId);
    }

    /**
     * Sends the same action codes as the category lists (2 to 4), but with a tag parameter in
     * place of categoryId.
     */
    public static void fetchTagInfoRecommended(Context context, ResultListener listener, int page, String tag) {
        post(context, listener, 2, "page", page, "tag", tag);
    }

    public static void fetchTagInfoDownloads(Context context, ResultListener listener, int page, String tag) {
        post(context, listener, 3, "page", page, "tag", tag);
    }

    public static void fetchTagInfoLatest(Context context, ResultListener listener, int page, String tag) {
        post(context, listener, 4, "page", page, "tag", tag);
    }

    public static void fetchService(Context context, ResultListener listener, int page) {
        post(context, listener, 15, "page", page);
    }

    public static void fetchTest(Context context, ResultListener listener, int page) {
        post(context, listener, 34, "page", page);
    }

    public static void fetchSearchKeys(Context context, ResultListener listener, int page) {
        post(context, listener, 20, "page", page);
    }

    public static void fetchSubjects(Context context, ResultListener listener, int page) {
        post(context, listener, 32, "page", page);
    }

    public static void fetchSubjectDetail(Context context, ResultListener listener, String subjectId, int page) {
        post(context, listener, 33, "subjectId", subjectId, "page", page);
    }

    public static void fetchCateList(Context context, ResultListener listener, String family) {
        post(context, listener, 35, "family", family);
    }

    public static void loadTypeList(Context context, ResultListener listener, int page, String typeKey) {
        post(context, listener, 36, "page", page, "typeKey", typeKey);
    }

    public static void loadTypeSortList(Context context, ResultListener listener, int page, String typeKey, String family) {
        post(context, listener, 37, "page", page, "typeKey", typeKey, "family", family);
    }

    public static void loadTypeOrderList(Context context, ResultListener listener, int page, String typeKey, String family) {
        post(context, listener, 38, "page", page, "typeKey", typeKey, "family", family);
    }

    public static void loadRankList(Context context, ResultListener listener, int page, String rankKey, String family) {
        post(context, listener, 39, "page", page, "rankKey", rankKey, "family", family);
    }

    public static void loadRankSortList(Context context, ResultListener listener, int page, String rankKey, String family) {
        post(context, listener, 40, "page", page, "rankKey", rankKey, "family", family);
    }

    public static void loadRankOrderList(Context context, ResultListener listener, int page, String rankKey, String family) {
        post(context, listener, 41, "page", page, "rankKey", rankKey, "family", family);
    }

    public static void fetchAllTagsByViews(Context context, ResultListener listener, int page) {
        post(context, listener, 42, "page", page);
    }

    public static void fetchAllCatesByViews(Context context, ResultListener listener, int page) {
        post(context, listener, 43, "page", page);
    }

    public static void fetchAllAppCatesByViews(Context context, ResultListener listener, int page) {
        post(context, listener, 44, "page", page);
    }

    public static void fetchAppListDownloads(Context context, ResultListener listener, String keyword, int page,
                                             boolean fromSoftTag) {
        // fromSoftTag is encoded with String.valueOf, so it reaches the server as "true" or
        // "false".
        post(context, listener, 56, "keyword", keyword, "page", page, "fromSoftTag", fromSoftTag);
    }

    public static void loadCollectHotList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 59, "page", page, "categoryId", categoryId);
    }

    public static void loadCollectNewList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 60, "page", page, "categoryId", categoryId);
    }

    public static void loadCollectRecommendList(Context context, ResultListener listener, int page, String categoryId) {
        post(context, listener, 61, "page", page, "categoryId", categoryId);
    }

    public static void loadTagList(Context context, ResultListener listener, String tagName, int page) {
        post(context, listener, 62, "tagName", tagName, "page", page);
    }

    public static void loadTypeHotList(Context context, ResultListener listener, int page, String typeKey, String family) {
        // Uses action 62 like loadTagList, so both replies reach parseByAction with the same code.
        post(context, listener, 62, "page", page, "typeKey", typeKey, "family", family);
    }

    public static void fetchLanmu(Context context, ResultListener listener, int catId) {
        post(context, listener, 67, "catId", catId);
    }

    public static void fetchFenlei(Context context, ResultListener listener, int catId, int page) {
        post(context, listener, 68, "catId", catId, "page", page);
    }

    public static void fetchStartPage(Context context, ResultListener listener) {
        post(context, listener, 70);
    }

    public static void loadChannelList(Context context, ResultListener listener, String channel, int page) {
        post(context, listener, 71, "channel", channel, "page", page);
    }

    public static void loadBtRecommend(Context context, ResultListener listener, int page) {
        post(context, listener, 72, "page", page);
    }

    public static void loadBtNew(Context context, ResultListener listener, int page) {
        post(context, listener, 73, "page", page);
    }

    public static void loadBtRank(Context context, ResultListener listener, int page) {
        post(context, listener, 74, "page", page);
    }

    public static void fetchPopup(Context context, ResultListener listener) {
        post(context, listener, 76);
    }

    /** @param action 77 tuijian, 78 remen, 79 paihang */
    public static void loadH5List(Context context, ResultListener listener, String kind, int action, int page) {
        // The caller's action code is forwarded unchanged. It is both the URL path segment and the
        // code the reply is parsed by, so the caller chooses the endpoint and the parsing at once.
        post(context, listener, action, "kind", kind, "page", page);
    }

    /** @param action 80 jingxuan, 81 remen, 82 tuijian, 83 paihang */
    public static void loadMobileGameList(Context context, ResultListener listener, String kind, int action, int page) {
        post(context, listener, action, "kind", kind, "page", page);
    }

    public static void loadSearchList(Context context, ResultListener listener, String keyword, int page) {
        post(context, listener, 84, "keyword", keyword, "page", page);
    }

    /** @param action 85 jingxuan, 86 remen */
    public static void loadEmuList(Context context, ResultListener listener, String kind, int action, int page) {
        post(context, listener, action, "kind", kind, "page", page);
    }

    public static void fetchJiejiColumn(Context context, ResultListener listener) {
        post(context, listener, 87);
    }

    public static void loadInstalledList(Context context, ResultListener listener, int page) {
        post(context, listener, 94, "page", page);
    }

    public static void getShareInfo(Context context, ResultListener listener) {
        post(context, listener, 95);
    }

    // ---- news ----

    public static void fetchNewsByCategory(Context context, ResultListener listener, int page, String category) {
        post(context, listener, 12, "page", page, "category", category);
    }

    public static void fetchNewsByCid(Context context, ResultListener listener, String cid, int page) {
        post(context, listener, 13, "cid", cid, "page", page);
    }

    public static void fetchNewsDetail(Context context, ResultListener listener, String newsId) {
        post(context, listener, 14, "newsId", newsId);
    }

    public static void requestArticleDetail(Context context, ResultListener listener, String newsId) {
        post(context, listener, 75, "newsId", newsId);
    }

    // ---- gifts ----

    public static void fetchRecommendGifts(Context context, ResultListener listener, String uid, String token, int page) {
        post(context, listener, 6, "uid", uid, "token", token, "page", page);
    }

    public static void fetchNewGifts(Context context, ResultListener listener, String uid, String token, int page) {
        post(context, listener, 7, "uid", uid, "token", token, "page", page);
    }

    public static void fetchStoredGifts(Context context, ResultListener listener, String uid, String token, int page) {
        post(context, listener, 8, "uid", uid, "token", token, "page", page);
    }

    public static void requestReceiveGift(Context context, ResultListener listener, String uid, String packId) {
        post(context, listener, 10, "uid", uid, "packId", packId);
    }

    public static void requestGiftInfo(Context context, ResultListener listener, String uid, String packId) {
        post(context, listener, 11, "uid", uid, "packId", packId);
    }

    public static void fetchSearchResults(Context context, ResultListener listener, String uid, String token,
                                          String keyword, int page) {
        post(context, listener, 51, "uid", uid, "token", token, "keyword", keyword, "page", page);
    }

    // ---- game detail, comments, favourites ----

    public static void getAppDetail(Context context, ResultListener listener, String appId, String deviceId, String uid) {
        post(context, listener, 21, "appId", appId, "deviceId", deviceId, "uid", uid);
    }

    public static void getCommentList(Context context, ResultListener listener, String appId, int page) {
        post(context, listener, 17, "appId", appId, "page", page);
    }

    /** The token is sent only for a logged-in user. */
    public static void postComment(Context context, ResultListener listener, boolean loggedIn, String appId,
                                   String content, String token, int score) {
        // When loggedIn is false the token becomes null, and encodeForm then leaves the field out
        // of the form instead of sending an empty value.
        post(context, listener, 52, "appId", appId, "content", content, "token", loggedIn ? token : null,
                "score", score);
    }

    /** Likes a comment or a find entry ("点赞"). */
    public static void fetchAppDetailInCategory(Context context, ResultListener listener, String targetId,
                                                String deviceId, String token, String subId) {
        post(context, listener, 88, "targetId", targetId, "deviceId", deviceId, "token", token, "subId", subId);
    }

    public static void addFavorite(Context context, ResultListener listener, String uid, String appId) {
        post(context, listener, 22, "uid", uid, "appId", appId);
    }

    public static void cancelFavorite(Context context, ResultListener listener, String uid, String appId) {
        post(context, listener, 23, "uid", uid, "appId", appId);
    }

    public static void checkFavorite(Context context, ResultListener listener, String appId, String uid) {
        post(context, listener, 31, "appId", appId, "uid", uid);
    }

    // ---- account ----

    public static void login(Context context, ResultListener listener, String username, String password) {
        post(context, listener, 53, "username", username, "password", password);
    }

    public static void register(Context context, ResultListener listener, String username, String password,
                                String repeatPassword, String email) {
        post(context, listener, 54, "username", username, "password", password,
                "repeatPassword", repeatPassword, "email", email);
    }

    /** Signs in with the WeChat account data in the map: each entry is sent as a parameter. */
    public static void checkWeiboLogin(Context context, ResultListener listener, Map<String, ?> accountInfo) {
        // Two slots per entry, key then value. A null map gives an empty array, and the request is
        // sent with an empty form.
        Object[] params = new Object[accountInfo == null ? 0 : accountInfo.size() * 2];
        if (accountInfo != null) {
            int i = 0;
            for (Map.Entry<String, ?> entry : accountInfo.entrySet()) {
                params[i++] = entry.getKey();
                // encodeForm skips null values and sends every other value as its String.valueOf
                // text.
                params[i++] = entry.getValue();
            }
        }
        post(context, listener, 58, params);
    }

    public static void signIn(Context context, ResultListener listener, String uid) {
        post(context, listener, 24, "uid", uid);
    }

    public static void fetchMyComments(Context context, ResultListener listener, String uid, int page) {
        post(context, listener, 26, "uid", uid, "page", page);
    }

    public static void fetchMyRemind(Context context, ResultListener listener, String uid, int page) {
        post(context, listener, 30, "uid", uid, "page", page);
    }

    public static void uploadFile(Context context, ResultListener listener, String uid, String sign, String image) {
        post(context, listener, 29, "uid", uid, "sign", sign, "image", image);
    }

    // ---- tasks; the task token comes from taskLogin (89) ----

    public static void taskLogin(Context context, ResultListener listener, String uid) {
        // Constants.token is read when this method runs; while it is null the taskToken field is
        // left out.
        post(context, listener, 89, "uid", uid, "taskToken", Constants.token);
    }

    public static void fetchTaskList(Context context, ResultListener listener, String type, int limit) {
        // limit is sent as its decimal text.
        post(context, listener, 90, "type", type, "limit", limit, "taskToken", Constants.token);
    }

    public static void claimTaskReward(Context context, ResultListener listener, String taskId) {
        post(context, listener, 91, "taskId", taskId, "taskToken", Constants.token);
    }

    public static void fetchTaskUserInfo(Context context, ResultListener listener) {
        post(context, listener, 92, "taskToken", Constants.token);
    }

    // ---- device and updates ----

    /** Registers this device. */
    public static void registerDevice(Context context, ResultListener listener) {
        // The device id and device info are read on the calling thread before the request is
        // queued.
        post(context, listener, 93, "deviceId", AppUtils.getDeviceId(context),
                "deviceInfo", AppUtils.getDeviceInfo(context));
    }

    /** Sends the installed apps with their version codes; the reply lists those with an upgrade. */
    public static void uploadInstalledPacks(Context context, ResultListener listener) {
        // The package list is built on the caller's thread, so the scan of installed packages
        // finishes before the request is queued.
        post(context, listener, 57, "packs", installedPacks(context));
    }

    /** Sends the installed apps; the reply lists those that are games, with remarks ({info:[{packagename,remarks}]}). */
    public static void fetchInstalledGames(Context context, ResultListener listener) {
        post(context, listener, 63, "packs", installedPacks(context));
    }

    /** "packagename:versionCode,..." of the installed apps, system apps and this app left out. */
    private static String installedPacks(Context context) {
        // Example: packages a.b at version 12 and c.d at version 3 give "a.b:12,c.d:3".
        StringBuilder packs = new StringBuilder();
        try {
            List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : infos) {
                // && binds tighter than ||, so a package is skipped when it is a system app with
                // known applicationInfo, or when it is this app. An entry whose applicationInfo is
                // null is kept unless it is this app.
                if (info.applicationInfo != null
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || info.packageName.equals(context.getPackageName())) {
                    continue;
                }
                // A comma goes only between entries, so one app gives no trailing separator and no
                // apps give an empty string.
                if (packs.length() > 0) {
                    packs.append(',');
                }
                packs.append(info.packageName).append(':').append(info.versionCode);
            }
        } catch (Exception e) {
            // Any failure, for example from the package manager, is only logged. Whatever was
            // gathered up to that point is still returned and sent.
            Logger.debug("installed packages: " + e);
        }
        return packs.toString();
    }

    /**
     * @param cacheDir where the caller keeps the update package; not sent
     */
    public static void checkVersion(Context context, ResultListener listener, String appVersion, String cacheDir) {
        // Only the version text goes to the server.
        post(context, listener, 18, "version", appVersion);
    }

    // ---- transport ----

    /**
     * Sends one request. keyValues holds name, value pairs; a null value is left out.
     */
    private static void post(Context context, final ResultListener listener, final int action,
                             final Object... keyValues) {
        // Keeping the application context means the worker thread holds no reference to an
        // activity. The given context is used when no application context is available.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Read on each call, so a changed setting applies to the next request.
        final String base = MetaDataUtils.getMetaDataString(appContext, META_API_BASE_URL);
        // The exchange and the parsing run on the pool, so this method returns at once.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // error stays 0 only when a 2xx reply with a non-blank body was read; every other
                // outcome overwrites it before the callback is chosen.
                int error = 0;
                String body = null;
                try {
                    // With a base ending in '/', action 53 opens "<base>api/53". A malformed
                    // address throws MalformedURLException, which is an IOException, so it is
                    // reported as ERROR_NETWORK.
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + "api/" + action).openConnection();
                    try {
                        conn.setConnectTimeout(CONNECT_TIMEOUT);
                        conn.setReadTimeout(READ_TIMEOUT);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // The form is turned into bytes first so its exact length is known.
                        // Fixed-length streaming mode then sends the body with a Content-Length
                        // header, not buffered or chunked.
                        byte[] form = encodeForm(keyValues).getBytes("UTF-8");
                        conn.setFixedLengthStreamingMode(form.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        // Closing the stream completes the request body before the status is read.
                        out.close();
                        int status = conn.getResponseCode();
                        // Any status outside 200 to 299, for example 404 or 500, goes to
                        // onLoadError unchanged, and the error body is not read.
                        if (status < 200 || status > 299) {
                            error = status;
                        } else {
                            body = readAll(conn.getInputStream());
                            // A body of only whitespace counts as empty, so "  \n" also becomes
                            // ERROR_NO_MORE_DATA, and such a body is never parsed.
                            if (body.trim().length() == 0) {
                                error = ERROR_NO_MORE_DATA;
                            }
                        }
                    } finally {
                        // Runs on every path, including exceptions, so the connection is released
                        // once the status or body has been read.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Logger.debug("ServerApi action=" + action + " failed: " + e);
                    // Only IOException is caught. A failure at any step above discards the body
                    // and reports ERROR_NETWORK.
                    error = ERROR_NETWORK;
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final int errorDetail = error;
                // Parsing runs on the worker thread, not the main thread. The listener gets
                // whatever object parseByAction returns, or null when there was an error.
                final Object result = error == 0 ? ResponseMapper.parseByAction(appContext, action, body) : null;
                // Without a listener the request is still sent and parsed, and the result is
                // dropped.
                if (listener == null) {
                    return;
                }
                // A Handler on the main looper delivers the result on the UI thread. It arrives
                // after post has returned, in the order the workers finish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDetail == 0) {
                            listener.onDataLoaded(action, result);
                        } else {
                            listener.onLoadError(action, errorDetail);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds "k1=v1&k2=v2" from alternating names and values, each URL-encoded as UTF-8, so a
     * space becomes '+'. A pair with a null value is dropped, and the i + 1 bound ignores a final
     * key with no value. Example: ("page", 2, "token", null, "uid", "a b") gives "page=2&uid=a+b".
     */
    private static String encodeForm(Object[] keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                continue;
            }
            // The separator goes before every pair except the first one written, so dropped pairs
            // leave no stray '&'.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(String.valueOf(keyValues[i]), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks and decodes it as UTF-8 only at the end,
     * so a multi-byte character split across chunks stays intact. The stream is closed even if
     * reading fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
