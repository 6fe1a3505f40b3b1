/*
 * Hosts SGameFragment below a header that has a back button and a download button. onCreate sets
 * the layout, wires the header, then adds the fragment. The back button goes through this
 * activity's onClick and finishes, while the download button has its own listener that opens
 * DownloadListActivity.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.fragment.SGameFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 单机游戏
 *
 */
public class SGameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        initHeader();
        initFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * header bar
     */
    private void initHeader() {
        View titleView = findViewById(R.id.game_list_head);
        // left back button
        View leftButton = titleView.findViewById(R.id.nav_left_btn);
        // Handled by onClick below, which matches nav_left_btn.
        leftButton.setOnClickListener(this);
        // right download button
        ImageView downloadBtn = (ImageView) titleView.findViewById(R.id.nav_right_btn);
        TextView title = (TextView) titleView.findViewById(R.id.title);
        title.setText("单机");
        downloadBtn.setVisibility(View.VISIBLE);
        downloadBtn.setImageResource(R.drawable.common_home_down_icon);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, DownloadListActivity.class);
            }
        });
    }

    private void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the fragment under this
        // tag, so adding it again would stack a second copy.
        if (fm.findFragmentByTag("单机") != null) {
            return;
        }
        SGameFragment sgameFragment = new SGameFragment();
        // The tag given here is the one the check above looks for.
        fm.beginTransaction().replace(R.id.fl_game_list, sgameFragment, "单机").commit();
    }

    /**
     * 数据请求接口回调数据
     */
    @Override
    public void onDataLoaded(int requestCode, Object object) {

    }

    /**
     * 数据请求失败接口回调
     */
    @Override
    public void onLoadError(int requestCode, int errorCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_btn:
                AppUtils.finishActivity(activity);
                break;
        }
    }
}
