package cn.wellabex.mobilegames.mixed.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tingwan.android.R;

import backend.BackendServer;
import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** The Intent the news tab's search bar sends. */
    private static Intent searchIntentFromNewsTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_classify_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.head_search_rl).performClick();
        return AppUi.started(main, SearchActivity.class);
    }

    /** Opens search and waits for the stand-in's hot words. */
    private static SearchActivity openSearch(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Backend.await(() -> search.findViewById(R.id.tv_hot_search).getVisibility() == View.VISIBLE);
        return search;
    }

    /** Lays the list out tall enough to show every row, as a user scrolling down sees them. */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 20000);
    }

    @Test
    public void keywordSearchShowsCountAndPagesResults() {
        SearchActivity search = openSearch(searchIntentFromNewsTab());
        ((EditText) search.findViewById(R.id.gift_search_et)).setText("游戏");
        search.findViewById(R.id.iv_go_search).performClick();
        ListView list = search.findViewById(android.R.id.list);
        TextView title = search.findViewById(R.id.search_title);
        Backend.await(() -> title.getText().toString().startsWith("搜索结果"));

        assertEquals("搜索结果(75)", title.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, list.getAdapter().getCount() - 1); // the footer row
        layout(list);
        assertEquals("末日余晖", ((TextView) list.getChildAt(0).findViewById(R.id.soft_name)).getText().toString());

        // Rows shown near the end of the list ask for the next page, up to the last one.
        for (int rows : new int[] {40, 60, 75}) {
            layout(list);
            Backend.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        }
        assertEquals("搜索结果(75)", title.getText().toString());
        assertEquals("[\"游戏\"]", UserPrefs.getSearchRecord(RuntimeEnvironment.getApplication()));
        assertEquals(0, list.getFooterViewsCount());

        // A result opens the game's detail page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf((Activity) search).getNextStartedActivity();
        assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1020", detail.getStringExtra("appid"));

        // Clearing the field goes back to the hot words.
        search.findViewById(R.id.search_clear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.gift_search_et)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rv_search_recom).getVisibility());
    }

    /** A one-page result, a search while the server is down, then one when it is back: its result shows. */
    @Test
    public void searchAfterAFailedSearchShowsItsResult() {
        SearchActivity search = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        searchFor(search, "星际远征");
        int port = java.net.URI.create(backend.server.baseUrl()).getPort();
        backend.server.stop();
        searchFor(search, "双截龙");
        assertEquals("搜索结果(0)", ((TextView) search.findViewById(R.id.search_title)).getText().toString());
        backend.server = BackendServer.start(port);
        searchFor(search, "双截龙");
        ListView list = search.findViewById(android.R.id.list);
        assertEquals("搜索结果(1)", ((TextView) search.findViewById(R.id.search_title)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** A search tapped while the last one's page is on the way shows its own pages only, and pages on. */
    @Test
    public void searchTappedWhileAPageIsOnTheWayShowsOnlyItsOwnPages() {
        SearchActivity search = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        searchFor(search, "游戏");
        ListView list = search.findViewById(android.R.id.list);
        layout(list); // asks for page 2
        searchFor(search, "游戏");
        AppUi.settle();
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        layout(list);
        assertEquals("末日余晖", ((TextView) list.getChildAt(0).findViewById(R.id.soft_name)).getText().toString());
        Backend.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 40);
    }

    /** Types the keyword, taps search and waits for the result title. */
    private static void searchFor(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.gift_search_et)).setText(keyword);
        search.findViewById(R.id.iv_go_search).performClick();
        TextView title = search.findViewById(R.id.search_title);
        Backend.await(() -> title.getText().toString().startsWith("搜索结果"));
    }

    @Test
    public void blankKeywordShowsToastAndSendsNothing() {
        SearchActivity search = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) search.findViewById(R.id.gift_search_et)).setText("   ");
        search.findViewById(R.id.iv_go_search).performClick();
        assertEquals("搜索关键词不能为空!", ShadowToast.getTextOfLatestToast());

        // No reply ever arrives: the hot words stay, no result list shows, nothing is recorded.
        AppUi.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rv_search_recom).getVisibility());
        assertEquals(View.GONE, search.findViewById(android.R.id.list).getVisibility());
        assertTrue(TextUtils.isEmpty(UserPrefs.getSearchRecord(RuntimeEnvironment.getApplication())));
    }
}
