/*
 * Shows a screen titled with the app name passed in the launching intent, holding a list and a
 * loading frame that setViewState switches between. initViews starts with both hidden. Each time
 * onStart runs it checks connectivity, and when offline it shows the loading frame with its
 * spinner hidden, so only the no-data text is seen. The back view closes the screen and the right
 * button opens search.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 相关新闻界面
 *
 */
public class RelateNewsActivity extends BaseActivity {

    private RelateNewsActivity self;
    private TextView titleView, noDataView;
    private RelativeLayout leftNavView;
    private ImageView rightNavButton;
    private ListView listView;
    /**
     * Defaults to empty, so a missing extra leaves the layout's title in place.
     */
    private String appName = "";
    private FrameLayout loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("appid");
            appName = bundle.getString("appname");
        }

        setContentView(R.layout.activity_view);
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

    /**
     * 初始化控件
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        rightNavButton = (ImageView) findViewById(R.id.nav_right_btn);
        leftNavView = (RelativeLayout) findViewById(R.id.nav_left_view);
        noDataView = (TextView) findViewById(R.id.no_data);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.item_listview);
        if (!TextUtils.isEmpty(appName)) {
            titleView.setText(appName);
        }
        leftNavView.setOnClickListener(clickListener);
        rightNavButton.setOnClickListener(clickListener);
        noDataView.setOnClickListener(clickListener);
        // The list and the loading frame both start hidden until a later state is chosen.
        setViewState(3);

    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the screen while offline shows the no-data
        // text again.
        if (!AppUtils.isNetworkAvailable(self)) {
            setViewState(2);
            loadingView.findViewById(R.id.progressbar).setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_right_btn:
                    AppUtils.startActivity(self, SearchActivity.class);
                    break;
                case R.id.nav_left_view:
                    AppUtils.finishActivity(self);
                    break;
            }
        }
    };

    /**
     * 设置视图状态 1.显示列表 2.显示加载布局 3.全部隐藏
     */
    private void setViewState(int viewState) {
        // Any value other than 1, 2 or 3 changes nothing.
        switch (viewState) {
            case 1:
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDataLoaded(int requestCode, Object result) {

    }

    @Override
    public void onLoadError(int requestCode, int errorCode) {

    }

}
