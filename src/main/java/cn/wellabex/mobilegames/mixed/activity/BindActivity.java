/*
 * Account screen with two modes, chosen by the boolean extra "appid". When the extra is true, it
 * asks an existing user for an account and password to bind; when false, it asks a first-time user
 * to set an account, a password and a confirmation. initViews fills every label and the button
 * text from that flag. The bind button runs submit, which checks the fields in order and then
 * calls bindAccount or requestLogin; those two only show a toast.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ClearEditText;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Func:绑定账号
 */

public class BindActivity extends BaseActivity {

    private TextView titleView,firstTitleView,secondTitleView,thirdTitleView,bindTitleView;
    private ImageView leftNavButton,rightNavButton;
    private ClearEditText firstEditText,secondEditText,thirdEditText;
    private Button bindButton;
    private RelativeLayout thirdView;
    private BindActivity  self;
    /**
     * These start as empty strings; submit overwrites the three input values on each tap.
     */
    private String username = "",password = "",confirmPassword = "",appName = "",status = "";
    /**
     * True for an already registered user; it drives the titles, the visibility of the
     * confirmation row and which path submit takes.
     */
    private boolean registered;
    private static  BindActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // A missing extra gives false, so the screen falls back to first-login mode.
        registered = getIntent().getBooleanExtra("appid",false);
        appName = getIntent().getStringExtra("appname");
        status = getIntent().getStringExtra("status");
        setContentView(R.layout.activity_bind);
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

    private void initViews(){
        titleView = (TextView)findViewById(R.id.title);
        bindTitleView = (TextView) findViewById(R.id.bind_title);
        // In first-login mode appName and status are joined with a line break: "A" and "S" give
        // "你好,A\r\nS". A missing extra shows as "null" in the text.
        bindTitleView.setText(registered ? "已注册用户" : "你好," +appName+"\r\n"+status);
        titleView.setText(registered ? "绑定账号" : "首次登录");
        leftNavButton = (ImageView)findViewById(R.id.nav_left_btn);
        rightNavButton = (ImageView)findViewById(R.id.nav_right_btn);
        // The right button is hidden, so its listener below never fires; a tap would fall to the
        // default branch anyway.
        rightNavButton.setVisibility(View.GONE);
        thirdView = (RelativeLayout)findViewById(R.id.third_view);
        bindButton = (Button)findViewById(R.id.btn_bind);
        firstTitleView = (TextView)findViewById(R.id.first_title);
        secondTitleView = (TextView)findViewById(R.id.second_title);
        thirdTitleView = (TextView)findViewById(R.id.third_title);
        firstEditText = (ClearEditText)findViewById(R.id.first_et);
        secondEditText = (ClearEditText)findViewById(R.id.second_et);
        thirdEditText = (ClearEditText)findViewById(R.id.third_et);

        leftNavButton.setOnClickListener(clickListener);
        rightNavButton.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);

        // The confirmation row is shown only in first-login mode; in bind mode submit still reads
        // its text but does not check it.
        thirdView.setVisibility(registered ? View.GONE : View.VISIBLE);
        firstTitleView.setText(registered ? "账号" :"设置账号");
        secondTitleView.setText(registered ? "密码" : "设置密码");
        thirdTitleView.setText(registered ? "" : "确认密码");
        bindButton.setText(registered ?"立即绑定" : "立即登录");
    }

    protected void submit(){
        username = firstEditText.getText().toString();
        password = secondEditText.getText().toString();
        confirmPassword = thirdEditText.getText().toString();
        // Checks stop at the first failure, and each failure shows one toast: empty account, empty
        // password, then (first-login mode only) an empty or mismatching confirmation.
        if(!registered){
            if (TextUtils.isEmpty(username)){
                ToastUtils.show(self,"用户名不能为空");
            }else if (TextUtils.isEmpty(password)){
                ToastUtils.show(self,"密码不能为空");
            }else if (TextUtils.isEmpty(confirmPassword)){
                ToastUtils.show(self,"请再次输入密码");
            }else if (!password.equals(confirmPassword)){
                ToastUtils.show(self,"两次密码输入不一致");
            }else {
                requestLogin();
            }
        }else {
            if (TextUtils.isEmpty(username)){
                ToastUtils.show(self,"用户名不能为空");
            }else if (TextUtils.isEmpty(password)){
                ToastUtils.show(self,"密码不能为空");
            }else {
                bindAccount();
            }
        }
    }

    private void bindAccount() {
        ToastUtils.show(self,"绑定账号");
    }

    private void requestLogin() {
        ToastUtils.show(self,"请求登录");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the bind button and the left navigation button act; the left one closes the
            // screen through AppUtils.
            switch (v.getId()){
                case R.id.btn_bind:
                    submit();
                    break;
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(self);
                    break;
                default:
                     break;
            }
        }
    };

    @Override
    public void onDataLoaded(int requestCode, Object resultData) {

    }

    @Override
    public void onLoadError(int requestCode, int failedCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
