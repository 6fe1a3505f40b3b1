/*
 * Drives comment flows from a game's detail page against the Backend rule. The first test posts a
 * comment after logging in and checks where the comment then appears: the server store, the detail
 * comment tab and "my comments". The second test checks that commenting while logged out asks the
 * user to log in, and that blank text is refused. The third checks that a like counts once. While
 * registered on EventBus, the test class itself records the names of TitledItem events in
 * `events`.
 */
package cn.wellabex.mobilegames.mixed.comment;

import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tingwan.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.wellabex.mobilegames.mixed.*;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.model.*;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;

/** A game's comments are read, liked and posted; my comments list them. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule public Backend backend = new Backend();

    /**
     * Collects the name of each TitledItem received while this test is registered on EventBus.
     */
    public final StringBuilder events = new StringBuilder();

    @Subscribe
    public void onEvent(TitledItem item) {
        events.append(item.name);
    }

    @Test
    public void postingWhileLoggedInStoresItAndMyCommentsListsIt() {
        SoftDetailActivity detail = open("1001");
        ((ViewPager) detail.findViewById(R.id.must_viewpager)).setCurrentItem(1);
        // Runs pending main-thread work so that the switch to the comment page takes effect.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.comment_bottom_layout).performClick();    // logged out: the login page first
        // logIn completes the login screen that the first tap started.
        logIn(shadowOf(detail).getNextStartedActivity(), "critic16");
        // Registration starts only after login, so only the events fired from here until the
        // unregister call are recorded.
        EventBus.getDefault().register(this);

        detail.findViewById(R.id.comment_bottom_layout).performClick();
        Intent request = shadowOf(detail).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request).setup().get();
        ((TextView) comment.findViewById(R.id.comment_et)).setText("操作 很 流畅");
        ((RatingBar) comment.findViewById(R.id.comment_rating_bar)).setRating(4);
        comment.findViewById(R.id.submit_comment).performClick();
        Backend.await(comment::isFinishing);
        assertEquals("评论已提交,等待审核成功后显示.", ShadowToast.getTextOfLatestToast());
        String uid = UserSession.getInstance(comment).getUserId();
        // The post time is stored under a key that ends in the user id.
        assertTrue(UserPrefs.getLong(comment, "task_save_comment_time" + uid) > 0);
        EventBus.getDefault().unregister(this);
        // Exactly one event, named "2", must have fired between registering and unregistering.
        assertEquals("2", events.toString());
        JSONObject stored = JSON.parseArray(comments("1001").list).getJSONObject(0);
        // The server stores a 4-star rating as score "40".
        assertEquals("操作 很 流畅 40", stored.getString("message") + " " + stored.getString("score"));

        // Hands the comment screen's result back to the detail screen, as a finished sub-screen
        // would.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        View tab = fragment(detail, "SoftDetailCommentFragment").getView();
        Backend.await(() -> texts(tab).contains("操作 很 流畅"));

        MyCommentActivity mine = fromSettings("我的评论", MyCommentActivity.class);
        ListView rows = mine.findViewById(android.R.id.list);
        Backend.await(() -> texts(rows).contains("操作 很 流畅"));
        clickText(rows, "操作 很 流畅");
        assertEquals("1001", shadowOf(mine).getNextStartedActivity().getStringExtra("appid"));
    }

    @Test
    public void commentingAsksToLogInAndRefusesBlankText() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("appid", "1001");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request).setup().get();
        comment.findViewById(R.id.submit_comment).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录"));
        // Confirming the dialog starts the login screen, which logIn then completes.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        logIn(shadowOf(comment).getNextStartedActivity(), "critic16b");

        // The server's comment count for 1001 is recorded before the blank post.
        int before = Integer.parseInt(comments("1001").count);
        ((TextView) comment.findViewById(R.id.comment_et)).setText("   ");
        comment.findViewById(R.id.submit_comment).performClick();
        // Text made only of spaces counts as empty.
        assertEquals("评论不能为空,请输入您的评论！", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        // The refused post must leave the server count unchanged.
        assertEquals(before, Integer.parseInt(comments("1001").count));
    }

    @Test
    public void likingACommentRaisesItsCountOnce() {
        SoftDetailActivity detail = open("1001");
        // This is the praise area of the first comment row.
        View row = fragment(detail, "SoftDetailCommentFragment").getView().findViewById(R.id.ll_praise);
        TextView count = row.findViewById(R.id.tv_praise);
        int before = Integer.parseInt(count.getText().toString());
        row.performClick();
        // The first tap shows the "+1" feedback on screen.
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("+1|"));
        row.performClick();
        // The second tap must not add another like, so the count is only one higher.
        assertEquals(String.valueOf(before + 1), count.getText().toString());

        // The test waits until the server's first comment also shows the raised count.
        Backend.await(() -> JsonUtils.parseArray(comments("1001").list, AppComment.class).get(0).zannum == before + 1);
        SoftDetailActivity again = open("1001");                         // the stand-in counts one like per device
        View row2 = fragment(again, "SoftDetailCommentFragment").getView();
        assertEquals(String.valueOf(before + 1), ((TextView) row2.findViewById(R.id.tv_praise)).getText().toString());
        // On a freshly opened page the like control is disabled for this comment.
        assertFalse(row2.findViewById(R.id.iv_praise).isEnabled());
    }
}
