/*
 * Keeps each download as a row in the downloads table and drives it with a Task on a three-thread
 * pool. enqueue inserts a pending row and start submits a Task, which reads the row, marks it
 * running, streams the HTTP body into the row's local file while writing progress, and then
 * records success or failure. Public operations change statuses under the manager's lock and stop
 * Tasks by a flag; a stopped Task no longer writes. Each change calls changed, which notifies
 * cursors and wakes a refresher thread that rebuilds the key-to-DownloadInfo map and posts it to
 * UserSession on the main thread.
 */
package cn.wellabex.mobilegames.mixed.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.data.PackageStatusEvent;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.db.DownloadDatabase;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 应用自己的下载管理, 状态与原因的取值同 android.app.DownloadManager. 下载记录在 DownloadDatabase 的
 * downloads 表中, 文件用 HTTP 取到调用者指定的目录, 几个下载同时进行. 下载进行时, 每隔
 * DownloadConfig.refreshInterval 把 HashMap&lt;String, DownloadInfo&gt; 交给 UserSession 的观察者(主线程).
 * 完成的 apk 交给系统安装, 模拟器游戏的 zip 解压到去掉 ".zip" 的同名目录.
 */
public class DownloadManager {

    /**
     * Statuses are single bits (1, 2, 4, 8, 16, 64), so DownloadQuery can filter several with one
     * mask: 1|2 = 3 selects pending and running.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    /** 模拟器游戏已解压(表中的状态); 交给观察者的下载信息中也表示应用已安装. */
    public static final int STATUS_INSTALLED = 64;

    /**
     * Values stored in the reason column. An HTTP failure stores the response code itself instead,
     * for example 404.
     */
    public static final int PAUSED_UNKNOWN = 4;
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    private static final String TABLE = DownloadDatabase.TABLE_DOWNLOADS;
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Rebuilt when getInstance is given a different application context.
     */
    private static DownloadManager instance;

    private final Context context;
    private final DownloadDatabase database;
    /** 查询得到的游标以它为通知地址, 下载有变化时通知. */
    private final Uri contentUri;
    /**
     * Observer updates and apk installs are posted here so that they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three downloads transfer at once; further Tasks wait in the pool queue while still
     * registered in tasks. The threads are daemons.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * The current Task for each download id. start replaces the entry, stop removes it, and a
     * finishing Task removes only its own entry. The refresher keeps running while this map is
     * non-empty.
     */
    private final HashMap<Long, Task> tasks = new HashMap<Long, Task>();
    /**
     * One monitor per download id, created lazily and never removed. A restarted Task waits on it
     * until the earlier thread for the same id has left its run block.
     */
    private final HashMap<Long, Object> taskLocks = new HashMap<Long, Object>();
    /** registerPackage 登记的键与应用 id: 这个应用的下载也以这个键交给观察者. */
    private final HashMap<String, String> registeredKeys = new HashMap<String, String>();
    /**
     * Ids whose zip is being unpacked. toInfo reports level 13 for them, and the refresher keeps
     * looping while any remain.
     */
    private final HashSet<Long> unpacking = new HashSet<Long>();
    /**
     * Version code read from each downloaded apk, cached for isInstalled. -1 is stored when the
     * archive cannot be read, and start clears the entry so that a new download is read again.
     */
    private final HashMap<Long, Integer> apkVersions = new HashMap<Long, Integer>();
    /**
     * Read by refreshLoop under the manager's lock; see setAutoUpdate.
     */
    private boolean autoUpdate;
    /**
     * Set by publishSoon and cleared by the refresher before each publish, so a change that
     * arrives during a publish causes one more round.
     */
    private boolean dirty;
    /**
     * The running refresh thread, or null when none runs; only touched under the manager's lock.
     */
    private Thread refresher;

