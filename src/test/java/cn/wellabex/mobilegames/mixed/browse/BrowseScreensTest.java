/*
 * Opens the other browsing screens directly with the extras their callers would pass. For each
 * one, it waits for the backend rows, taps through to the next screen, and checks that screen's
 * appid against the data file through BrowseListsTest's helpers. The last test stops the backend
 * server before the first request and restarts it on the same port. This shows that a retry on the
 * no-data view loads the list without closing the screen.
 */
package cn.wellabex.mobilegames.mixed.browse;

import static cn.wellabex.mobilegames.mixed.browse.BrowseListsTest.filled;
import static cn.wellabex.mobilegames.mixed.browse.BrowseListsTest.row;
import static cn.wellabex.mobilegames.mixed.browse.BrowseListsTest.rows;
import static cn.wellabex.mobilegames.mixed.browse.BrowseListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tingwan.android.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import backend.BackendServer;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.fragment.*;

/** Emulator categories, schedules, subjects and the "more" list, each down to a game's detail. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void emulatorCategoryListsItsGames() throws Exception {
        // The category screen is opened for category 27.
        Activity classify = start(EmuClassifyActivity.class, new Intent().putExtra("catid", 27));
        ListView cats = (ListView) classify.findViewById(R.id.lv_list);
        Backend.await(() -> filled(cats));
        cats.performItemClick(null, 0, 0);
        // The tapped category's intent, read from the application, starts the game list screen.
        Activity games = start(EmuGameListActivity.class, started());
        View game = firstRow((RecyclerView) games.findViewById(R.id.rv_emu_game));
        String name = ((TextView) game.findViewById(R.id.soft_name)).getText().toString();
        game.findViewById(R.id.soft_item_layout).performClick();
        JSONObject shown = row("emuGames", started().getStringExtra("appid"));
        assertEquals(shown.getString("title"), name);
        // The game opened from the first category row must belong to category "28".
        assertEquals("28", shown.getString("catid"));
    }

    @Test
    public void schedulesListNewTestsAndOpenServers() throws Exception {
        // Position 1 is passed to the schedule screen; both schedule fragments are then looked up
        // and tapped.
        FragmentActivity status = (FragmentActivity) start(StatusActivity.class, new Intent().putExtra("position", 1));
        tap(status, rows(status, StatusTestFragment.class), "test");
        tap(status, rows(status, StatusOpenFragment.class), "service");
    }

    @Test
    public void subjectListsItsGames() throws Exception {
        // GameListActivity picks its fragment from this session tag, so the tag must be set before
        // the screen is built.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setFragmentTag("subject_fragment");
        Activity host = start(GameListActivity.class, new Intent());
        firstRow((RecyclerView) host.findViewById(R.id.rv_home_classify)).findViewById(R.id.ll_subject_item_root).performClick();
        Intent next = started();
        JSONObject subject = row("subjects", next.getStringExtra("appid"));
        Activity content = start(SubjectContentActivity.class, next);
        ListView games = (ListView) content.findViewById(android.R.id.list);
        Backend.await(() -> filled(games));
        // The game opened from the subject's list must be one of that subject's "apps".
        assertTrue(subject.getJSONArray("apps").contains(tap(content, games, null).getString("id")));
    }

    /** The start page's subject screen (action 32): a row opens that subject. */
    @Test
    public void subjectScreenListsTheSubjects() throws Exception {
        Activity a = start(SubjectActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        Backend.await(() -> filled(list));
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subject_title);
        list.performItemClick(null, 0, 0);
        Intent next = started();
        assertEquals(SubjectContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row("subjects", next.getStringExtra("appid")).getString("name"), title.getText().toString());
    }

    /** A "more" list whose first page failed: a tap on the no-data text loads it, the screen stays. */
    @Test
    public void retryAfterAFailedFirstPageKeepsTheScreen() throws Exception {
        // The port is kept so that the restarted server answers at the same address the app is
        // already using.
        int port = java.net.URI.create(backend.server.baseUrl()).getPort();
        // With the server stopped, the first page request fails and the no-data view appears.
        backend.server.stop();
        Activity more = start(ProductBaseActivity.class, new Intent().putExtra("appid", 42).putExtra("appname", "手游"));
        View noData = more.findViewById(R.id.no_data);
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        backend.server = BackendServer.start(port);
        // The server is back now, so this tap retries the load and should fill the list.
        noData.performClick();
        ListView list = (ListView) more.findViewById(android.R.id.list);
        Backend.await(() -> filled(list));
        assertFalse(more.isFinishing());
        tap(more, list, null);
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the intent recorded on the application, not on one activity; each call consumes one
     * intent.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out once the rows are in: its first row with an item. */
    private static View firstRow(RecyclerView list) {
        // A one-element array lets the polled lambda pass the found row out.
        View[] row = new View[1];
        Backend.await(() -> {
            // The list is measured and laid out at 480 by 1600 on every poll, because it creates
            // no child views until it is laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            // The loop walks from the last child to the first, so the match kept is the topmost
            // child that has a game name or a subject root, which skips rows without them.
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (child.findViewById(R.id.soft_name) != null || child.findViewById(R.id.ll_subject_item_root) != null) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }
}
