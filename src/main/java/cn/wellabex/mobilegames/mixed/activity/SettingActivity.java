/*
 * Shows the settings screen by reusing the activity_game_list layout. A header carries a back
 * button and the settings title, and a UserSettingFragment is placed into the fl_game_list
 * container. The loader callbacks are empty, and clicks handle only the back button.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.fragment.UserSettingFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        initHeader();
        initFragment();
    }
    private void initHeader(){
        View headerView = findViewById(R.id.game_list_head);
        TextView title = (TextView) headerView.findViewById(R.id.title);
        // The activity itself handles the back click, through onClick.
        headerView.findViewById(R.id.nav_left_btn).setOnClickListener(this);
        ImageView rightBtn = (ImageView) headerView.findViewById(R.id.nav_right_btn);
        title.setText(getResources().getString(R.string.action_settings));
        // INVISIBLE keeps the right button's space in the header.
        rightBtn.setVisibility(View.INVISIBLE);
    }

    private void initFragment(){
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The settings string serves as the fragment tag. This lookup and the replace below must
        // use the same string, or recreation would place a second fragment.
        if (fragmentManager.findFragmentByTag(getResources().getString(R.string.action_settings)) != null) {
            return;
        }
        UserSettingFragment fragment = new UserSettingFragment();
        // replace swaps out whatever the container holds. After recreation, the restored fragment
        // is kept.
        fragmentManager.beginTransaction().replace(R.id.fl_game_list, fragment,
                getResources().getString(R.string.action_settings)).commit();
    }

    @Override
    public void onDataLoaded(int action, Object data) {

    }

    @Override
    public void onLoadError(int action, int resultCode) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_btn:
                AppUtils.finishActivity(activity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
