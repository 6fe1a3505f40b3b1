/*
 * Shows two fragments, StatusOpenFragment and StatusTestFragment, in a ViewPager paired with a
 * FixedIndicatorView through an instance of b, and opens on the page given by the "position"
 * intent extra. The inner StatusPagerAdapter reads the tab count, the tab views and the fragments
 * from parallel arrays indexed by page position. The left header button closes the screen and the
 * right one opens SearchActivity. Resume and pause are reported to MobclickAgent analytics.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.fragment.StatusOpenFragment;
import cn.wellabex.mobilegames.mixed.fragment.StatusTestFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.jeremyfeinstein.slidingmenu.lib.indicator.FixedIndicatorView;
import com.jeremyfeinstein.slidingmenu.lib.indicator.b;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class StatusActivity extends BaseActivity implements Observer {

    /**
     * Set to this in onCreate so the click listener, the adapter and the MobclickAgent calls can
     * pass the activity; those uses rely on onCreate having run first.
     */
    private StatusActivity activity;
    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private b indicator;
    private TextView titleView;

    /**
     * Built once per activity. The order must match titles and icons in StatusPagerAdapter,
     * because all three arrays are read with the same page position.
     */
    private Fragment[] fragments = new Fragment[]{
            new StatusOpenFragment(),
            new StatusTestFragment()
    };
    /**
     * With two pages, 0 opens the first tab and 1 the second; the intent extra defaults to 0.
     */
    private int position = 0;
    private ImageView navLeftBtn;
    private ImageView navRightBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Read before initViews, which uses it in setCurrentItem.
        this.position = getIntent().getIntExtra("position", 0);
        setContentView(R.layout.activity_tabgame);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.game_viewPager);
        indicatorView = (FixedIndicatorView) findViewById(R.id.nav_indicator);
        titleView = (TextView) findViewById(R.id.title);
        navLeftBtn = (ImageView) findViewById(R.id.nav_left_btn);
        navRightBtn = (ImageView) findViewById(R.id.nav_right_btn);
        // The shared layout holds both a title text and an indicator; this screen hides the title
        // and shows the tabs in its place.
        titleView.setVisibility(View.GONE);
        indicatorView.setVisibility(View.VISIBLE);

        indicator = new b(indicatorView, viewPager);
        indicator.a(new StatusPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers every page of this two-page pager, so switching tabs keeps the other
        // fragment's view alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(position);

        navLeftBtn.setOnClickListener(navClickListener);
        navRightBtn.setOnClickListener(navClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this.activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Observer notifications are accepted and ignored.
     */
    @Override
    public void update(Observable observable, final Object data) {
    }

    /**
     * One listener serves both header buttons and dispatches on view id; any other id does
     * nothing.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(activity);
                    break;
                case R.id.nav_right_btn:
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    private class StatusPagerAdapter extends b.a {

        private String[] titles = new String[]{
                "游戏开服", "新游开测"
        };

        private int[] icons = new int[]{
                R.drawable.btn_left_selector,
                R.drawable.btn_right_selector
        };

        private LayoutInflater inflater;

        public StatusPagerAdapter(FragmentManager fm) {
            super(fm);
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int a() {
            return titles.length;
        }

        @Override
        public View a(int position, View convertView, ViewGroup container) {
            // Reuses convertView when given, otherwise inflates tab_rank; the cast below requires
            // that layout's root to be a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_rank, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            // For example, position 0 gets btn_left_selector and position 1 gets
            // btn_right_selector.
            textView.setBackgroundResource(icons[position]);
            return textView;
        }

        @Override
        public Fragment a(int position) {
            // Returns the same pre-built instance on every call for a given position.
            return fragments[position];
        }
    }

    public void selectTab(int index) {
        indicator.a(index, true);
    }

    /**
     * This screen loads no data itself, so both load callbacks are empty.
     */
    @Override
    public void onDataLoaded(int type, Object obj) {
    }

    @Override
    public void onLoadError(int type, int errorDetail) {
    }
}
