/*
 * Checks a game's detail page: its tabs and their content, an article link, and following. It
 * follows a game after logging in and confirms the follow both on a reopened page and in the
 * followed list. It then unfollows from that list and reads the stored state back through
 * ServerApi.checkFavorite. One test taps two unfollows before either reply arrives; only those two
 * rows may be removed. The follow state is read from the resource id of the follow button's top
 * drawable.
 */
package cn.wellabex.mobilegames.mixed.detail;

import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tingwan.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import cn.wellabex.mobilegames.mixed.*;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;

/** A game's detail page, following it, and the followed list. */
@RunWith(RobolectricTestRunner.class)
public class SoftDetailTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void detailShowsTheGameAndItsTabs() {
        SoftDetailActivity a = open("1001");
        assertEquals("星际远征", ((TextView) a.findViewById(R.id.soft_name)).getText().toString());
        ViewPager pager = a.findViewById(R.id.must_viewpager);
        String titles = "";
        // The titles are joined with a trailing space, which the expected string also ends with.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles += pager.getAdapter().getPageTitle(i) + " ";
        assertEquals("详情 评论 发现 礼包 攻略 ", titles);
        // Each tab check reads all the text of one named fragment's view.
        assertTrue(tab(a, "SoftDetailHomeFragment").contains("是一款角色扮演游戏"));
        assertTrue(tab(a, "SoftDetailHomeFragment").contains("换一换"));
        assertTrue(tab(a, "SoftDetailCommentFragment").contains("更新后更流畅了"));
        assertTrue(tab(a, "SoftDetailFindFragment").contains("萌宠消消乐"));
        assertTrue(tab(a, "SoftDetailGiftFragment").contains("领取"));
        assertTrue(tab(a, "SoftDetailStrategyFragment").contains("《星际远征》推荐：第1期"));
    }

    @Test
    public void anActivityArticleOpensTheArticlePage() {
        SoftDetailActivity a = open("1023");
        fragment(a, "SoftDetailActionFragment").getView().findViewById(R.id.rl_item_root).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleWebviewActivity.class.getName(), next.getComponent().getClassName());
        // The article is passed by its "newid" extra.
        assertEquals("2201", next.getStringExtra("newid"));
    }

    @Test
    public void followedGameShowsOnItsPageAndInTheListWhichUnfollowsIt() {
        SoftDetailActivity a = open("1001");
        a.findViewById(R.id.down_favorite).performClick();          // logged out: the login page first
        // logIn completes the login screen that the first tap started; the second tap then
        // actually follows the game.
        logIn(shadowOf(a).getNextStartedActivity(), "fan13");

        a.findViewById(R.id.down_favorite).performClick();
        awaitToast("关注成功");
        // The pressed collection icon marks the game as followed.
        assertEquals(R.drawable.selector_icon_collection_press, favouriteIcon(a));
        SoftDetailActivity again = open("1001");                     // 31 shows the stored state
        Backend.await(() -> favouriteIcon(again) == R.drawable.selector_icon_collection_press);

        MyConcernActivity list = fromSettings("我的关注", MyConcernActivity.class);
        ListView rows = list.findViewById(android.R.id.list);
        Backend.await(() -> texts(rows).contains("星际远征"));

        clickText(rows, "取消关注");
        Backend.await(() -> !texts(rows).contains("星际远征"));
        // After the unfollow, the server reports game 1001 as not followed.
        assertEquals(0, storedFollow());
    }

    /** Two rows of the followed list unfollowed before either reply arrives: those two go, the third stays. */
    @Test
    public void twoUnfollowsTappedTogetherRemoveTheirOwnRows() {
        logIn("fan31");
        // The test follows three games, waiting on each icon before opening the next, so all three
        // are stored before the list loads.
        for (String id : new String[] {"1001", "1002", "1003"}) {
            SoftDetailActivity a = open(id);
            a.findViewById(R.id.down_favorite).performClick();
            Backend.await(() -> favouriteIcon(a) == R.drawable.selector_icon_collection_press);
        }
        MyConcernActivity list = fromSettings("我的关注", MyConcernActivity.class);
        ListView rows = list.findViewById(android.R.id.list);
        Backend.await(() -> texts(rows).contains("魔域传说"));

        rows.getChildAt(0).findViewById(R.id.down_btn).performClick();   // 星际远征
        rows.getChildAt(1).findViewById(R.id.down_btn).performClick();   // 三国战记
        // Both taps go out before either reply arrives. Each reply must remove its own row, not
        // whatever row now sits at the first tap's position, so one row stays.
        Backend.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("魔域传说", ((TextView) laidOut(rows).findViewById(R.id.soft_name)).getText().toString());
    }

    @Test
    public void followedListLoggedOutShowsItsHint() {
        MyConcernActivity list = Robolectric.buildActivity(MyConcernActivity.class).setup().get();
        // The logged-out hint lives in the list's empty view.
        TextView hint = ((ListView) list.findViewById(android.R.id.list)).getEmptyView().findViewById(R.id.no_data);
        Backend.await(() -> hint.getVisibility() == View.VISIBLE);
        assertTrue(hint.getText().toString().startsWith("关注游戏就可以"));
    }

    private static String tab(SoftDetailActivity a, String name) {
        return texts(fragment(a, name).getView());
    }

    private static void awaitToast(String text) {
        // String.valueOf turns a missing toast into "null", so polling never throws.
        Backend.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** What the stand-in answers to checkFavorite (31) for game 1001: 1 followed, 0 not. */
    private static int storedFollow() {
        Object[] reply = new Object[1];
        // listener(reply) receives the answer; the poll below waits until reply[0] is set.
        ServerApi.checkFavorite(RuntimeEnvironment.getApplication(), listener(reply), "1001",
                UserSession.getInstance(RuntimeEnvironment.getApplication()).getUserId());
        Backend.await(() -> reply[0] != null);
        return ((InfoAndContent) reply[0]).status;
    }

    private static int favouriteIcon(SoftDetailActivity a) {
        // Compound drawable index 1 is the top drawable; its creating resource id tells the
        // pressed icon apart from the plain one.
        return shadowOf(((TextView) a.findViewById(R.id.down_favorite)).getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
