/*
 * Base Application that, in the main process only, stores itself as the static instance and
 * records the main thread id. It then runs the subclass's initCore and sets up FileDownloader,
 * AppInitializer with the IS_DEBUG meta-data flag, the database, and an ActivityLifecycleTracker.
 * Activities passed to addActivity are held weakly, so finishAllActivities can finish those still
 * alive. exitApp runs releaseResources, finishes activities, releases the cache and notifies
 * analytics before killing the process. A shared static download listener logs progress and passes
 * completed files to AppUtils.handleDownloadedFile.
 */
package cn.wellabex.mobilegames.mixed.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Process;

import cn.wellabex.mobilegames.mixed.CacheManager;
import cn.wellabex.mobilegames.mixed.db.DatabaseManager;
import cn.wellabex.mobilegames.mixed.db.DefaultDatabaseCallback;
import cn.wellabex.mobilegames.mixed.common.AppInitializer;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.MetaDataUtils;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * An abstract base for the customized application class.
 */
public abstract class App extends Application {

    private static int mainThreadId;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class.
     */
    private static Handler mainHandler = new Handler();
    private static App instance;

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Application getApplication() {
        return instance;
    }

    protected final App getAppInstance() {
        return App.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In other processes none of this runs, so getApplication returns null there and
        // getMainThreadId returns 0.
        if (AppUtils.isMainProcess(this)) {
            // The instance is set before initCore and the initializers, so they can already reach
            // it through getApplication.
            App.instance = this;
            mainThreadId = Process.myTid();
            initCore();
            FileDownloader.setup(this);
            AppInitializer.init(instance, MetaDataUtils.getMetaDataBoolean(this, "IS_DEBUG"));
            // init database
            DatabaseManager.getInstance().
                    init(instance, DefaultDatabaseCallback.DATABASE_NAME,
                            DefaultDatabaseCallback.DATABASE_VERSION, new DefaultDatabaseCallback());
            this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
    }

    /**
     * Called from onCreate to initialize core components.
     */
    protected abstract void initCore();


    /**
     * Weak references keep this list from holding finished activities in memory. Nothing in this
     * class removes entries; cleared references are skipped when the list is walked.
     */
    private List<WeakReference<Activity>> activities;

    public App() {
        super();
        activities = new LinkedList<>();
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 结束所有的Activity
     */
    public void finishAllActivities() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Activities that were already collected or are already finishing are skipped.
            if (activity != null && !activity.isFinishing()) activity.finish();
        }
    }

    public void exitApp() {
        // Subclass resources are released first, then activities, the cache and the page tracker,
        // before the process is killed.
        releaseResources();
        // The call goes through the static instance, so a subclass override of finishAllActivities
        // is used.
        instance.finishAllActivities();
        CacheManager.getInstance().release();
        MobclickAgent.onKillProcess(getApplication());
        // The process is killed first, and System.exit(0) follows as a second way to end it.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * release resources before quit application
     */
    protected abstract void releaseResources();


    /**
     * Only progress and completed do anything; pending, warn, paused and error are ignored.
     */
    public static FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.info("filedownload progress=" + soFarBytes);
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The downloaded file's path is handed to AppUtils, with the application as context.
            AppUtils.handleDownloadedFile(getApplication(), task.getPath());
            Logger.info("filedownload completed=" + task.getFilename());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

        }
    };
}
