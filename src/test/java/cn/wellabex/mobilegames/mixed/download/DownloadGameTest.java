/*
 * Downloads a game from its detail page through to the install intent, then manages finished
 * downloads in the download list. The first test waits for the progress button to read "安装"
 * (install). It then checks the install intent and the file on disk, and the row shown in the
 * download list. The second test queues two apks directly on the session's download manager and
 * waits for both to finish. It deletes one selected row, then everything left, and checks the
 * rows, the file and the stored status.
 */
package cn.wellabex.mobilegames.mixed.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

/** Downloading a game from its detail page, and the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameTest {

    @Rule public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detailDownloadFinishesShowsDoneInTheListAndInstalls() {
        SoftDetailActivity a = open("1001");
        ItemProgress button = a.findViewById(R.id.down_progress_bar);
        button.performClick();
        // The button text changes once the download has finished.
        Backend.await(() -> "安装".equals(button.getText()));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded apk, which must be non-empty on disk.
        assertTrue(new File(install.getData().getPath()).length() > 0);

        a.findViewById(R.id.iv_download).performClick();
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        String shown = texts(list.findViewById(R.id.size_ordered_list));
        // The full list text is the failure message, so a mismatch shows what was on screen.
        assertTrue(shown, shown.contains("星际远征|") && shown.contains("下载完成|") && shown.contains("安装|"));
    }

    @Test
    public void downloadListDeletesTheSelectedThenAll() {
        DownloadManager dm = UserSession.getInstance(app).getDownloadManager();
        long first = dm.enqueue(apk(backend, "static/apk/game_1004.apk", "疾风赛车"));
        long second = dm.enqueue(apk(backend, "static/apk/game_1005.apk", "萌宠消消乐"));
        // The test waits until element 2 of both downloads' status arrays reads 8.
        Backend.await(() -> dm.getBytesAndStatus(first)[2] == 8 && dm.getBytesAndStatus(second)[2] == 8);
        // The file path is taken before the delete so that its removal can be checked afterwards.
        String firstFile = dm.getFilePath(first);

        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.size_ordered_list);
        tapCheckmark(rowTitled(rows, "疾风赛车"));
        // Selecting a row shows the selection menu.
        assertEquals(View.VISIBLE, list.findViewById(R.id.selection_menu).getVisibility());
        list.findViewById(R.id.selection_delete).performClick();
        // Drains the main looper so the delete and the list refresh run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(texts(rows).contains("疾风赛车"));
        assertTrue(texts(rows).contains("萌宠消消乐"));
        assertFalse(new File(firstFile).exists());
        // After the delete, the removed id's status element reads 0.
        assertEquals(0, dm.getBytesAndStatus(first)[2]);

        // Select all followed by delete must leave the empty view with its message.
        list.findViewById(R.id.select_all).performClick();
        list.findViewById(R.id.selection_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        assertEquals("当前木有您的下载任务", ((TextView) list.findViewById(R.id.empty)).getText().toString());
    }

    private static View rowTitled(ListView rows, String title) {
        // Only rows that are currently laid out are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title + "|")) return rows.getChildAt(i);
        }
        throw new AssertionError(title + " not in " + texts(rows));
    }

    /** A touch on the row's checkmark strip at its left edge. */
    private static void tapCheckmark(View row) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (2, 2), 50 ms apart, land on the checkmark strip at the row's left
        // edge.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        ShadowLooper.idleMainLooper();
    }
}
