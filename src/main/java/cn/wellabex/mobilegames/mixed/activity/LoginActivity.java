/*
 * Login screen that signs the user in either with a typed username and password or through WeChat
 * authorization from the Umeng share SDK. A password login goes straight to ServerApi.login; a
 * WeChat login first gets the platform data in authListener, keeps it in wechatInfo and sends it
 * with ServerApi.checkWeiboLogin. Both requests report back to this activity through onDataLoaded
 * or onLoadError under the method numbers 53 and 58, where a good answer is copied into locator
 * and UserPrefs and the screen closes.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.UserInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ClearEditText;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.LoadingDialog;

import com.alibaba.fastjson.JSONObject;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    private static LoginActivity instance;

    /**
     * Same object as this, kept so the inner listeners can pass the activity without qualifying
     * it.
     */
    private LoginActivity activity;
    private ImageView wbIcon;
    private Button loginButton;
    private Button qqLoginButton;
    private Button snLoginButton;
    private ImageView qqIcon;
    private TextView registerView;
    private ClearEditText usernameInput;
    private ClearEditText passwordInput;
    private TextView emptyView;
    private ImageView navLeftIcon;
    private ImageView navRightIcon;
    private TextView titleView;
    /**
     * username and password are kept from attemptLogin so a successful answer can save them to
     * UserPrefs.
     */
    private String username;
    private String password;
    private LoadingDialog loadingDialog;
    private final int REQUEST_LOGIN = 0x11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // The dialog is created once and reused; WeChat login shows it and each handled result for
        // 53 or 58 dismisses it.
        loadingDialog = LoadingDialog.create(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("用户登录");
        navLeftIcon = (ImageView) findViewById(R.id.nav_left_btn);
        navRightIcon = (ImageView) findViewById(R.id.nav_right_btn);
        navRightIcon.setVisibility(View.GONE);
        qqIcon = (ImageView) findViewById(R.id.login_qq);
        wbIcon = (ImageView) findViewById(R.id.login_wb);
        loginButton = (Button) findViewById(R.id.login_btn);
        qqLoginButton = (Button) findViewById(R.id.login_qq_btn);
        snLoginButton = (Button) findViewById(R.id.login_sn_btn);
        registerView = (TextView) findViewById(R.id.register_tv);
        usernameInput = (ClearEditText) findViewById(R.id.username);
        passwordInput = (ClearEditText) findViewById(R.id.password);

        navLeftIcon.setOnClickListener(clickListener);
        navRightIcon.setOnClickListener(clickListener);
        qqIcon.setOnClickListener(clickListener);
        wbIcon.setOnClickListener(clickListener);
        registerView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        qqLoginButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_wechat).setOnClickListener(clickListener);
        snLoginButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_wechat:

                    // Starts WeChat authorization; the outcome arrives in authListener.
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    break;
                case R.id.login_btn:
                    attemptLogin();
                    break;
                case R.id.register_tv:
                    // Opens registration and finishes this screen, so it is no longer on the back
                    // stack.
                    AppUtils.startActivity(activity, RegisterActivity.class);
                    AppUtils.finishActivity(activity);
                    break;
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(activity);
                    break;
                case R.id.nav_right_btn:
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
            }
        }

    };
    /**
     * Null until a WeChat authorization completes; read again in onDataLoaded to save the data.
     */
    private JSONObject wechatInfo;
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The platform fields arrive as a string map and are turned into JSON both for the
            // request and for saving later.
            wechatInfo = JsonUtils.toJsonObject(map);

            // The dialog stays up until onDataLoaded or onLoadError dismisses it.
            loadingDialog.show();
            ServerApi.checkWeiboLogin(activity, activity, wechatInfo);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization failures end here without contacting the server, so no dialog was
            // shown and none needs dismissing.
            Toast.makeText(activity, "授权失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    private void attemptLogin() {
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        // Checks username first, so only one message is shown when both fields are empty; the
        // request is sent only when both are filled.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(activity, "请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(activity, "请输入密码");
        } else {
            ServerApi.login(activity, activity, username, password);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing a showing dialog before the window goes avoids a leaked-window error.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                // Finishes only for an OK result whose data carries login=true; otherwise the
                // screen stays.
                if (resultCode == Activity.RESULT_OK && Boolean.valueOf(data.getBooleanExtra("login", false))) {
                    AppUtils.finishActivity(activity);
                }
                break;

        }
        // The base class still sees every result, including the one that finishes here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataLoaded(int method, Object result) {
        switch (method) {
            case 53:
            case 58:

                loadingDialog.dismiss();
                // Anything other than an InfoAndContent, including null, counts as a failed login.
                if (result != null && result instanceof InfoAndContent) {
                    InfoAndContent statusAndInfo = (InfoAndContent) result;

                    // Success needs status 1 and a body; the body is parsed into UserInfo and its
                    // fields copied into locator.
                    if (statusAndInfo.status == 1 && statusAndInfo.content != null) {
                        UserInfo info = JsonUtils.parseObject(statusAndInfo.content, UserInfo.class);

                        locator.setEmail(info.getEmail());
                        locator.setLogo(info.getLogo());
                        locator.setUsername(info.getUsername());
                        locator.setNickname(info.getNickname());
                        locator.setUid(info.getUid());
                        locator.setAccessKey(info.getAccess_key());
                        locator.setSessionId(info.getSession_id());

                        // The 53 branch saves the typed credentials; the 58 branch saves the
                        // WeChat data and records the login type only when that data exists.
                        if (method == 53) {
                            UserPrefs.setUserName(activity, username);
                            UserPrefs.setPassword(activity, password);
                            UserPrefs.setUserLoginType(activity, 53);
                        } else if (method == 58) {
                            if (wechatInfo != null) {
                                UserPrefs.setWeixinData(activity, wechatInfo.toString());

                                UserPrefs.setUserLoginType(activity, 58);
                            }
                        }
                        // The logged-in flag is set only after the account fields and prefs are
                        // written.
                        locator.setLoggedIn(true);


                        ToastUtils.show(activity, "登录成功");
                        AppUtils.finishActivity(activity);
                    } else {
                        // Otherwise the server's info text is shown and the user is marked logged
                        // out.
                        ToastUtils.show(activity, statusAndInfo.info);
                        locator.setLoggedIn(false);
                    }
                } else {
                    locator.setLoggedIn(false);
                    ToastUtils.show(activity, "登录失败,请重试.");
                }
                break;

        }
    }

    @Override
    public void onLoadError(int method, int statusCode) {
        // Every error is logged; only methods 53 and 58 get a dialog dismissal and a message.
        Logger.debug("method " + method + "  statusCode " + statusCode);
        switch (method) {
            case 53:
                loadingDialog.dismiss();
                locator.setLoggedIn(false);
                ToastUtils.show(activity, "登录失败,请重试.");
                break;
            // Case 58 adds the status code to its toast and, unlike case 53, leaves the logged-in
            // flag unchanged.
            case 58:
                loadingDialog.dismiss();
                Toast.makeText(activity, "微信登录失败" + statusCode, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
