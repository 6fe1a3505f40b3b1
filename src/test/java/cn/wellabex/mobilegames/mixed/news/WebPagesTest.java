/*
 * Tests two web screens. The help screen loads help.html. Its back key first steps back through
 * the WebView history and finishes the activity only when no earlier page is left. The article
 * screen, started while the server is stopped, shows the retry view and hides the game card. After
 * the server restarts on its old port, a tap on retry loads both the card and the article page.
 */
package cn.wellabex.mobilegames.mixed.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tingwan.android.R;

import backend.BackendServer;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.HelpWebviewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * One key-down event shared by both back presses; onKeyDown is called directly rather than
     * dispatched.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** Help & feedback (the mine page's service icon sends this Intent): the back key walks the web history. */
    @Test
    public void helpPageBackKeyWalksWebHistory() {
        HelpWebviewActivity help = Robolectric.buildActivity(HelpWebviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpWebviewActivity.class)).setup().get();
        WebView web = help.findViewById(R.id.webview);
        String home = backend.server.baseUrl() + "static/web/help.html";
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        assertEquals("帮助&反馈", ((TextView) help.findViewById(R.id.title)).getText().toString());

        // The user followed a link inside the help page.
        shadowOf(web).pushEntryToHistory(home);
        shadowOf(web).pushEntryToHistory(backend.server.baseUrl() + "static/web/faq.html");
        // true means the key was consumed by going back: faq.html is popped and help.html is
        // current again.
        assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(home, web.getUrl());
        assertFalse(help.isFinishing());

        // With help.html the only entry left, back has no page to return to and closes the screen.
        help.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(help.isFinishing());
    }

    /** An article whose detail request failed shows the retry text; a tap loads it. */
    @Test
    public void articleRetriesAfterLoadError() {
        String base = backend.server.baseUrl();
        // The server is stopped before the activity is built, so the first detail request fails.
        backend.server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebviewActivity.class)
                .putExtra("title", "推荐").putExtra("newid", "2005");
        ArticleWebviewActivity article = Robolectric.buildActivity(ArticleWebviewActivity.class, intent).setup().get();
        // The retry text lives inside the loading view, so it is looked up there.
        View retry = article.findViewById(R.id.loading).findViewById(R.id.no_data);
        Backend.await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, article.findViewById(R.id.rl_item).getVisibility());

        // The regex keeps the digits between the last ':' and the final '/'; for example, a base
        // URL ending ':8123/' gives 8123. The new server therefore answers at the URL the app
        // already holds.
        backend.server = BackendServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1")));
        // The tap repeats the detail request for article 2005, now against the restarted server.
        retry.performClick();
        Backend.await(() -> article.findViewById(R.id.rl_item).getVisibility() == View.VISIBLE);
        assertEquals("萌宠消消乐", ((TextView) article.findViewById(R.id.tv_item_app_name)).getText().toString());
        assertEquals(base + "static/news/2005.html", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
