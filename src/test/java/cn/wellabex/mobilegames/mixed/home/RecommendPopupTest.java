/*
 * Starts MainTabActivity on a first run and waits for the recommended-games dialog among
 * Robolectric's shown dialogs. It then selects one game by its icon and taps download. The result
 * is checked through the session's download manager, where a game with no download has id -1 and
 * an enqueued one has a positive id.
 */
package cn.wellabex.mobilegames.mixed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.wellabex.mobilegames.mixed.Backend;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.view.TingwanMainRecommendDialog;

import com.tingwan.android.R;

/** The first start's recommended-games popup (action 76) and its "download selected". */
@RunWith(RobolectricTestRunner.class)
public class RecommendPopupTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void firstStartPopupDownloadsTheSelectedGamesOnly() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Backend.await(() -> popup() != null);
        TingwanMainRecommendDialog popup = popup();
        GridView grid = (GridView) popup.findViewById(R.id.gv_hot_game);
        // Six games are recommended, and at least two grid children must be laid out before the
        // first one's icon can be tapped.
        assertEquals(6, grid.getAdapter().getCount());
        Backend.await(() -> grid.getChildCount() > 1);

        // picks the first game (1001) by its icon, leaves the second (1002) alone
        ((ViewGroup) grid.getChildAt(0)).findViewById(R.id.iv_soft_logo).performClick();
        popup.findViewById(R.id.iv_down).performClick();

        // Tapping download closes the popup as well as starting the selected download.
        assertFalse(popup.isShowing());
        DownloadManager downloads = UserSession.getInstance(main).getDownloadManager();
        Backend.await(() -> downloads.getDownloadId("1001") > 0);
        // Only tapped games are downloaded, so the untouched second game stays at -1.
        assertEquals(-1, downloads.getDownloadId("1002"));
    }

    /**
     * The first showing instance of the popup class, or null while it has not appeared yet.
     */
    private static TingwanMainRecommendDialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TingwanMainRecommendDialog && d.isShowing()) {
                return (TingwanMainRecommendDialog) d;
            }
        }
        return null;
    }
}