    private DownloadManager(Context context) {
        this.context = context;
        database = new DownloadDatabase(context);
        // Used only as a notification address: cursors from query and queryByAppId register on it,
        // and changed and refreshLoop notify it.
        contentUri = Uri.parse("content://" + context.getPackageName() + ".downloads/my_downloads");
        // 上次进程结束时未完成的下载继续进行
        Cursor cursor = db().query(TABLE, new String[]{"_id"}, "status IN (?,?)",
                new String[]{String.valueOf(STATUS_PENDING), String.valueOf(STATUS_RUNNING)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // start stops any earlier Task for the id and submits a new one. That Task reads
                // the row again and continues from the current length of the partial file.
                start(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        // Publishes once at startup even when nothing is running, so observers receive the current
        // table.
        publishSoon();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt only when the application context differs from the one it was
        // made with.
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return database.getWritableDatabase();
    }

    // ------------------------------------------------------------------ 下载操作

    /** 记下请求并开始下载, 返回下载 id; 失败时返回 -1. */
    public long enqueue(DownloadRequest request) {
        // The request supplies uri, local_uri, headers and its own columns; status and timestamp
        // are set here, and all other columns take the table defaults.
        ContentValues values = request.toContentValues();
        values.put("status", STATUS_PENDING);
        values.put("last_modified_timestamp", System.currentTimeMillis());
        long id = db().insert(TABLE, null, values);
        // insert returns -1 on failure, in which case no Task starts and observers are not
        // notified.
        if (id > 0) {
            start(id);
            changed();
        }
        return id;
    }

    public void pause(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                // stop only raises the Task's flag; the thread sees it after its current read and
                // leaves the copy loop.
                Task task = stop(id);
                if (task != null) {
                    // keepProgress makes the stopped Task save its final byte count directly,
                    // because update(task, ...) refuses writes from stopped Tasks; resume then
                    // continues from there.
                    task.keepProgress = true;
                }
            }
            // Only pending or running rows become paused, with reason PAUSED_UNKNOWN; finished or
            // failed ids keep their status.
            update(status(STATUS_PAUSED, PAUSED_UNKNOWN), ids, STATUS_PENDING, STATUS_RUNNING);
        }
        changed();
    }

    /** 继续暂停的下载; 服务器支持时从已下载的位置接着下载. */
    public void resume(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                long[] one = new long[]{id};
                // The status guard makes resume a no-op for ids that are not paused, and start
                // runs only when a row actually changed. bytes_so_far is kept, and the new Task
                // asks for a Range from the file's length.
                if (update(status(STATUS_PENDING, 0), one, STATUS_PAUSED) > 0) {
                    start(id);
                }
            }
        }
        changed();
    }

    /** 停止下载, 未完成的下载记为失败(同系统下载管理中取消的下载). */
    public void cancel(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                // Stopped Tasks stop writing. Pending, running and paused rows then become failed
                // with ERROR_UNKNOWN, and finished rows are left alone.
                stop(id);
            }
            update(status(STATUS_FAILED, ERROR_UNKNOWN), ids, STATUS_PENDING, STATUS_RUNNING, STATUS_PAUSED);
        }
        changed();
    }

    /** 删除下载记录, 进行中的下载随之停止. 文件由调用者删除. */
    public void remove(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                stop(id);
                // Dropping the id from unpacking lets the refresher stop. An unzip already in
                // progress runs on, but its status writes are refused because its Task is stopped.
                unpacking.remove(id);
            }
            db().delete(TABLE, idSelection(ids), idArgs(ids));
        }
        changed();
    }

    /** 丢掉已下载的部分, 从头重新下载. */
    public void restartDownload(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                long[] one = new long[]{id};
                stop(id);
                // The partial file is deleted before the reset, so the new Task finds no file and
                // downloads from byte 0 without a Range header.
                AppUtils.deleteFile(getLocalUri(id));
                // progress sets bytes to 0 and total to -1. There is no status guard, so any row,
                // even a finished one, starts again.
                if (update(progress(STATUS_PENDING), one) > 0) {
                    start(id);
                }
            }
        }
        changed();
    }

    /** 停止下载并把进度归零, 不再开始. */
    public void resetDownload(long... ids) {
        synchronized (this) {
            for (long id : ids) {
                stop(id);
            }
            // Rows become paused with zeroed counters, but the file on disk stays. A later resume
            // would request a Range from the file's length.
            update(progress(STATUS_PAUSED), ids);
        }
        changed();
    }

    /** 记下这些下载被用户删除(会话据此不再显示其等待状态). */
    public void markDeleted(long... ids) {
        UserSession session = UserSession.getInstance(context);
        // The id of the app's own update download, which keyOf maps to the app's package name.
        long updateId = session.getUpdateDownloadId();
        Cursor cursor = db().query(TABLE, null, idSelection(ids), idArgs(ids), null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Uses the same key as publish, so the session marks the entry that observers
                // already hold.
                String key = keyOf(cursor, updateId, session);
                if (!TextUtils.isEmpty(key)) {
                    session.markDownloadRemoved(key);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** 记下下载文件中的包名. */
    public void updatePackage(String packageName, String downloadId) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        // The id arrives as text and is passed straight as the selection argument; observers are
        // notified only when a row matched.
        if (db().update(TABLE, values, "_id = ?", new String[]{downloadId}) > 0) {
            changed();
        }
    }

    /** 这个应用(appId)的下载也以 key 为键交给观察者. */
    public void registerPackage(String key, String appId) {
        synchronized (this) {
            // A later call with the same key replaces its app id, and several keys may name the
            // same app.
            registeredKeys.put(key, appId);
        }
        // publishSoon rather than changed: no row changed, only the observer map gains a key.
        publishSoon();
    }

    /** 为 true 时, 下载进度每次刷新都通知查询得到的游标; 否则只在状态变化时通知. */
    public synchronized void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /** 所有下载都是本应用的, 查询总是包括全部下载. */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
    }

    // ------------------------------------------------------------------ 查询

    public Cursor query(DownloadQuery query) {
        // The cursor is registered on contentUri, so its content observers hear of every change.
        return notifying(query.run(db()));
    }

    public Cursor queryByAppId(String appId) {
        // Returns every download of the app, newest first.
        return notifying(db().query(TABLE, null, "app_id = ?", new String[]{AppUtils.asString(appId)},
                null, null, "_id DESC"));
    }

    private Cursor notifying(Cursor cursor) {
        cursor.setNotificationUri(context.getContentResolver(), contentUri);
        return cursor;
    }

    /** 这个地址是否已在下载(等待, 下载中或暂停). */
    public boolean isInQueue(String url) {
        // The url must equal the stored uri exactly; finished and failed downloads do not count.
        Cursor cursor = db().query(TABLE, new String[]{"_id"}, "uri = ? AND status IN (?,?,?)",
                new String[]{AppUtils.asString(url), String.valueOf(STATUS_PENDING),
                        String.valueOf(STATUS_RUNNING), String.valueOf(STATUS_PAUSED)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** 应用最近一次下载的 id, 没有时为 -1. */
    public long getDownloadId(String appId) {
        String id = latestOfApp(appId, "_id");
        // _id comes back as text from latestOfApp and is parsed. -1 for no download matches
        // enqueue's failure value.
        return id == null ? -1 : Long.parseLong(id);
    }

    /** 应用最近一次下载的文件路径, 没有时为 null. */
    public String getDownloadFilePath(String appId) {
        return toPath(latestOfApp(appId, "local_uri"));
    }

    public String getFilePath(long id) {
        return toPath(getLocalUri(id));
    }

    /** "file://" 地址 */
    public String getLocalUri(long id) {
        return column(id, "local_uri");
    }

    public Uri getUriForDownloadedFile(long id) {
        String localUri = getLocalUri(id);
        return localUri == null ? null : Uri.parse(localUri);
    }

    public String getLogoUrl(long id) {
        return column(id, "icon_url");
    }

    public String getPackageName(long id) {
        return column(id, "package_name");
    }

    public DownloadInfo getDownloadInfo(long id) {
        Cursor cursor = row(id);
        try {
            // Builds the same DownloadInfo that observers get, installed check included, or null
            // when there is no row.
            return cursor.moveToFirst() ? toInfo(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** {已下载字节数, 总字节数, 状态}; 没有这个下载时为 {-1, -1, 0}. */
    public int[] getBytesAndStatus(long id) {
        // The defaults stay when no row matches, so a removed id gives {-1, -1, 0}. Otherwise the
        // result is {bytes_so_far, total_size, status}, with total -1 while the length is unknown.
        int[] result = new int[]{-1, -1, 0};
        Cursor cursor = row(id);
        try {
            if (cursor.moveToFirst()) {
                result[0] = (int) cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                result[1] = (int) cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                result[2] = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private Cursor row(long id) {
        // Selects every column of one row; the caller closes the cursor.
        return db().query(TABLE, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    private String column(long id, String column) {
        Cursor cursor = db().query(TABLE, new String[]{column}, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            // Reads the first column of the matching row as text. It is also null when the row
            // exists but the column is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private String latestOfApp(String appId, String column) {
        // Limit "1" with _id DESC picks the most recently inserted download of the app.
        Cursor cursor = db().query(TABLE, new String[]{column}, "app_id = ?", new String[]{AppUtils.asString(appId)},
                null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static String toPath(String localUri) {
        return localUri == null ? null : Uri.parse(localUri).getPath();
    }

    // ------------------------------------------------------------------ 表的更新

    private static ContentValues status(int status, int reason) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("reason", reason);
        // Every status change also refreshes last_modified_timestamp, which DownloadQuery sorts by
        // by default.
        values.put("last_modified_timestamp", System.currentTimeMillis());
        return values;
    }

    private static ContentValues progress(int status) {
        // With reason 0, bytes 0 and total -1, the row looks like a download that has not started.
        ContentValues values = status(status, 0);
        values.put("bytes_so_far", 0);
        values.put("total_size", -1);
        return values;
    }

    /** 更新 ids 中状态为 statuses 之一(没有给出时不限)的行. */
    private int update(ContentValues values, long[] ids, int... statuses) {
        // For ids {5, 7} and statuses {1, 2} the clause is "_id IN (?,?) AND status IN (?,?)" with
        // args "5", "7", "1", "2". The id args come first, matching the order of the placeholders.
        StringBuilder where = new StringBuilder(idSelection(ids));
        ArrayList<String> args = new ArrayList<String>();
        for (long id : ids) {
            args.add(String.valueOf(id));
        }
        if (statuses.length > 0) {
            where.append(" AND status IN (").append(placeholders(statuses.length)).append(')');
            for (int status : statuses) {
                args.add(String.valueOf(status));
            }
        }
        // Returns the number of rows changed; resume and restartDownload use it to decide whether
        // to start a Task.
        return db().update(TABLE, values, where.toString(), args.toArray(new String[args.size()]));
    }

    private static String idSelection(long[] ids) {
        // For three ids this gives "_id IN (?,?,?)".
        return "_id IN (" + placeholders(ids.length) + ")";
    }

    private static String[] idArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every placeholder except the first.
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ 交给界面的下载信息

    /** 下载有变化: 通知游标, 并尽快把下载信息交给观察者. */
    private void changed() {
        // Cursors are notified on every change; the observer map is rebuilt later on the refresher
        // thread.
        context.getContentResolver().notifyChange(contentUri, null);
        publishSoon();
    }

    private synchronized void publishSoon() {
        // dirty is set even when a thread exists, so a running loop publishes at least once more.
        dirty = true;
        // At most one refresher runs at a time. It clears this field under the lock when it exits,
        // and the next publishSoon starts a new thread.
        if (refresher == null) {
            refresher = new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshLoop();
                }
            }, "download-refresh");
            refresher.setDaemon(true);
            refresher.start();
        }
    }

    /** 有下载进行时每隔 refreshInterval 交出一次下载信息; 都结束后再交一次就停下. */
    private void refreshLoop() {
        while (true) {
            boolean notifyCursors;
            synchronized (this) {
                // The exit check and clearing refresher share a lock with publishSoon. A change
                // arriving now therefore either sets dirty for another round or finds refresher
                // null and starts a new thread.
                if (!dirty && tasks.isEmpty() && unpacking.isEmpty()) {
                    refresher = null;
                    return;
                }
                dirty = false;
                // Cursors are notified every round only when autoUpdate is on and a Task is
                // registered; otherwise they hear only from changed.
                notifyCursors = autoUpdate && !tasks.isEmpty();
            }
            // publish runs outside the lock because it queries the database and toInfo takes the
            // lock itself.
            publish();
            if (notifyCursors) {
                context.getContentResolver().notifyChange(contentUri, null);
            }
            try {
                // The 10 ms floor keeps a zero or negative refreshInterval from spinning. At 500
                // ms the map is rebuilt about twice a second while downloads run.
                Thread.sleep(Math.max(DownloadConfig.refreshInterval, 10L));
            } catch (InterruptedException e) {
                // An interrupt ends the loop; the next publishSoon starts a new thread.
                synchronized (this) {
                    refresher = null;
                }
                return;
            }
        }
    }

    private void publish() {
        final HashMap<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();
        UserSession session = UserSession.getInstance(context);
        long updateId = session.getUpdateDownloadId();
        HashMap<String, String> keys;
        synchronized (this) {
            // A copy is taken under the lock so that registerPackage can run while the cursor is
            // read.
            keys = new HashMap<String, String>(registeredKeys);
        }
        // Ascending _id means a newer row overwrites an older one with the same key, so each key
        // ends with its latest download.
        Cursor cursor = db().query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            int appIdColumn = cursor.getColumnIndexOrThrow("app_id");
            while (cursor.moveToNext()) {
                DownloadInfo info = toInfo(cursor);
                String key = keyOf(cursor, updateId, session);
                if (!TextUtils.isEmpty(key)) {
                    infos.put(key, info);
                }
                String appId = cursor.getString(appIdColumn);
                for (Map.Entry<String, String> entry : keys.entrySet()) {
                    // A row also reaches every registered key whose app id matches its app_id.
                    // With ascending order, the newest matching row wins.
                    if (!TextUtils.isEmpty(appId) && appId.equals(entry.getValue())) {
                        infos.put(entry.getKey(), info);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        final Context app = context;
        // The map is built off the main thread and handed over whole to UserSession on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserSession.getInstance(app).setDownloadInfos(infos);
            }
        });
    }

    /**
     * 下载信息的键: 本应用的更新包为本应用的包名; 其余为请求的包名(模拟器游戏为下载地址), 没有时为来源(包名)或应用 id.
     */
    private static String keyOf(Cursor cursor, long updateId, UserSession session) {
        // The app's own update download is matched first and is always keyed by the app's package
        // name.
        if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == updateId) {
            return session.getOwnPackageName();
        }
        // The key is the first non-empty value of package_name, source_url and app_id. A row with
        // an empty package_name and source_url "com.x" is keyed "com.x", and a row with none of
        // the three is left out of the map.
        String[] columns = {"package_name", "source_url", "app_id"};
        for (String column : columns) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private DownloadInfo toInfo(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        DownloadInfo info = new DownloadInfo();
        info.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        info.mCurrentSize = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
        info.mTotalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        info.mFilePath = toPath(cursor.getString(cursor.getColumnIndexOrThrow("local_uri")));
        // Per-mille integer divided by 10 keeps one decimal: 512 of 2048 bytes gives 250 / 10.0 =
        // 25.0, and 1 of 3 gives 333 / 10.0 = 33.3. An unknown or zero total gives 0.
        info.mProgressNumber = info.mTotalSize > 0 ? (int) (info.mCurrentSize * 1000 / info.mTotalSize) / 10.0f : 0;
        info.mProgress = AppUtils.formatFileSize(info.mCurrentSize) + "/" + AppUtils.formatFileSize(info.mTotalSize);
        boolean unpack;
        synchronized (this) {
            // Read under the lock because completed changes the set from a download thread.
            unpack = unpacking.contains(id);
        }
        // Only successful rows are checked. An installed app or unpacked game is then reported as
        // STATUS_INSTALLED, though the table still says successful.
        if (info.mStatus == STATUS_SUCCESSFUL && isInstalled(cursor, id, info.mFilePath)) {
            info.mStatus = STATUS_INSTALLED;
        }
        // In toInfo, level 13 comes only from the unpacking set, and it overrides the status.
        info.mProgressLevel = unpack ? 13 : levelOf(info.mStatus);
        return info;
    }

    /** 界面显示的等级: 1 等待, 2 下载中, 3 暂停, 5 失败, 9 可安装, 11 已安装(可启动). */
    private static int levelOf(int status) {
        switch (status) {
            case STATUS_PENDING:
                return 1;
            case STATUS_RUNNING:
                return 2;
            case STATUS_PAUSED:
                return 3;
            case 32:
                return 4;
            case STATUS_FAILED:
                return 5;
            case STATUS_SUCCESSFUL:
                return 9;
            case STATUS_INSTALLED:
                return 11;
            // Any status not listed above maps to 0.
            default:
                return 0;
        }
    }

    /** 模拟器游戏已解压; 或应用已安装, 且版本不低于下载的安装包. */
    private boolean isInstalled(Cursor cursor, long id, String path) {
        // A non-empty emu_type marks an emulator game. It counts as installed when the directory
        // named after the zip minus ".zip" exists: /x/game.zip gives /x/game.
        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("emu_type")))) {
            return path != null && path.endsWith(".zip") && new File(path.substring(0, path.length() - 4)).isDirectory();
        }
        String pkg = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int installedVersion;
        try {
            // Flags 0; NameNotFoundException means the package is not installed.
            installedVersion = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Integer apkVersion;
        synchronized (this) {
            apkVersion = apkVersions.get(id);
        }
        if (apkVersion == null) {
            // Each id's archive is parsed once and cached. A missing path or unreadable file gives
            // -1, so any installed version then counts as up to date.
            PackageInfo apk = path == null ? null : pm.getPackageArchiveInfo(path, 0);
            apkVersion = apk == null ? -1 : apk.versionCode;
            synchronized (this) {
                apkVersions.put(id, apkVersion);
            }
        }
        // Installed version 12 with a downloaded apk of version 15 gives false, so the row stays
        // at level 9 (installable).
        return installedVersion >= apkVersion;
    }

    // ------------------------------------------------------------------ 下载线程

    private synchronized void start(long id) {
        // Any earlier Task for the id is stopped and replaced. The per-id lock in run keeps the
        // two from writing the same file at once.
        stop(id);
        Task task = new Task(id);
        tasks.put(id, task);
        // Cleared so that the version of a newly downloaded apk is read afresh.
        apkVersions.remove(id);
        executor.execute(task);
    }

    private synchronized Task stop(long id) {
        // Removing the entry makes the refresher and the tasks.get(id) == this check treat the
        // Task as gone; its thread ends only when it checks stopped.
        Task task = tasks.remove(id);
        if (task != null) {
            task.stopped = true;
        }
        return task;
    }

    private synchronized Object lockFor(long id) {
        // Created on first use and kept for the manager's lifetime, so every Task for an id shares
        // one monitor.
        Object lock = taskLocks.get(id);
        if (lock == null) {
            lock = new Object();
            taskLocks.put(id, lock);
        }
        return lock;
    }

    /** 下载线程写表; 这个下载已被暂停, 删除或重新开始时不写. */
    private synchronized boolean update(Task task, ContentValues values) {
        // The stopped check and the write run under the manager's lock, which pause, cancel,
        // remove and restart also hold while stopping. A stopped Task therefore cannot overwrite
        // the status they set.
        return !task.stopped && db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(task.id)}) > 0;
    }

    private void fail(Task task, int reason) {
        Logger.info("download " + task.id + " failed, reason=" + reason);
        // The failure is written only if the Task is still current, and notification follows only
        // a successful write.
        if (update(task, status(STATUS_FAILED, reason))) {
            changed();
        }
    }

    private class Task implements Runnable {
        final long id;
        /**
         * Set by other threads and read in the copy loop without a lock.
         */
        volatile boolean stopped;
        /** 暂停时记下已下载的字节数 */
        volatile boolean keepProgress;

        Task(long id) {
            this.id = id;
        }

        @Override
        public void run() {
            // 同一个下载的上一个线程结束后才开始
            synchronized (lockFor(id)) {
                // A Task that was replaced or cancelled before it got the lock exits without
                // touching the row.
                if (stopped) {
                    return;
                }
                try {
                    download();
                } finally {
                    synchronized (DownloadManager.this) {
                        // A newer Task for the same id may already be registered, so only this
                        // Task's own entry is removed.
                        if (tasks.get(id) == this) {
                            tasks.remove(id);
                        }
                    }
                    // The final change notice lets the refresher see tasks shrink and publish the
                    // final state.
                    changed();
                }
            }
        }

        private void download() {
            String url, localUri, headers, mimeType, packageName;
            Cursor cursor = row(id);
            try {
                // The row has been removed, so there is nothing to download.
                if (!cursor.moveToFirst()) {
                    return;
                }
                url = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
                localUri = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
                headers = cursor.getString(cursor.getColumnIndexOrThrow("request_headers"));
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow("media_type"));
                packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
            } finally {
                cursor.close();
            }
            // The row is marked running only if the Task is still current; a stop between
            // submission and now ends the Task here.
            if (!update(this, status(STATUS_RUNNING, 0))) {
                return;
            }
            changed();
            File file = new File(toPath(localUri));
            // The partial file's length is how many bytes to ask the server to skip.
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection connection = null;
            try {
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                for (String line : AppUtils.asString(headers).split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon), line.substring(colon + 1).trim());
                    }
                }
                if (have > 0) {
                    // Open-ended range from the first missing byte: 1000 bytes on disk sends
                    // "bytes=1000-".
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                // 服务器不支持 Range 时回答 200, 从头下载
                boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                // Any other code, such as 404, is stored as the failure reason.
                if (code != HttpURLConnection.HTTP_OK && !append) {
                    fail(this, code);
                    return;
                }
                if (!append) {
                    // The server is sending the whole file, so the count restarts at 0 and the
                    // file is opened without append, which truncates it.
                    have = 0;
                }
                long length = connection.getContentLengthLong();
                // With 1000 bytes kept and a Content-Length of 4000 for the rest, total is 5000;
                // without a Content-Length it is -1.
                long total = length < 0 ? -1 : have + length;
                ContentValues values = new ContentValues();
                values.put("total_size", total);
                values.put("bytes_so_far", have);
                // The result is ignored: if the Task was stopped, the copy loop does not run
                // either.
                update(this, values);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    long lastSaved = System.currentTimeMillis();
                    int n;
                    // stopped is checked before each read, so a pause ends the transfer within one
                    // read.
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        have += n;
                        // Progress is written at most once per refreshInterval, which bounds the
                        // number of database writes; the refresher reads these values.
                        if (System.currentTimeMillis() - lastSaved >= DownloadConfig.refreshInterval) {
                            values.put("bytes_so_far", have);
                            update(this, values);
                            lastSaved = System.currentTimeMillis();
                        }
                    }
                } finally {
                    // The streams are closed before any final status is written.
                    AppUtils.closeQuietly(out);
                    AppUtils.closeQuietly(in);
                }
                if (stopped) {
                    // The byte count is written directly because update(task, ...) refuses stopped
                    // Tasks. values still carries total_size, and status stays as pause set it.
                    if (keepProgress) {
                        values.put("bytes_so_far", have);
                        db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
                        changed();
                    }
                    return;
                }
                // A known length must match exactly, so a short body fails; with an unknown length
                // (-1), whatever arrived is accepted.
                if (total >= 0 && have != total) {
                    fail(this, ERROR_HTTP_DATA_ERROR);
                    return;
                }
                values = status(STATUS_SUCCESSFUL, 0);
                // The sizes become the bytes received, so a download of unknown length gets its
                // real total.
                values.put("total_size", have);
                values.put("bytes_so_far", have);
                if (update(this, values)) {
                    // completed runs on this download thread while the id's lock is still held,
                    // including any unzip.
                    completed(this, file, mimeType, packageName);
                }
            } catch (IOException | RuntimeException e) {
                Logger.warn("download " + id + ": " + e);
                // After a stop, an exception leaves the status set by the stopping call.
                if (!stopped) {
                    fail(this, ERROR_HTTP_DATA_ERROR);
                }
            } finally {
                if (connection != null) {
                    // The connection is released on every path, early returns included.
                    connection.disconnect();
                }
            }
        }
    }

    /** 登录用户的"下载一款游戏"任务(1)记下完成时间; 模拟器游戏解压(解压时等级为 13, 完成后通知 11); apk 交给系统安装. */
    private void completed(Task task, File file, String mimeType, String packageName) {
        UserSession session = UserSession.getInstance(context);
        if (session.isLoggedIn()) {
            // The key includes the user id, so each user keeps a separate time.
            UserPrefs.setLong(context, System.currentTimeMillis(), "task_save_download_time" + session.getUserId());
            EventBus.getDefault().post(new TitledItem("1"));
        }
        String path = file.getPath();
        // Any ".zip" path is unpacked whatever its mime type; the apk branch requires the apk mime
        // type.
        if (path.endsWith(".zip")) {
            synchronized (this) {
                // Added before the event and the change notice, so the published level is 13 while
                // unpacking.
                unpacking.add(task.id);
            }
            EventBus.getDefault().post(new PackageStatusEvent(packageName, 13));
            changed();
            // The target is the path minus ".zip", the same directory isInstalled checks.
            boolean unpacked = unzip(file, new File(path.substring(0, path.length() - 4)));
            synchronized (this) {
                unpacking.remove(task.id);
            }
            if (!unpacked) {
                fail(task, ERROR_FILE_ERROR);
            } else if (update(task, status(STATUS_INSTALLED, 0))) {
                changed();
            }
            // Posted whether or not the status write was accepted.
            EventBus.getDefault().post(new PackageStatusEvent(packageName, unpacked ? 11 : 5));
        } else if (APK_MIME_TYPE.equals(mimeType)) {
            final String apk = path;
            final long id = task.id;
            // The install call is posted to the main thread with the file path and the download
            // id.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.installApk(context, apk, id);
                }
            });
        }
    }

    private static boolean unzip(File zip, File dir) {
        ZipInputStream in = null;
        try {
            // The trailing separator makes the prefix test exact. With base "/d/game/", an entry
            // resolving to "/d/gameX/a" is rejected even though it starts with "/d/game".
            String base = dir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            dir.mkdirs();
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // An entry that resolves outside dir, such as "../a", ends unpacking with an
                // IOException and a false result.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
            // If a later entry fails, the files already written stay on disk.
            return true;
        } catch (IOException e) {
            Logger.warn("unzip " + zip + ": " + e);
            return false;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    // ------------------------------------------------------------------ 请求与查询

    /**
     * 一个下载请求. 未指定目录时存到外部存储的 Download 目录, 文件名取地址的最后一段.
     */
    public static class DownloadRequest {
        private final Uri uri;
        private final ContentValues values = new ContentValues();
        private final StringBuilder headers = new StringBuilder();
        /**
         * Used as the directory type for the external public storage directory; subPath may
         * replace it.
         */
        private String destinationDir = Environment.DIRECTORY_DOWNLOADS;
        private String destinationName;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
        }

        public DownloadRequest setTitle(CharSequence title) {
            values.put("title", AppUtils.asString(title));
            return this;
        }

        public DownloadRequest setDescription(CharSequence description) {
            values.put("description", AppUtils.asString(description));
            return this;
        }

        public DownloadRequest setMimeType(String mimeType) {
            values.put("media_type", mimeType);
            return this;
        }

        /** 存到外部存储公共目录 dirType 下的 subPath. */
        public DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
            destinationDir = dirType;
            destinationName = subPath;
            return this;
        }

        public DownloadRequest addRequestHeader(String header, String value) {
            // Each header becomes one "Name: value" line, the format that download() splits.
            headers.append(header).append(": ").append(AppUtils.asString(value)).append('\n');
            return this;
        }

        public DownloadRequest setShowRunningNotification(boolean show) {
            values.put("show_notification", show ? 1 : 0);
            return this;
        }

        public DownloadRequest setVisibleInDownloadsUi(boolean visible) {
            values.put("visible", visible ? 1 : 0);
            return this;
        }

        public DownloadRequest setAllowedNetworkTypes(int flags) {
            values.put("allowed_network_types", flags);
            return this;
        }

        public DownloadRequest setAppId(String appId) {
            values.put("app_id", appId);
            return this;
        }

        /** 下载信息交给观察者时的键, 模拟器游戏为下载地址. */
        public DownloadRequest setPackageName(String packageName) {
            values.put("package_name", packageName);
            return this;
        }

        /** "icon" 表示本应用的图标. */
        public DownloadRequest setIconUrl(String iconUrl) {
            values.put("icon_url", iconUrl);
            return this;
        }

        public DownloadRequest setOnline(String isOnline) {
            values.put("is_on_line", isOnline);
            return this;
        }

        public DownloadRequest setTagName(String tagName) {
            values.put("tag_name", tagName);
            return this;
        }

        public DownloadRequest setEmuType(String emuType) {
            values.put("emu_type", emuType);
            return this;
        }

        public DownloadRequest setEmuPackageName(String emuPackageName) {
            values.put("emu_packagename", emuPackageName);
            return this;
        }

        public DownloadRequest setEmuUrl(String emuUrl) {
            values.put("emu_down_url", emuUrl);
            return this;
        }

        public DownloadRequest setSourceUrl(String sourceUrl) {
            values.put("source_url", sourceUrl);
            return this;
        }

        public DownloadRequest setDownloadMode(int mode) {
            values.put("download_mode", mode);
            return this;
        }

        ContentValues toContentValues() {
            ContentValues result = new ContentValues(values);
            String name = TextUtils.isEmpty(destinationName) ? uri.getLastPathSegment() : destinationName;
            File file = new File(Environment.getExternalStoragePublicDirectory(destinationDir),
                    TextUtils.isEmpty(name) ? "download" : name);
            result.put("uri", uri.toString());
            result.put("local_uri", Uri.fromFile(file).toString());
            result.put("request_headers", headers.toString());
            return result;
        }
    }

    /**
     * 查询下载. 默认包括全部下载, 按最后修改时间从新到旧.
     */
    public static class DownloadQuery {
        /**
         * null means no id filter.
         */
        private long[] ids;
        private int statusFlags;
        private boolean onlyVisible;
        private String orderColumn = "last_modified_timestamp";
        private int orderDirection = ORDER_DESCENDING;

        public DownloadQuery setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }

        /** 状态为 flags 中任一位的下载. */
        public DownloadQuery setFilterByStatus(int flags) {
            statusFlags = flags;
            return this;
        }

        /** 只包括在下载列表中显示的下载. */
        public DownloadQuery setOnlyIncludeVisible(boolean value) {
            onlyVisible = value;
            return this;
        }

        /** 包括不在下载列表中显示的下载. */
        public DownloadQuery setShowAll(boolean showAll) {
            onlyVisible = !showAll;
            return this;
        }

        /** column 为 last_modified_timestamp 或 total_size, direction 为 ORDER_ASCENDING 或 ORDER_DESCENDING. */
        public DownloadQuery orderBy(String column, int direction) {
            // Only these two columns are accepted; anything else throws before the query is
            // changed.
            if (!"last_modified_timestamp".equals(column) && !"total_size".equals(column)) {
                throw new IllegalArgumentException("Cannot order by " + column);
            }
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction: " + direction);
            }
            orderColumn = column;
            orderDirection = direction;
            return this;
        }

        Cursor run(SQLiteDatabase db) {
            ArrayList<String> where = new ArrayList<String>();
            ArrayList<String> args = new ArrayList<String>();
            if (ids != null) {
                where.add(idSelection(ids));
                for (String id : idArgs(ids)) {
                    args.add(id);
                }
            }
            if (statusFlags != 0) {
                where.add("(status & ?) != 0");
                args.add(String.valueOf(statusFlags));
            }
            if (onlyVisible) {
                where.add("visible = ?");
                args.add("1");
            }
            // The conditions are joined with AND; with none, every row comes back in the chosen
            // order.
            return db.query(TABLE, null, where.isEmpty() ? null : TextUtils.join(" AND ", where),
                    args.toArray(new String[args.size()]), null, null,
                    orderColumn + (orderDirection == ORDER_ASCENDING ? " ASC" : " DESC"));
        }
    }

    public static class FormatUtils {
        public static boolean isCompleted(int status) {
            // Only STATUS_SUCCESSFUL counts; STATUS_INSTALLED does not.
            return status == STATUS_SUCCESSFUL;
        }
    }
}
