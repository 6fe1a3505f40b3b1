/*
 * Exercises the gift centre as a user would. It claims a pack from its detail screen, from a list
 * row and from a game's detail gift tab. It also searches packs, claims an exhausted pack and taps
 * claim while logged out. Most steps go through GiftUi: open finds a row by name and builds the
 * detail activity from the started intent. claim taps the button and returns the dialog text
 * joined with the toast text, so assertions look for substrings such as 激活码: followed by the code.
 */
package cn.wellabex.mobilegames.mixed.gift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static cn.wellabex.mobilegames.mixed.AppUi.*;
import static cn.wellabex.mobilegames.mixed.gift.GiftUi.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tingwan.android.R;

import cn.wellabex.mobilegames.mixed.*;
import cn.wellabex.mobilegames.mixed.activity.*;
import cn.wellabex.mobilegames.mixed.fragment.*;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Rule public Backend backend = new Backend();

    @Test
    public void claimShowsOneCodePerUserAndTheBoxListsIt() {
        logIn("gamer1");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().visible().get();
        GiftContentActivity pack = open(gifts, list(gifts, GiftNewFragment.class), "龙骑士");
        // A fresh pack shows 100% remaining; the expected string is the detail view's texts with a
        // bar after each.
        assertTrue(texts(pack.findViewById(R.id.detail_view)).contains("剩余|100%|"));

        String shown = claim(pack.findViewById(R.id.gift_receive_btn));
        ClipboardManager clip = (ClipboardManager) pack.getSystemService(Activity.CLIPBOARD_SERVICE);
        // Claiming copies the code to the clipboard, so the clipboard text is the code the dialogs
        // are checked against.
        String code = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(shown, code.startsWith("N0") && shown.contains("激活码: " + code));
        // Claiming again, from the detail button or from the list row's own button, shows the same
        // code rather than a new one, which is what one code per user means here.
        assertTrue(claim(pack.findViewById(R.id.gift_receive_btn)).contains("激活码: " + code));
        ListView news = list(gifts, GiftNewFragment.class);
        // The adapter builds the row view directly, so its button exists without the list being
        // laid out.
        View button = news.getAdapter().getView(Integer.parseInt(rows(news, "龙骑士")), null, news).findViewById(R.id.down_btn);
        assertTrue(claim(button).contains("激活码: " + code));

        // The box was empty when the centre opened; its retry lists the pack once, with the code.
        ListView box = list(gifts, GiftStoreFragments.class);
        ((View) box.getParent()).findViewById(R.id.no_data).performClick();
        Backend.await(() -> !rows(box, code).isEmpty());
        settle();
        // rows joins matching positions, so 0 means exactly one row, at position 0, shows the
        // pack; a second match would add a second digit.
        assertEquals("0", rows(box, "龙骑士"));
    }

    @Test
    public void searchFindsThePackAndAnEmptyPoolIsGone() {
        // Two other users claim pack 504 straight through the server API first. r[0] is filled
        // with either the data or the error code, and the wait needs only one of them.
        for (String other : new String[] {"p1", "p2"}) {
            Object[] r = new Object[1];
            ServerApi.requestReceiveGift(RuntimeEnvironment.getApplication(), new ResultCallbacks.ResultListener() {
                public void onDataLoaded(int a, Object o) { r[0] = o; }
                public void onLoadError(int a, int e) { r[0] = e; }
            }, register(other), "504");
            Backend.await(() -> r[0] != null);
        }
        logIn("late");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().visible().get();
        for (int i = 0; i < 2; i++) { // a search sent would make the second tap say one is running
            gifts.findViewById(R.id.iv_go_search).performClick();
            assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) gifts.findViewById(R.id.gift_search_et)).setText("赛车");
        gifts.findViewById(R.id.iv_go_search).performClick();
        GiftContentActivity pack = open(gifts, (ListView) gifts.findViewById(android.R.id.list), "疾风赛车");
        // The pack's codes are already taken and no dialog shows. dialog() gives an empty string,
        // so claim returns exactly the toast.
        assertEquals("已领完", claim(pack.findViewById(R.id.gift_receive_btn)));
    }

    /** A one-page search drops the loading footer; a two-page search after it shows the footer again. */
    @Test
    public void searchAfterAOnePageSearchHasItsLoadingFooter() {
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().visible().get();
        ListView list = gifts.findViewById(android.R.id.list);
        fill(gifts, "gift_search_et", "赛车");
        gifts.findViewById(R.id.iv_go_search).performClick();
        // The adapter count includes footer views, so subtracting them leaves the data rows: one
        // for 赛车, then twenty for 礼包, for example 21 minus one footer.
        Backend.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        fill(gifts, "gift_search_et", "礼包");
        gifts.findViewById(R.id.iv_go_search).performClick();
        Backend.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void loggedOutClaimAsksToLogInAndSendsNothing() {
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().visible().get();
        GiftContentActivity pack = open(gifts, list(gifts, GiftNewFragment.class), "龙骑士");
        assertTrue(texts((View) list(gifts, GiftStoreFragments.class).getParent()).contains("还未登录?"));
        // Toasts are reset first so that the null check below means this tap raised no toast.
        ShadowToast.reset();
        pack.findViewById(R.id.gift_receive_btn).performClick();
        settle();
        assertTrue(dialog().contains("还未登录,马上登录."));
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailGiftTabClaimsForTheUser() {
        logIn("gamer2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftDetailActivity.class).putExtra("appid", "1021");
        SoftDetailActivity page = Robolectric.buildActivity(SoftDetailActivity.class, intent).setup().visible().get();
        ViewPager pager = page.findViewById(R.id.must_viewpager);
        Backend.await(() -> pager.getAdapter() != null);
        // Paging through every tab makes the pager create each fragment, the gift one included.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) pager.setCurrentItem(i);
        Backend.await(() -> tab(page, SoftDetailGiftFragment.class) != null);
        RecyclerView rv = tab(page, SoftDetailGiftFragment.class).getView().findViewById(R.id.comment_listview);
        // The first row is created and bound by hand, so its claim button exists without a layout
        // pass.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        assertTrue(claim(row.itemView.findViewById(R.id.down_btn)).contains("激活码: N0"));
    }
}
