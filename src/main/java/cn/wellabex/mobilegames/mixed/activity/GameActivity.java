/*
 * Hosts a single GameListFragment below a header whose title is fixed to 手游, with a back button
 * and a download button that opens DownloadListActivity. The fragment is added once under the tag
 * 网游, and the data callbacks ignore every result.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.fragment.GameListFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 手游列表页
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        setupHeader();
        addGameFragment();

    }

    private void setupHeader() {
        View head = findViewById(R.id.game_list_head);
        head.findViewById(R.id.nav_left_btn).setOnClickListener(this);
        ImageView downloadView = (ImageView) head.findViewById(R.id.nav_right_btn);
        TextView title = (TextView) head.findViewById(R.id.title);
        title.setText("手游");
        downloadView.setVisibility(View.VISIBLE);
        downloadView.setImageResource(R.drawable.common_home_down_icon);
        // The download button has its own listener, so onClick below only has to handle the back
        // button.
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, DownloadListActivity.class);
            }
        });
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

    private void addGameFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager already holds the restored fragment
        // under this tag, so the method returns and no second GameListFragment is added.
        if (manager.findFragmentByTag("网游") != null) {
            return;
        }
        FragmentTransaction t = manager.beginTransaction();
        GameListFragment gameFragment = new GameListFragment();
        // Runs on every onCreate. After the activity is recreated, the restored
        // GameListFragment under the "网游" tag is kept.
        t.replace(R.id.fl_game_list, gameFragment, "网游");
        t.commit();
    }

    /**
     * Both data callbacks are left empty, and nothing in this class issues a request.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(int method, Object object) {

    }

    @Override
    public void onLoadError(int method, int code) {

    }

    @Override
    public void onClick(View view) {
        // Only the back button reaches this switch; any other id falls to default and is ignored.
        switch (view.getId()) {
            case R.id.nav_left_btn:
                AppUtils.finishActivity(activity);
                break;
            default:
                break;
        }
    }
}
