/*
 * Shows a start-up banner image and closes itself when a short countdown runs out or when the user
 * taps the banner or the close label. A banner cached in UserPrefs is shown at once.
 * ServerApi.fetchStartPage then asks for a fresh one, whose JSON arrives in onDataLoaded, replaces
 * the shown banner and is saved for the next launch. CountdownTask runs on the shared handler once
 * a second, shows the remaining seconds on tvCloseBanner and calls finish at zero. Both tap paths
 * remove the pending tick before calling finish, and the back key is swallowed so it cannot skip
 * the screen.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.BannerInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_close_banner)
    TextView tvCloseBanner;
    private ImageView bannerImage;
    /**
     * Created on the main thread, so CountdownTask runs there and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * Holds the single countdown, so a second one is not started; the close paths remove it from
     * the handler.
     */
    private CountdownTask countdownTask;
    /**
     * Seconds still to show; CountdownTask decrements it after each run.
     */
    private long countdownSeconds = 0L;

    private BannerInfo banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingwan_activity_guide);
        ButterKnife.bind(this);

        bannerImage = (ImageView) findViewById(R.id.tingwan_guide_img);
        bannerImage.setOnClickListener(this);
        tvCloseBanner.setOnClickListener(this);
        loadBanner();
    }

    /**
     * load banner from local preference or server
     */
    private void loadBanner() {
        String data = UserPrefs.getGuidAd(this);
        // A cached banner's view time sets the countdown length, and showBanner(…, true) starts
        // the countdown itself, which leaves countdownTask non-null so the default below is
        // skipped.
        if (!TextUtils.isEmpty(data)) {
            showBanner(data, true);
        }
        // Without a usable cached banner the default is 3 seconds: the first tick comes after 300
        // ms, then 3, 2 and 1 are shown a second apart and 0 finishes, about 3.3 s in.
        if (null == countdownTask) {
            countdownSeconds = 3L;
            countdownTask = new CountdownTask();
            handler.postDelayed(countdownTask, 300L);
        }

        // Runs whether or not a cached banner was shown; the reply only refreshes the image and
        // the cache and does not restart the countdown.
        requestBanner();
    }

    /**
     * request banner from server
     */
    private void requestBanner() {
        ServerApi.fetchStartPage(getApplicationContext(), this);
    }

    /**
     * show banner
     *
     * @param data    banner json
     * @param isLocal whether the data comes from the local preference and the countdown has to be started
     */
    private void showBanner(String data, boolean isLocal) {
        // A parse result without a list, or with an empty picture, leaves the image untouched and
        // starts no countdown, even when isLocal is true.
        this.banner = JsonUtils.parseObject(data, BannerInfo.class);
        if (null != this.banner && null != this.banner.getList()) {
            BannerInfo.ListBean bean = this.banner.getList();
            if (!TextUtils.isEmpty(bean.getPicture())) {
                ImageLoader.displayImage(
                        bean.getPicture(),
                        bannerImage);

                if (isLocal) {
                    // A negative view time falls back to 3 s, and 0 finishes on the first tick 300
                    // ms later; for example "5" shows 5 down to 1 and closes about 5.3 s in.
                    long ds = AppUtils.parseLong(bean.getViewtime());
                    countdownSeconds = ds < 0 ? 3 : ds;

                    // start countdown
                    countdownTask = new CountdownTask();
                    handler.postDelayed(countdownTask, 300L);
                }
            }
        }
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

    /**
     * click banner to open its target, or close the guide
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        // A tap on the image only acts when a banner with a picture was parsed; it then opens the
        // target chosen by getDianjiact and finishes.
        if (v.getId() == R.id.tingwan_guide_img) {
            if (null != banner && null != banner.getList()) {
                BannerInfo.ListBean bean = banner.getList();
                if (!TextUtils.isEmpty(bean.getPicture())) {
                    Bundle bundle = new Bundle();
                    // 1 opens SoftDetailActivity with the banner url as "appid", 2 opens
                    // H5WebviewActivity with the url and a visible title bar, and 3 opens
                    // SubjectActivity; any other value just closes this screen.
                    int click = AppUtils.toInt(bean.getDianjiact());

                    if (click == 1) {
                        bundle.putString("appid", AppUtils.asString(bean.getUrl()));
                        startActivity(new Intent(getApplicationContext(), SoftDetailActivity.class).putExtras(bundle));
                    } else if (click == 2) {
                        bundle.putString("key_h5_url", bean.getUrl());
                        bundle.putBoolean("key_h5_has_title", true);

                        Intent intent = new Intent(getApplicationContext(), H5WebviewActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (click == 3) {
                        startActivity(new Intent(getApplicationContext(), SubjectActivity.class));
                    }

                    // Removing the pending tick keeps CountdownTask from calling finish again once
                    // the screen is already closing.
                    if (null != countdownTask) {
                        handler.removeCallbacks(countdownTask);
                    }

                    finish();
                }
            }
        } else if (v.getId() == R.id.tv_close_banner) {
            if (null != countdownTask) {
                handler.removeCallbacks(countdownTask);
            }

            finish();
        }

    }

    @Override
    public void onDataLoaded(int action, Object result) {
        // Action 70 answers the start-page request; only a non-empty string is shown and written
        // to UserPrefs, replacing the cached banner for later launches.
        if (action == 70) {
            if (null != result && result instanceof String) {
                String data = (String) result;
                if (!TextUtils.isEmpty(data)) {
                    showBanner(data, false);
                    UserPrefs.setGuidAd(this, data);
                }
            }
        }
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
        // Starts the 3-second countdown only when none exists yet; loadBanner normally has already
        // created one by this point.
        if (action == 70 && null == countdownTask) {
            countdownSeconds = 3;
            // start countdown
            countdownTask = new CountdownTask();
            handler.postDelayed(countdownTask, 300L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is ignored on the guide screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both down and up events of the back key are consumed, so only the countdown or a tap
            // leaves this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class CountdownTask implements Runnable {
        @Override
        public void run() {

            // At 0 or below it finishes, otherwise it shows the number and reschedules itself; in
            // both cases the decrement comes after the check.
            if (countdownSeconds <= 0) {
                Logger.info("this screen=" + GuideActivity.this.activity.getResources().getDisplayMetrics().heightPixels
                        + "x" + GuideActivity.this.activity.getResources().getDisplayMetrics().widthPixels);

                finish();

            } else {
                if (null != tvCloseBanner) {
                    if (tvCloseBanner.getVisibility() != View.VISIBLE)
                        tvCloseBanner.setVisibility(View.VISIBLE);

                    // The count is formatted into the tingwan_close_banner string resource, and
                    // the label is made visible on the first tick.
                    tvCloseBanner.setText(String.format(getResources().getString(R.string.tingwan_close_banner), countdownSeconds));
                }

                handler.postDelayed(this, 1000);
            }

            countdownSeconds--;
        }
    }
}
