/*
 * Collects a username, an email and a password typed twice, checks them before any request, then
 * registers and logs in with the same credentials. Field checks run both when an input loses
 * focus, through focusListener, and in register(), which calls ServerApi.register only when every
 * check passes. A successful reply handled under request code 54 starts ServerApi.login with the
 * username and password that register() kept in fields. A successful code 53 reply copies the
 * returned UserInfo onto locator, saves the credentials through UserPrefs and closes the screen.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.UserInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ClearEditText;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册账号
 *
 * @desc （注册界面Activity）
 */
public class RegisterActivity extends BaseActivity {

    /**
     * This activity, used as context and listener by the anonymous listeners and the ServerApi
     * calls.
     */
    private RegisterActivity self;
    private TextView titleView, loginButton;
    private ImageView leftNavButton, rightNavButton;
    private ClearEditText usernameInput, emailInput, passwordInput, repeatPasswordInput;
    private Button registerButton;
    /**
     * Set by register(), then read again when the registration reply starts the login and when the
     * login reply saves them.
     */
    private String username, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // analytics
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // analytics
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("注册");
        loginButton = (TextView) findViewById(R.id.login_btn);
        leftNavButton = (ImageView) findViewById(R.id.nav_left_btn);
        rightNavButton = (ImageView) findViewById(R.id.nav_right_btn);
        // The right button is hidden, though it still gets clickListener.
        rightNavButton.setVisibility(View.GONE);
        usernameInput = (ClearEditText) findViewById(R.id.username);
        emailInput = (ClearEditText) findViewById(R.id.email);
        passwordInput = (ClearEditText) findViewById(R.id.password);
        repeatPasswordInput = (ClearEditText) findViewById(R.id.pwd_repeat);
        registerButton = (Button) findViewById(R.id.register_btn);

        leftNavButton.setOnClickListener(clickListener);
        rightNavButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        usernameInput.setOnFocusChangeListener(focusListener);
        emailInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        repeatPasswordInput.setOnFocusChangeListener(focusListener);
    }

    private void register() {
        // The text is read before focus is cleared, because clearing focus fires focusListener,
        // which can clear fields. The checks below therefore use the text as typed.
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        String email = emailInput.getText().toString();
        String repeatPwd = repeatPasswordInput.getText().toString();

        usernameInput.clearFocus();
        emailInput.clearFocus();
        repeatPasswordInput.clearFocus();
        passwordInput.clearFocus();

        // The checks run in order, and only the first failure is shown: username, email present,
        // email format, password, confirmation present, then a match.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(self, "请输入用户名");
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.show(self, "请输入邮箱号码");
        } else if (!TextUtils.isEmpty(email) && !AppUtils.isValidEmail(email)) {
            ToastUtils.show(self, "邮箱格式不正确");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(self, "请输入密码");
        } else if (TextUtils.isEmpty(repeatPwd)) {
            ToastUtils.show(self, "请输入确认密码");
        } else if (!password.equals(repeatPwd)) {
            ToastUtils.show(self, "两次密码输入不一致");
        } else {
            // Both the password and the confirmation are sent, and the reply arrives in
            // onDataLoaded or onLoadError.
            ServerApi.register(self, self, username, password, repeatPwd, email);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_btn:
                    register();
                    break;
                // Opens the login screen and closes this one.
                case R.id.login_btn:
                    AppUtils.startActivity(self, LoginActivity.class);
                    AppUtils.finishActivity(self);
                    break;
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(self);
                    break;
                case R.id.nav_right_btn:
                    AppUtils.startActivity(self, SearchActivity.class);
                    break;
            }
        }
    };

    /**
     * Acts only when a field loses focus, and calls clear() on a field that is empty or invalid
     * after showing its toast.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus == false) {
                switch (view.getId()) {
                    case R.id.username:
                        if (TextUtils.isEmpty(usernameInput.getText())) {
                            ToastUtils.show(self, "请输入用户名");
                            usernameInput.clear();
                        }
                        break;
                    case R.id.email:
                        if (TextUtils.isEmpty(emailInput.getText())) {
                            ToastUtils.show(self, "请输入邮箱号码");
                            emailInput.clear();
                        }
                        //验证邮箱格式
                        if (!TextUtils.isEmpty(emailInput.getText())
                                && !AppUtils.isValidEmail(emailInput.getText().toString())) {
                            ToastUtils.show(self, "邮箱格式不正确");
                            emailInput.clear();
                        }
                        break;
                    case R.id.password:
                        if (TextUtils.isEmpty(passwordInput.getText())) {
                            ToastUtils.show(self, "请输入密码");
                            passwordInput.clear();
                        }
                        break;
                    case R.id.pwd_repeat:
                        if (TextUtils.isEmpty(repeatPasswordInput.getText())) {
                            ToastUtils.show(self, "请输入确认密码");
                            repeatPasswordInput.clear();
                        }
                        // This runs even after the empty check above. For example, an empty
                        // confirmation with the password abc shows both toasts, because "" differs
                        // from "abc".
                        if (!repeatPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
                            ToastUtils.show(self, "两次密码输入不一致");
                            repeatPasswordInput.clear();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onDataLoaded(int requestCode, Object result) {
        switch (requestCode) {
            case 53:
                // The login step succeeds only with status 1 and non-null content.
                if (result != null && result instanceof InfoAndContent) {
                    InfoAndContent methodInfo = (InfoAndContent) result;
                    if (methodInfo.status == 1 && methodInfo.content != null) {
                        // The locator fields come from the server's UserInfo, while UserPrefs
                        // stores the username and password typed on this screen, with login type
                        // 53.
                        UserInfo userInfo = JsonUtils.parseObject(methodInfo.content, UserInfo.class);
                        locator.setUid(userInfo.uid);
                        locator.setAccessKey(userInfo.getAccess_key());
                        locator.setSessionId(userInfo.getSession_id());
                        locator.setLogo(userInfo.logo);
                        locator.setUsername(userInfo.username);
                        locator.setEmail(userInfo.email);
                        UserPrefs.setUserName(self, username);
                        UserPrefs.setPassword(self, password);
                        UserPrefs.setUserLoginType(self, 53);
                        locator.setLoggedIn(true);
                        ToastUtils.show(self, R.string.login_success);
                        AppUtils.finishActivity(self);
                    } else {
                        // Any failure leaves locator logged out, and the server's info text is
                        // appended to the toast.
                        locator.setLoggedIn(false);
                        ToastUtils.show(self, "登录失败" + methodInfo.info);
                    }
                } else {
                    locator.setLoggedIn(false);
                    ToastUtils.show(self, "登录失败");
                }
                break;
            case 54:
                // On success, calls ServerApi.login with the kept credentials; otherwise shows the
                // server's info text.
                if (result != null && result instanceof InfoAndContent) {
                    InfoAndContent methodInfo = (InfoAndContent) result;
                    if (methodInfo.status == 1 && methodInfo.content != null) {
                        ServerApi.login(self, self, username, password);
                    } else {
                        ToastUtils.show(self, methodInfo.info);
                    }
                } else {
                    ToastUtils.show(self, "注册失败 ");
                }
                break;
        }
    }

    @Override
    public void onLoadError(int requestCode, int errorCode) {
        // The error cases mirror the failure branches of onDataLoaded for the same request codes.
        switch (requestCode) {
            case 53:
                locator.setLoggedIn(false);
                ToastUtils.show(self, "登录失败");
                break;
            case 54:
                ToastUtils.show(self, "注册失败 ");
                break;
        }
    }

}
