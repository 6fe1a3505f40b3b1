/*
 * Backs a settings list: each row is a HashMap with drawable ids under "applogo" and "icon" and a
 * label under "appname". A tap is routed by comparing that label to fixed strings. Most labels
 * open an activity, and some open LoginActivity instead when UserSession reports no login. The
 * daily sign-in row calls ServerApi.signIn with this adapter as the listener. The reply returns
 * through onDataLoaded or onLoadError with request code 24; on success the session is marked
 * signed in and the row at index 1 is refreshed through the ListView passed to the constructor.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.ManageUninstallActivity;
import cn.wellabex.mobilegames.mixed.activity.ManageUpdateActivity;
import cn.wellabex.mobilegames.mixed.activity.MyCommentActivity;
import cn.wellabex.mobilegames.mixed.activity.MyConcernActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.SignIn;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingAdapter extends BaseAdapter implements ResultCallbacks.ResultListener {

    private ArrayList<HashMap<String, Object>> items;
    private Activity activity;
    /**
     * Shared by all getView calls; after each call it holds only the holder of the row bound most
     * recently.
     */
    private ViewHolder holder = null;
    private UserSession account;
    private ListView listView;

    class ViewHolder {
        private ImageView logo;
        private TextView title;
        private ImageView moreIcon;
        private LinearLayout container;

    }

    public SettingAdapter(Activity activity, UserSession account, ArrayList<HashMap<String, Object>> items, ListView listView) {

        this.items = items;
        this.activity = activity;
        this.account = account;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position outside the list is not checked and throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the row and caches its holder as the view tag once; recycled views take the
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_setting_view, null);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.setting_more);
            holder.logo = (ImageView) convertView.findViewById(R.id.setting_logo);
            holder.title = (TextView) convertView.findViewById(R.id.setting_title);
            holder.container = (LinearLayout) convertView.findViewById(R.id.setting_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, Object> item = items.get(position);
        holder.logo.setVisibility(View.VISIBLE);
        // "applogo" and "icon" must hold drawable resource ids as decimal strings; otherwise
        // Integer.valueOf throws NumberFormatException, and a missing key throws
        // NullPointerException.
        holder.logo.setImageResource(Integer.valueOf(item.get("applogo").toString()));
        holder.title.setText(item.get("appname").toString());
        holder.moreIcon.setImageResource(Integer.valueOf(item.get("icon").toString()));
        if (item.get("appname").toString().equals("每日签到")) {
            updateSignInState(holder);
        }
        holder.moreIcon.setVisibility(View.VISIBLE);
        // A new listener capturing this row's map is set on every bind, so a recycled row routes
        // by the label it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.get("appname").toString().equals("每日签到")) {// 签到
                    // Sign-in needs a logged-in user. A repeat tap after a successful sign-in that
                    // day only shows a toast. The server reply arrives through onDataLoaded or onLoadError
                    // with code 24.
                    if (account.isLoggedIn()) {
                        if (account.isSignedInToday()) {
                            ToastUtils.show(activity, "您今天已经签过啦");
                        } else {
                            ServerApi.signIn(activity, SettingAdapter.this, account.getUserId());
                        }
                    } else {
                        // 未登录 ，去登录界面
                        AppUtils.startActivity(activity, LoginActivity.class);
                    }
                } else if (item.get("appname").toString().equals("我的关注")) {
                    // Follow and comment pages need a login; without one the tap opens
                    // LoginActivity instead.
                    AppUtils.startActivity(activity, account.isLoggedIn() ? MyConcernActivity.class : LoginActivity.class);
                } else if (item.get("appname").toString().equals("我的消息")) {

                } else if (item.get("appname").toString().equals("我的评论")) {
                    AppUtils.startActivity(activity, account.isLoggedIn() ? MyCommentActivity.class : LoginActivity.class);
                } else if (item.get("appname").toString().equals("下载管理")) {
                    // The download, update, uninstall and settings pages open with no login check.
                    AppUtils.startActivity(activity, DownloadListActivity.class);
                } else if (item.get("appname").toString().equals("游戏更新")) {
                    AppUtils.startActivity(activity, ManageUpdateActivity.class);
                } else if (item.get("appname").toString().equals("卸载管理")) {
                    AppUtils.startActivity(activity, ManageUninstallActivity.class);
                } else if (item.get("appname").toString().equals("设置")) {
                    AppUtils.startActivity(activity, SettingActivity.class);
                }

            }
        });
        return convertView;
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. For
     * example, index 1 with first visible 0 updates child 1, while with first visible 3 the index
     * is -2, getChildAt returns null and nothing changes until the row is bound again.
     */
    public void refreshItem(int index) {
        if (listView != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(index - firstPosition);
            if (view != null) {
                ViewHolder holder1 = (ViewHolder) view.getTag();
                if (holder1 != null) {
                    updateSignInState(holder1);
                }

            }
        }
    }

    public void updateSignInState(ViewHolder item) {
        if (account.isLoggedIn()) {  // 登录了 ，可签到
            if (account.isSignedInToday()) {  //签到了
            }
        }
    }

    @Override
    public void onDataLoaded(int what, Object object) {
        // Only request code 24 is handled; replies with any other code are ignored.
        switch (what) {
            case 24: // sign-in request
                if (object != null && object instanceof InfoAndContent) {
                    InfoAndContent baseObject = (InfoAndContent) object;
                    Logger.debug("signIn  " + baseObject.toString());
                    // Status 1 means success; the reply's info field holds the SignIn JSON, which
                    // JsonUtils parses.
                    if (baseObject.status == 1) {
                        SignIn sign = JsonUtils.parseObject(baseObject.info, SignIn.class);
                        if (sign != null) {
                            // The dialog shows the consecutive sign-in days, then the credit
                            // points and experience gained, and dismisses itself on confirm.
                            DialogUtils.showConfirmDialog(activity, "签到成功",
                                    "连续签到" + AppUtils.asString(sign.loginnum) + "天\r\n"
                                            + "\t获得" + AppUtils.asString(Integer.valueOf(sign.credit)) + "积分"
                                            + AppUtils.asString(Integer.valueOf(sign.experience)) + "经验", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismissWithAnimation();
                                        }
                                    });
                        }
                        // The session is marked signed in even when parsing returns null, so later
                        // taps show the already-signed toast. refreshItem(1) expects the sign-in
                        // row at position 1.
                        account.setSignedIn(true);
                        refreshItem(1);
                    } else {
                        // For any status other than 1, the server's msg is shown as a toast.
                        ToastUtils.show(activity, AppUtils.asString(baseObject.msg));
                    }
                } else {
                    // A null reply, or one that is not InfoAndContent, shows the generic failure
                    // toast.
                    ToastUtils.show(activity, "签到失败,请检查.");
                }
                break;

        }
    }

    @Override
    public void onLoadError(int what, int err) {
        switch (what) {

            case 24: // sign-in request
                // Load errors for the sign-in request show the same failure toast, and the err
                // code is not used.
                ToastUtils.show(activity, "签到失败,请检查.");
                break;
        }
    }
}
