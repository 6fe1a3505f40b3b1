/*
 * Covers the rank tab and the collections that GameListActivity hosts. Each test waits for a
 * fragment's list to fill from the backend and taps its first data row. It then checks the detail
 * intent against stubs/backend/data.json by appid, name and kind. The static helpers are also used
 * by BrowseScreensTest. collection() sets the host and hostScreen fields, and later steps of the
 * same test read them.
 */
package cn.wellabex.mobilegames.mixed.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tingwan.android.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.*;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.fragment.*;

/** The rank tab and GameListActivity's collections: the stand-in's rows, and a row opens its game. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void rankTabShowsTopCardsThenTheList() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_rank_tab).performClick();
        ListView list = rows(main, RankRecomFragment.class);
        // This is the name on the top card; tapping its icon must open the game with that name.
        TextView first = (TextView) list.findViewById(R.id.tv_name_one);
        list.findViewById(R.id.iv_rank_one).performClick();
        assertEquals(opened().getString("name"), first.getText().toString());
        // A null kind skips the kind check, so any game passes.
        tap(main, list, null);
    }

    /** The BT collection and its 更多 list; closed, they leave none of their lists on the session. */
    @Test
    public void btCollection() throws Exception {
        // This is the observer count before any screen opens. The closing assertion requires the
        // screens to remove every observer they add to the session.
        int observers = UserSession.getInstance(RuntimeEnvironment.getApplication()).countObservers();
        ListView list = rows(collection("bt_fragment"), BTRecommendFragment.class);
        tap(host, list, "bt");
        // Row 0 carries the "more" link, and clicking it starts a second GameListActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_bt_recomment_more).performClick();   // 更多: type 62, btyouxi
        // The more screen is built from the intent the host started, so it gets the host's extras.
        ActivityController<GameListActivity> moreScreen = Robolectric.buildActivity(GameListActivity.class, AppUi.started(host, GameListActivity.class)).setup();
        FragmentActivity more = moreScreen.get();
        tap(more, rows(more, GameClassifyFragments.class), "bt");
        ((ViewPager) host.findViewById(R.id.bt_viewpager)).setCurrentItem(1);
        rows(host, BTNewFragment.class);
        // Both screens are taken fully through destroy so that their teardown runs before
        // observers are counted.
        moreScreen.pause().stop().destroy();
        hostScreen.pause().stop().destroy();
        assertEquals(observers, UserSession.getInstance(RuntimeEnvironment.getApplication()).countObservers());
    }

    /** The emulator sift page; the rank tab's columns, built once though its view is made again. */
    @Test
    public void emulatorCollectionAndItsRankColumns() throws Exception {
        tap(collection("emu_fragment"), rows(host, EmuSiftFragment.class), "emu");
        ((ViewPager) host.findViewById(R.id.bt_viewpager)).setCurrentItem(3);
        // The search walks child fragment managers, because the rank fragment is nested inside the
        // pager's fragments.
        Fragment rank = find(host.getSupportFragmentManager(), EmuRankFragment.class);
        // The rank fragment builds three columns once its data arrives.
        Backend.await(() -> pages(rank) == 3);
        // Detaching and reattaching remakes the fragment's view. The column count must stay 3, so
        // the columns must not be added a second time.
        rank.getFragmentManager().beginTransaction().detach(rank).commitNow();
        rank.getFragmentManager().beginTransaction().attach(rank).commitNow();
        // The main looper is drained 20 times with a 25 ms sleep between, about half a second, so
        // any late reload has time to change the count before it is checked.
        for (int i = 0; i < 20; i++, Thread.sleep(25)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, pages(rank));
        tap(host, rows(host, CommenFragment.class), "emu");
    }

    /**
     * Returns 0 while the view, the pager or its adapter is missing, so it can be polled safely
     * before setup finishes.
     */
    private static int pages(Fragment rank) {
        ViewPager p = rank.getView() == null ? null : (ViewPager) rank.getView().findViewById(R.id.emu_viewpager);
        return p == null || p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }


    private FragmentActivity host;
    private ActivityController<GameListActivity> hostScreen;

    /** GameListActivity as the home entries start it: fragment tag and title in the session. */
    private FragmentActivity collection(String tag) {
        // GameListActivity reads the fragment tag and title from the session during setup, so both
        // must be set before it is built.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setFragmentTag(tag);
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setTitle("合集");
        hostScreen = Robolectric.buildActivity(GameListActivity.class).setup();
        host = hostScreen.get();
        assertEquals("合集", ((TextView) host.findViewById(R.id.title)).getText().toString());
        return host;
    }

    /** Taps the first row: the detail screen gets the appid of an app of that kind, named as shown. */
    static JSONObject tap(Activity a, ListView list, String kind) throws Exception {
        // Header rows come first in the adapter, so the first data row sits at the header count;
        // with one header it is position 1.
        int pos = list.getHeaderViewsCount();
        TextView name = (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.soft_name);
        // A null view is enough here, because only the position and the item listener matter.
        list.performItemClick(null, pos, 0);
        JSONObject app = opened();
        assertEquals(app.getString("name"), name.getText().toString());
        // With a kind given, the game's "kinds" array must contain it.
        assertTrue(kind == null || app.getJSONArray("kinds").contains(kind));
        return app;
    }

    /**
     * Reads the next intent recorded on the application, checks that it opens SoftDetailActivity,
     * and returns that game's record from the "apps" table.
     */
    static JSONObject opened() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SoftDetailActivity.class.getName(), started.getComponent().getClassName());
        return row("apps", started.getStringExtra("appid"));
    }

    static JSONObject row(String table, String id) throws Exception {
        // The data file is read again on every call, relative to the working directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8");
        for (Object o : JSON.parseObject(data).getJSONArray(table)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError(table + " has no " + id);
    }

    /** The list of the first fragment of that type, once the rows are in. */
    static ListView rows(FragmentActivity a, Class<? extends Fragment> type) {
        // The lambda cannot assign a local variable, so the found list is passed out through a
        // one-element array.
        ListView[] list = new ListView[1];
        Backend.await(() -> {
            Fragment f = find(a.getSupportFragmentManager(), type);
            // The list stays null until the fragment is found and has built its view.
            list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(android.R.id.list);
            return list[0] != null && filled(list[0]);
        });
        return list[0];
    }

    static boolean filled(ListView l) {
        // A list counts as filled only when it has more rows than headers plus footers. With one
        // header and one footer, a count of 2 is empty and 3 is filled.
        return l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount();
    }

    static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth first over each manager's fragments. It returns the first
            // instance of the type it meets, and it only descends into fragments that are added.
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
