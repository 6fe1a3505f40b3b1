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
        drainRequests();
        server.stop();
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null); // a WeChat account a test set
    }

    /**
     * Lets the app's requests still on the way end, so that no reply is posted to the main looper while
     * Robolectric sets up the next test (a reply run there fails that test); replies posted before are dropped.
     */
    private static void drainRequests() {
        try {
            java.lang.reflect.Field f = ServerApi.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            long end = System.currentTimeMillis() + 10000;
            for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                quiet = requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? quiet + 1 : 0;
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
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
