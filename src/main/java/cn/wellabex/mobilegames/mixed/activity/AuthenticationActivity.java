/*
 * Shows a WeChat authentication screen. setupContent inflates the layout into the container it is
 * given and builds the view holder, and onCreate wires the clickable row and sets the title.
 * Tapping that row asks Umeng for the WeChat profile, and the answer arrives in authListener. On
 * success it writes the nickname into the holder and hides the prompt; on failure or cancel it
 * shows a toast.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tingwan.android.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AuthenticationActivity extends TitleActivity implements View.OnClickListener {
    private ViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check covers setupContent not having built the holder yet; in that case the row
        // gets no listener, but the title bar is still set up.
        initListeners();
    }

    @Override
    protected void setupContent(ViewGroup contentView) {
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_authentication, contentView);
        viewHolder = new ViewHolder(layout);
    }

    private void initListeners() {
        if (viewHolder != null) {
            viewHolder.llToAuth.setOnClickListener(this);
        }
        hideRightButton();
        setTitleText("微信认证");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDataLoaded(int requestCode, Object resultData) {

    }

    @Override
    public void onLoadError(int requestCode, int failedCode) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_to_auth:
                // 获取微信信息
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
        }
    }



    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @Description 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @Description 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (viewHolder != null) {
                // The nickname is read from the profile map under the key "screen_name"; the
                // holder check above means a reply is ignored if the holder was never built.
                String nickName = data.get("screen_name");
                viewHolder.tvAuthName.setText(nickName);
                viewHolder.tvToAuth.setVisibility(View.GONE);
            }
        }

        /**
         * @Description 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Uses the activity field set in BaseActivity.onCreate as the toast context; a
            // Throwable with no message shows the text followed by "null".
            Toast.makeText(activity, "失败：" + t.getMessage(),Toast.LENGTH_LONG).show();
        }

        /**
         * @Description 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(activity, "取消了",Toast.LENGTH_LONG).show();
        }
    };

    static class ViewHolder {
        @BindView(R.id.tv_auth_name)
        TextView tvAuthName;
        @BindView(R.id.tv_to_auth)
        TextView tvToAuth;
        @BindView(R.id.ll_to_auth)
        LinearLayout llToAuth;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
