/*
 * Hosts a game screen made of a ViewPager over three child list fragments, a category button that
 * opens a drop-down filled from the server, and a search icon. onCreate resets the shared category
 * on serviceLocator to "quanbu" and requests the tag list with this fragment as listener.
 * onDataLoaded turns the reply into the CategoryPopup, which togglePopup then shows or hides.
 * Picking an entry writes its engname into serviceLocator, the state this screen shares with the
 * rest of the app, and onDestroy puts the default back. The root view is built once and reused
 * whenever the view is recreated.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.adapter.RankCateAdapter;
import cn.wellabex.mobilegames.mixed.model.ListResult;
import cn.wellabex.mobilegames.mixed.model.RankCate;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.CategoryPopup;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;

import com.jeremyfeinstein.slidingmenu.lib.indicator.FixedIndicatorView;
import com.jeremyfeinstein.slidingmenu.lib.indicator.b;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameFragment extends BaseFragment implements Observer {
    private FixedIndicatorView indicatorView;
    private b indicatorHelper;
    private ViewPager viewPager;
    private TextView titleView; // 大标题
    private ImageView navRightButton; // 右上角图标按钮
    private TextView selectButton; // 选择按钮
    private RelativeLayout navLeftView;
    private CategoryPopup categoryPopup; // 弹出窗口
    /**
     * Taken in onCreate and read later by onPause, the click handler, the tab adapter and
     * togglePopup, so those paths rely on onCreate having run first.
     */
    private Activity activity;
    /**
     * Reference to this fragment that is handed to ServerApi.fetchTagList as the result listener.
     */
    private GameFragment self;
    private View rootView;
    /**
     * children fragments controlled by a view pager.
     */
    private Fragment[] fragments = new Fragment[] { new GameRecomFragment(), new GameHotFragment(),
            new GameNewFragment() };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        self = this;
        // Starts from the default category before the tag list request, so a selection left on
        // serviceLocator does not carry into this screen.
        serviceLocator.setCategory("quanbu");
        ServerApi.fetchTagList(context, self);
    }

    @SuppressLint("InflateParams")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated and wired only once. Later calls return the same view, so the pager, the
        // indicator and the button state survive the view being torn down and rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_tabgame, null);

            initViews(rootView);
        }
        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to. Returning it while still attached would make the framework throw
        // IllegalStateException when it adds the view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.game_viewPager);
        indicatorView = (FixedIndicatorView) view.findViewById(R.id.nav_indicator);
        titleView = (TextView) view.findViewById(R.id.title);
        selectButton = (TextView) view.findViewById(R.id.select_btn);
        navRightButton = (ImageView) view.findViewById(R.id.nav_right_btn);
        selectButton.setText("全部");
        navLeftView = (RelativeLayout) view.findViewById(R.id.nav_left_view);
        titleView.setVisibility(View.GONE);
        selectButton.setVisibility(View.VISIBLE);
        navLeftView.setVisibility(View.GONE);
        indicatorView.setVisibility(View.VISIBLE);
        // indicatorHelper is created only here, so selectTab works only after onCreateView has
        // run.
        indicatorHelper = new b(indicatorView, viewPager);
        indicatorHelper.a(new TabAdapter(getChildFragmentManager()));
        // With three tabs, a limit of 3 keeps every page and its list fragment alive. The pager's
        // default limit of 1 would let it destroy a page two steps away.
        viewPager.setOffscreenPageLimit(3);

        selectButton.setOnClickListener(clickListener);
        navRightButton.setOnClickListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceLocator.setCategory("quanbu");
    }

    /**
     * Forwards the position and true to indicatorHelper. Positions 0 to 2 follow the order of the
     * fragments array and the TabAdapter titles.
     */
    public void selectTab(int position) {
        indicatorHelper.a(position, true);
    }

    /**
     * The popup is created at most once. A later reply, a list that parses to null, or a reply
     * that arrives before onCreateView has built rootView is dropped, and until a popup exists the
     * select button does nothing.
     */
    private void showCategories(ListResult result) {
        List<RankCate> list = JsonUtils.parseArray(result.list, RankCate.class);
        if (list != null && rootView != null && categoryPopup == null) {
            categoryPopup = new CategoryPopup(getActivity(),
                    new RankCateAdapter(activity, statistics, list), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // The tapped RankCate is read back from the popup's list view. Its
                            // engname goes to serviceLocator, while the button shows its
                            // categoryname.
                            RankCate itemAtPosition = (RankCate) categoryPopup.getListView()
                                    .getItemAtPosition(position);
                            serviceLocator.setCategory(itemAtPosition.getEngname());
                            // 标题
                            selectButton.setText(itemAtPosition.getCategoryname());
                            // Puts the arrow back to the closed icon, matching what togglePopup
                            // sets when it dismisses the popup.
                            selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.icon_close, 0);
                            categoryPopup.dismiss();
                        }
                    });
            categoryPopup.setBackgroundDrawable(null);
        }
    }
    private View.OnClickListener clickListener =new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both the select button and the search icon, so it dispatches by
            // view id.
            switch (v.getId()) {
                case R.id.select_btn: // Select按钮
                    togglePopup();
                    break;
                case R.id.nav_right_btn: // 右上角图标按钮
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
            }
        }
    };

    @Override
    public void onDataLoaded(int what, Object data) {
        // Only result code 1 is handled, and only when it carries a ListResult; any other code or
        // payload is ignored.
        switch (what) {
            case 1:
                if (data != null && data instanceof ListResult) {
                    showCategories((ListResult) data); // 显示类型列表
                }
                break;
        }
    }

    @Override
    public void onLoadError(int what, int errorCode) {
        // Every load error is dropped, so a failed tag list request leaves the screen without a
        // category popup.
        switch (what) {
            default:
                return;
        }
    }

    /**
     * Does nothing while categoryPopup is null. Otherwise it flips the popup's visibility and
     * keeps the button icon in step: icon_open while the popup is shown, icon_close after it is
     * dismissed.
     */
    private void togglePopup() {
        if (categoryPopup != null) {
            if (categoryPopup.isShowing()) {
                categoryPopup.dismiss();
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_close, 0);
            } else {
                // The anchor is looked up through the activity, so it is found only once this
                // fragment's view is attached to the activity's hierarchy.
                categoryPopup.showAsDropDown(activity.findViewById(R.id.select_btn));
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open,
                        0);
            }
        }
    }

    /**
     * titles, tabBackgrounds and the outer fragments array are parallel and share one index, and
     * the tab count comes from titles. Adding a tab therefore means extending all three arrays.
     */
    private class TabAdapter extends b.a {
        private String[] titles = new String[] { "推荐", "热门", "最新" };

        private int[] tabBackgrounds = new int[] { R.drawable.btn_left_selector,
                R.drawable.btn_center_selector, R.drawable.btn_right_selector };
        private LayoutInflater inflater;
        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int a() {
            return titles.length;
        }

        /**
         * Reuses convertView when one is given. The view is cast to TextView, so the root of the
         * tab_rank layout has to be a TextView.
         */
        @Override
        public View a(int position, View convertView, ViewGroup container) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.tab_rank, container, false);
            } else {
                view = convertView;
            }
            TextView title = (TextView) view;
            title.setText(titles[position]);
            title.setBackgroundResource(tabBackgrounds[position]);
            return view;
        }

        @Override
        public Fragment a(int position) {
            return fragments[position];
        }
    }

    /**
     * Ignores every notification.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

}
