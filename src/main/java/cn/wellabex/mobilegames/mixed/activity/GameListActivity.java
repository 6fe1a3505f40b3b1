/*
 * Shows one of several game fragments inside a shared header: the title is taken from
 * locator.getTitle() and the fragment type from locator.getFragmentTag(), which is cleared once it
 * has been used. The header buttons go back, open the download list or open search, and the root
 * layout is kept for getRootLayout. The data callbacks are left empty.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.fragment.BTFragment;
import cn.wellabex.mobilegames.mixed.fragment.EmuFragment;
import cn.wellabex.mobilegames.mixed.fragment.GameClassifyFragments;
import cn.wellabex.mobilegames.mixed.fragment.H5Fragment;
import cn.wellabex.mobilegames.mixed.fragment.HomeSubjectFragment;
import cn.wellabex.mobilegames.mixed.fragment.MobileGameFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏 集合activity
 */
public class GameListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initHeader from ll_root; null until onCreate has run.
     */
    private ViewGroup rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        initHeader();
        addFragment();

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

    private void initHeader() {
        rootLayout = (ViewGroup) findViewById(R.id.ll_root);
        View head = findViewById(R.id.game_list_head);
        head.findViewById(R.id.nav_left_btn).setOnClickListener(this);
        ImageView downloadView = (ImageView) head.findViewById(R.id.nav_right_btn);
        ImageView searchImg = (ImageView) head.findViewById(R.id.iv_title_search);
        downloadView.setImageResource(R.drawable.title_down_icon);
        searchImg.setVisibility(View.VISIBLE);
        downloadView.setOnClickListener(this);
        searchImg.setOnClickListener(this);

        TextView title = (TextView) head.findViewById(R.id.title);
        // The title is read on every creation; unlike the fragment tag, it is not cleared here.
        title.setText(locator.getTitle());
    }

    // pick the fragment by the requested type
    private void addFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // On recreation the restored fragment is found under this tag and kept; the method returns
        // before the tag is read or cleared.
        if (manager.findFragmentByTag("游戏列表") != null) {
            return;
        }
        Fragment targetFragment;
        // Five tags map to specific fragments, and any other value, null included, gives
        // GameClassifyFragments. For example "emu_fragment" gives EmuFragment, while a tag already
        // cleared by an earlier call gives the classify fragment.
        if ("bt_fragment".equals(locator.getFragmentTag())) {
            targetFragment = new BTFragment();
        } else if ("h5_fragment".equals(locator.getFragmentTag())) {
            targetFragment = new H5Fragment();
        } else if ("game_fragment".equals(locator.getFragmentTag())) {
            targetFragment = new MobileGameFragment();
        } else if ("subject_fragment".equals(locator.getFragmentTag())) {
            targetFragment = new HomeSubjectFragment();
        } else if ("emu_fragment".equals(locator.getFragmentTag())) {
            targetFragment = new EmuFragment();
        } else {
            targetFragment = new GameClassifyFragments();
        }
        // The type is used once: starters of the classify list set none.
        locator.setFragmentTag(null);

        FragmentTransaction t = manager.beginTransaction();
        t.replace(R.id.fl_game_list, targetFragment, "游戏列表");
        t.commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(int method, Object object) {

    }

    @Override
    public void onLoadError(int method, int code) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Download and search open new activities on top; only the back button finishes this
            // one.
            case R.id.nav_left_btn:
                AppUtils.finishActivity(activity);
                break;
            case R.id.nav_right_btn:
                AppUtils.startActivity(activity, DownloadListActivity.class);
                break;
            case R.id.iv_title_search:
                AppUtils.startActivity(activity, SearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * get root layout
     */
    public ViewGroup getRootLayout() {
        // Hands out the ViewGroup found in initHeader, so a caller's changes apply to the live
        // layout.
        return rootLayout;
    }
}
