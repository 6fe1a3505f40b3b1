/*
 * Drives the app's download manager, taken from the shared user session, against the local test
 * server. It checks that a paused download resumes to a complete file and that a missing server
 * file ends in the failed state. Progress is read two ways. One is the status the session's
 * observers last stored in its download-info map, which status polls. The other is the manager's
 * own bytes-and-status array, whose index 2 holds the status.
 */
package cn.wellabex.mobilegames.mixed.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.wellabex.mobilegames.mixed.AppUi.apk;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;

/** The download manager as the app uses it, against the stand-in: pause/resume and a missing file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pausedDownloadResumesToTheWholeFile() {
        DownloadManager dm = UserSession.getInstance(app).getDownloadManager();
        long id;
        // Holding the server's monitor across enqueue and pause keeps any bytes from going out
        // before the pause lands, so the download cannot finish first and skip status 4.
        synchronized (backend.server) {   // the stand-in serves nothing until the download is paused
            id = dm.enqueue(apk(backend, "static/apk/game_1008.apk", "足球经理"));
            dm.pause(id);
        }
        Backend.await(() -> status("pkg.足球经理") == 4);   // the observers hear it paused
        assertEquals(4, dm.getBytesAndStatus(id)[2]);

        dm.resume(id);
        Backend.await(() -> status("pkg.足球经理") == 8);
        // Once resume reaches status 8, index 0 must equal index 1, which must be positive and
        // equal to the length of the saved file.
        int[] bytes = dm.getBytesAndStatus(id);
        assertTrue(bytes[1] > 0);
        assertEquals(bytes[1], bytes[0]);
        assertEquals(bytes[1], new File(dm.getFilePath(id)).length());
    }

    @Test
    public void missingFileOnTheServerEndsFailed() {
        DownloadManager dm = UserSession.getInstance(app).getDownloadManager();
        long id = dm.enqueue(apk(backend, "static/apk/none/missing.bin", "丢失的游戏"));
        Backend.await(() -> status("pkg.丢失的游戏") == 16);
        assertEquals(16, dm.getBytesAndStatus(id)[2]);
        // A missing file must still leave an entry under this key, with progress level 5 next to
        // the failed status.
        assertEquals(5, UserSession.getInstance(app).getDownloadInfos().get("pkg.丢失的游戏").mProgressLevel);
    }

    /** The status the session's observers last heard for this key, 0 if none. */
    private int status(String key) {
        DownloadInfo info = UserSession.getInstance(app).getDownloadInfos().get(key);
        return info == null ? 0 : info.mStatus;
    }

}
