/*
 * Drives the home screen header: taps on the search bar, download icon and avatar launch the
 * matching screens, a dot on the download icon shows while the download query returns any rows,
 * and the avatar follows the login state. The constructor registers this holder with the shared
 * UserSession and with the activity's lifecycle. Session notifications arrive through update. On
 * destroy the holder unregisters and closes its cursor. refreshBadge reuses the one cursor opened
 * at construction, and the activity passed in must implement LifecycleOwner or the constructor's
 * cast fails.
 */
package cn.wellabex.mobilegames.mixed.share;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.Observable;
import java.util.Observer;

public class HomeHeaderHolder implements View.OnClickListener, Observer {
    private ImageView avatarView;
    private RelativeLayout searchContainer;
    private View pointView;
    private TextView titleView;
    private Activity activity;
    private UserSession userSession;
    private ImageLoaderManager imageLoader;
    /**
     * Opened once in the constructor and set to null after it is closed on destroy; every later
     * read checks for null first.
     */
    private Cursor cursor;
    private DownloadManager.DownloadQuery downloadQuery;

    public HomeHeaderHolder(View headView, Activity activity) {
        this.activity = activity;
        userSession = UserSession.getInstance(activity);
        userSession.addObserver(this);
        imageLoader = ImageLoaderManager.getInstance(activity);
        headView.findViewById(R.id.head_search_rl).setOnClickListener(this);
        headView.findViewById(R.id.iv_download).setOnClickListener(this);
        avatarView = (ImageView) headView.findViewById(R.id.iv_login_new);
        pointView = headView.findViewById(R.id.v_point);
        downloadQuery = new DownloadManager.DownloadQuery().setOnlyIncludeVisible(true);
        // The cursor stays open until the activity is destroyed. refreshBadge requeries it rather than
        // making a new one.
        cursor = DownloadManager.getInstance(activity).query(downloadQuery.orderBy("total_size", DownloadManager.ORDER_DESCENDING).setFilterByStatus(15));
        ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void release() {
                userSession.deleteObserver(HomeHeaderHolder.this);
                if (cursor != null) {
                    cursor.close();
                    // With the field nulled, refreshBadge and setBadgeVisibility treat a destroyed
                    // holder as having no downloads and never touch the closed cursor.
                    cursor = null;
                }
            }
        });
        // Must run after the cursor is opened, because visibility is decided from its row count.
        setBadgeVisibility(pointView);
        titleView = (TextView) headView.findViewById(R.id.title);
        searchContainer = (RelativeLayout) headView.findViewById(R.id.search_title_container);
        avatarView.setOnClickListener(this);
        updateAvatar(userSession.isLoggedIn());
    }

    /**
     * Shows the view when the cursor has at least one row and sets it GONE otherwise, including
     * when the cursor is null; returns true exactly when the view was made visible.
     */
    private boolean setBadgeVisibility(View view) {
        boolean created = false;
        if (cursor != null && cursor.getCount() > 0) {
            view.setVisibility(View.VISIBLE);
            created = true;
        } else {
            view.setVisibility(View.GONE);
        }
        return created;
    }

    /**
     * Re-runs the existing query in place and recomputes the dot; once the cursor has been
     * released it returns false without touching the view.
     */
    public boolean refreshBadge() {
        boolean created = false;
        if (pointView != null && cursor != null) {
            cursor.requery();
            created = setBadgeVisibility(pointView);

        }
        return created;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Showing a title replaces the search bar in the header; nothing in this class makes the
        // search bar visible again.
        titleView.setText(title);
        searchContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_search_rl:
                AppUtils.startActivity(activity, SearchActivity.class);
                break;
            case R.id.iv_login_new:
                // A logged-in user is switched to a tab only when the header sits inside
                // MainTabActivity; in any other activity the click does nothing.
                if (userSession.isLoggedIn()) {
                    if (activity instanceof MainTabActivity) {
                        ((MainTabActivity) activity).switchTab(4);
                    }
                } else {
                    AppUtils.startActivity(activity, LoginActivity.class);
                }
                break;

            case R.id.iv_download:
                AppUtils.startActivity(activity, DownloadListActivity.class);
                break;
        }
    }

    /**
     * When logged in, loads the session's logo as a rounded image with the default avatar as
     * placeholder; otherwise sets the default avatar directly.
     */
    public void updateAvatar(boolean isLogin) {
        if (isLogin) {
            imageLoader.displayRounded(avatarView, userSession.getUserLogo(), R.drawable.admin_user_defult);
        } else {
            Resources resources = activity.getResources();
            Drawable drawable = resources.getDrawable(R.drawable.admin_user_defult);
            avatarView.setImageDrawable(drawable);
        }
    }


    @Override
    public void update(Observable observable, Object o) {
        // Only Pair notifications are handled, and their first element must be a String key; any
        // other payload is ignored.
        if (o instanceof Pair) {
            synchronized (HomeHeaderHolder.class) {
                Pair pair = (Pair) o;
                if (pair == null) {
                    return;
                }
                // A login change re-evaluates the whole avatar, while a logo change reloads the
                // image without checking login state.
                if (((String) pair.first).equals("pref.isLogin")) {
                    if (pair.second instanceof Boolean) {
                        boolean isLogin = (boolean) pair.second;
                        updateAvatar(isLogin);
                    }
                } else if (((String) pair.first).equals("pref.market.userlogo")) {
                    imageLoader.displayRounded(avatarView, userSession.getUserLogo(), R.drawable.admin_user_defult);
                }
            }
        }
    }
}
