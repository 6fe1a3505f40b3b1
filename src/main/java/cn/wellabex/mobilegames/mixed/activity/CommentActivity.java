/*
 * Comment entry screen for one app. onCreate builds the views and reads the app id. submit checks
 * for a login and non-blank text, then saveComment posts the comment through ServerApi with this
 * activity as the listener. The server reply returns to onDataLoaded under request code 52;
 * success sets a result with "ac" true, records a task timestamp, posts an event and closes the
 * screen. onLoadError returns "ac" false and also closes the screen. Users who are not logged in
 * get a dialog that leads to LoginActivity instead.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/** Func:评论主界面
 */

public class CommentActivity extends BaseActivity {

    /**
     * Holds the "appid" extra, or whatever AppUtils.asString returns for it. It stays "" until
     * onCreate has read it.
     */
    private String appId = "";
    private TextView titleView;
    private ImageView leftNavButton;
    private RelativeLayout rightNavView;
    private EditText commentEdit;
    private Button  submitButton;
    private RatingBar ratingBar;
    private CommentActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_comment);
        initViews();
        // Read after initViews; appId is used only when a comment is sent, so this order does not
        // affect the views.
        appId = AppUtils.asString(getIntent().getStringExtra("appid"));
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
        leftNavButton = (ImageView)findViewById(R.id.nav_left_btn);
        rightNavView = (RelativeLayout) findViewById(R.id.nav_right_view);
        commentEdit = (EditText)findViewById(R.id.comment_et);
        submitButton = (Button)findViewById(R.id.submit_comment);
        ratingBar = (RatingBar) findViewById(R.id.comment_rating_bar);

        titleView.setText(getResources().getString(R.string.do_comment));
        titleView.setVisibility(View.VISIBLE);
        rightNavView.setVisibility(View.VISIBLE);
        rightNavView.setOnClickListener(clickListener);
        leftNavButton.setOnClickListener(clickListener);
        // A click on the edit field falls to the default branch of clickListener and does nothing.
        commentEdit.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    private void submit(){
        if (locator.isLoggedIn()) {
            String newContent = commentEdit.getText().toString();
            // Whitespace-only text counts as empty. Once saveComment has been called, the field
            // loses focus and the keyboard is hidden.
            if (!TextUtils.isEmpty(newContent.trim())) {
                saveComment(newContent);
                commentEdit.clearFocus();
                AppUtils.hideKeyboard(self);
            } else {
                ToastUtils.show(self, "评论不能为空,请输入您的评论！");
            }
        }else {
            DialogUtils.showConfirmDialog(self, "温馨提示", R.string.login_hint, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Opens the login screen and closes the dialog; the comment text stays in the
                    // field for a later attempt.
                    AppUtils.startActivity(self, LoginActivity.class);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(self);
                    break;
                case R.id.nav_right_view:
                    AppUtils.startActivity(self,SearchActivity.class);
                    break;
                case  R.id.submit_comment:
                    submit();
                    break;
                default:
                    break;
            }
        }
    };

    private void saveComment(String content) {
        if (!TextUtils.isEmpty(content.trim())) {
            // Spaces in the content are sent as underscores, and the rating bar's progress is
            // scaled by ten, so a progress of 4 is sent as 40.
            ServerApi.postComment(self, self, locator.isLoggedIn(), appId,
                    content.replace(" ", "_"), locator.getToken(),ratingBar.getProgress()*10);
        } else {
            ToastUtils.show(self, "评论不能为空,请输入您的评论！");
        }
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
    public void onDataLoaded(int requestCode, Object resultData) {
        // Only request code 52 is handled; other codes are ignored.
        switch (requestCode){
            case 52: {
                // A reply that is null or not a ListResult counts as a failure. Status 1 means
                // success; any other status shows the server's msg.
                if (resultData != null && resultData instanceof ListResult) {
                    ListResult listResult = (ListResult) resultData;
                    if (listResult.status == 1) {
                        ToastUtils.show(self, "评论已提交,等待审核成功后显示.");
                        Intent intent = new Intent();
                        intent.putExtra("ac", true);
                        setResult(Activity.RESULT_OK, intent);
                        if (locator.isLoggedIn()) {
                            // The current time is stored under a key that ends with the user id
                            // (user 7 gives "task_save_comment_time7"), and a TitledItem with "2"
                            // is posted. Both happen only for a logged-in user.
                            UserPrefs.setLong(self, System.currentTimeMillis(),
                                    "task_save_comment_time"+locator.getUserId());
                            EventBusHelper.post(new TitledItem("2"));
                        }
                        AppUtils.finishActivity(self);
                    } else {
                        ToastUtils.show(self, AppUtils.asString(listResult.msg));
                    }
                } else {
                    ToastUtils.show(self, "评论失败");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadError(int requestCode, int failedCode) {
        // An error for any request code ends the screen with RESULT_OK and "ac" false, so the
        // caller tells failure apart by the extra, not by the result code.
        Intent intent = new Intent();
        intent.putExtra("ac", false);
        setResult(Activity.RESULT_OK, intent);
        AppUtils.finishActivity(self);
        ToastUtils.show(self, "评论失败");
    }

}
