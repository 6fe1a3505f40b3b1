package cn.wellabex.mobilegames.mixed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import cn.wellabex.mobilegames.mixed.db.DatabaseManager;
import cn.wellabex.mobilegames.mixed.fragment.MineTaskFragment;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Test rule: starts the backend stand-in on a free loopback port and points the app's
 * API_BASE_URL setting (manifest meta-data) at it; stops it afterwards.
 */
public class Backend extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new application for each test, while the app's singletons live on:
        // drop them and run the application's own start again.
        UserSession.getInstance(app).release();
        DatabaseManager.release();
        // the mine page and the task token live as long as the process
        java.lang.reflect.Field mine = MineTaskFragment.class.getDeclaredField("instance");
        mine.setAccessible(true);
        mine.set(null, null);
        Constants.token = null;
        app.onCreate();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("API_BASE_URL", server.baseUrl());
    }

    @Override
    protected void after() {
        drainWorkers();
        server.stop();
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null); // a WeChat account a test set
    }

    /**
     * Lets the app's worker threads (requests, images, downloads, background tasks) end what they have on the way, at most 10 s,
     * so that none posts to the main looper while Robolectric sets up the next test (a post run there fails
     * that test); what they posted before is dropped.
     */
    private static void drainWorkers() {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = busyWorker() ? 0 : quiet + 1;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private static boolean busyWorker() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            boolean worker = name.equals("ServerApi") || name.startsWith("uil-pool") || name.startsWith("download")
                    || name.startsWith("pool-") || name.startsWith("AsyncTask");
            if (worker && (t.getState() == Thread.State.RUNNABLE || name.equals("download-refresh"))) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), at most 10 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
