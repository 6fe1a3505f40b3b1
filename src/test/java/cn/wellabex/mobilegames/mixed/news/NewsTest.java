/*
 * Tests the news tab's recommended category. openNews builds the main screen, switches to the news
 * tab, picks the first InformationRecommendFragment that has a view, and waits until its list
 * turns visible. Rows are read by adapter position offset by two headers, with a footer after the
 * articles, so the page sizes checked are 20 articles and then 23. The tests cover loading the
 * next page on scroll, a failed next page that leaves the list as it was, and an article screen.
 * That screen loads its page, shows a game card and exposes a JavaScript bridge that opens game
 * details.
 */
package cn.wellabex.mobilegames.mixed.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tingwan.android.R;

import cn.wellabex.mobilegames.mixed.AppUi;
import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.JsBridge;
import cn.wellabex.mobilegames.mixed.fragment.HomeInformationFragment;
import cn.wellabex.mobilegames.mixed.fragment.InformationRecommendFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public Backend backend = new Backend();

    /** The list's pull header and the recommended category's picture header. */
    private static final int HEADERS = 2;

    /**
     * Kept as a field so the article test can read the Intent the main screen started.
     */
    private MainTabActivity main;

    /** Opens the news tab and returns the recommended category's list once its first page arrived. */
    private RecyclerView openNews() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_classify_tab).performClick();
        // Idling the main looper lets the tab switch commit its fragment transactions before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        HomeInformationFragment news = null;
        // Keeps the last HomeInformationFragment in the manager's list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeInformationFragment) news = (HomeInformationFragment) f;
        }
        InformationRecommendFragment first = null;
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            // Takes the first recommend fragment that already has a view; matches without a view
            // are skipped.
            if (f instanceof InformationRecommendFragment && f.getView() != null && first == null) first = (InformationRecommendFragment) f;
        }
        RecyclerView list = first.getView().findViewById(R.id.rv_home_classify);
        Backend.await(() -> list.getVisibility() == View.VISIBLE);
        // A RecyclerView binds view holders only after layout, so findViewHolderForAdapterPosition
        // needs this call.
        layout(list);
        return list;
    }

    private static void layout(View v) {
        // An exact 480 by 20000 pixel size makes the list tall enough to bind every row at once,
        // not just one screenful.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 20000);
    }

    private static String rowTitle(RecyclerView list, int row) {
        // Article row n sits at adapter position HEADERS + n; for example, row 22 is at position
        // 24.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(HEADERS + row);
        return ((TextView) h.itemView.findViewById(R.id.iv_strategy_tilte)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        // Scrolling to the footer and then reporting an idle scroll state triggers the next-page
        // request, as a user's scroll would.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void newsTabShowsCategoryArticlesAndNextPage() {
        RecyclerView list = openNews();
        assertEquals("《机甲风暴》推荐：第11期", rowTitle(list, 0));
        assertEquals(HEADERS + 20 + 1, list.getAdapter().getItemCount()); // 20 articles and the footer

        scrollToEnd(list);
        // The second page adds 3 articles, making 23 in all, with the footer still counted.
        Backend.await(() -> list.getAdapter().getItemCount() == HEADERS + 23 + 1);
        layout(list);
        // Row 22 is the last of the 23 articles, so this reads the second page's final title.
        assertEquals("《苍穹战记》推荐：第23期", rowTitle(list, 22));
    }

    @Test
    public void loadMoreErrorKeepsTheLoadedList() {
        RecyclerView list = openNews();
        // With the server stopped, the next-page request fails.
        backend.server.stop();
        scrollToEnd(list);
        long end = System.currentTimeMillis() + 2000;
        Backend.await(() -> System.currentTimeMillis() > end); // the failed reply has arrived by then
        assertEquals(View.VISIBLE, list.getVisibility());
        // The count is still 20 articles plus the footer, the same as before the failed request.
        assertEquals(HEADERS + 20 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void articleShowsItsPageGameCardAndBridgeOpensGame() {
        RecyclerView list = openNews();
        // Position HEADERS is the first article, whose root layout carries the click.
        list.findViewHolderForAdapterPosition(HEADERS).itemView.findViewById(R.id.rl_item_root).performClick();
        Intent intent = AppUi.started(main, ArticleWebviewActivity.class);
        assertEquals("2011", intent.getStringExtra("newid"));
        ArticleWebviewActivity article = Robolectric.buildActivity(ArticleWebviewActivity.class, intent).setup().get();
        // The game card turns visible only after the article detail reply arrives.
        Backend.await(() -> article.findViewById(R.id.rl_item).getVisibility() == View.VISIBLE);

        WebView web = article.findViewById(R.id.webview);
        assertEquals(backend.server.baseUrl() + "static/news/2011.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("机甲风暴", ((TextView) article.findViewById(R.id.tv_item_app_name)).getText().toString());

        // The card's logo opens the game.
        article.findViewById(R.id.iv_soft_logo).performClick();
        Intent detail = shadowOf(article).getNextStartedActivity();
        assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card's logo passes game id 1011, the game that comes with article 2011.
        assertEquals("1011", detail.getStringExtra("appid"));

        // The page calls the bridge the activity registered under "demoapp".
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("demoapp");
        assertNotNull(bridge);
        // Calling the bridge directly plays the page's part, and the id in the JSON decides which
        // detail screen opens.
        bridge.gotoGameDetail("{\"id\":\"1002\",\"name\":\"三国战记\"}");
        detail = shadowOf(article).getNextStartedActivity();
        assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("appid"));
    }
}
