/*
 * Helpers shared by the gift tests, built on Robolectric's dialog and toast shadows and on
 * AppUi.texts. They read the latest dialog's text, find a created fragment of a type and its list,
 * and find the rows showing a name. They also open and claim packs, waiting through Backend.await
 * until the app has answered.
 */
package cn.wellabex.mobilegames.mixed.gift;

import static cn.wellabex.mobilegames.mixed.AppUi.texts;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tingwan.android.R;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.activity.*;

/** What the gift tests do as a user: read the gift lists, open a pack, claim. */
final class GiftUi {
    /**
     * Gives an empty string when no dialog was shown or the latest one is no longer showing;
     * otherwise it gives all texts in that dialog's window.
     */
    static String dialog() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? ""
                : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Returns the first fragment of the type whose view exists, or null; a fragment whose view is
     * not created yet is skipped.
     */
    static <T extends Fragment> T tab(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    static ListView list(GiftActivity a, Class<? extends Fragment> type) {
        return (ListView) tab(a, type).getView().findViewById(android.R.id.list);
    }

    /** Positions of the rows showing the name, as the list builds them. */
    static String rows(ListView lv, String name) {
        // Matches are appended as decimal positions with no separator, so rows 3 and 12 give 312.
        // Callers parse the result as a single position.
        String at = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (texts(lv.getAdapter().getView(i, null, lv)).contains(name)) at += i;
        return at;
    }

    static GiftContentActivity open(GiftActivity a, ListView lv, String name) {
        Backend.await(() -> !rows(lv, name).isEmpty());
        lv.performItemClick(null, Integer.parseInt(rows(lv, name)), 0);
        GiftContentActivity pack = Robolectric.buildActivity(GiftContentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Backend.await(() -> pack.findViewById(R.id.detail_view).getVisibility() == View.VISIBLE);
        return pack;
    }

    static String claim(View button) {
        // Resetting first means only this tap's dialog or toast can end the wait. When no toast
        // appeared, string concatenation appends the text null.
        ShadowDialog.reset();
        ShadowToast.reset();
        button.performClick();
        Backend.await(() -> dialog().contains("激活码") || ShadowToast.getTextOfLatestToast() != null);
        return dialog() + ShadowToast.getTextOfLatestToast();
    }
}
