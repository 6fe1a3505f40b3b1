/*
 * Hosts a game section with three fixed list pages in a ViewPager paired with an indicator view,
 * plus a category drop-down and a search button in the title bar. onCreate resets the shared
 * service locator's category and requests the category list from ServerApi with this fragment as
 * the callback; the answer arrives in onDataLoaded, which builds the popup once. Picking a popup
 * item writes the chosen category to the service locator and updates the select button's label and
 * arrow icon. onDestroy puts the locator back on the starting category.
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
import com.umeng.analytics.MobclickAgent;

import com.jeremyfeinstein.slidingmenu.lib.indicator.FixedIndicatorView;
import com.jeremyfeinstein.slidingmenu.lib.indicator.b;
import com.tingwan.android.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SGameFragment extends BaseFragment implements Observer {
    private SGameFragment self;
    private ViewPager viewPager;
    /**
     * Created once with this fragment; TabAdapter returns these instances by position, in the same
     * order as its titles and icons.
     */
    private Fragment[] fragments = new Fragment[]{
            new SGameRecomFragments(),
            new SGameHotFragments(),
            new SGameNewFragments()
    };
    private Activity activity;
    private b indicatorHelper;
    private TextView titleView,selectButton;
    private FixedIndicatorView indicatorView;
    private CategoryPopup categoryPopup;
    private RelativeLayout leftView;
    private View rootView;
    private ImageView searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        self = this;
        serviceLocator.selectCategory("quanbu");
        // If the answer is delivered while rootView is still null, showCategories declines to
        // build the popup.
        ServerApi.fetchCateList(context, self, "1");
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_tabgame, null);
            setupViews(rootView);
        }
        // Detaches a cached view from its old container, because a view with a parent cannot be
        // added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void setupViews(View view){

        viewPager = (ViewPager) view.findViewById(R.id.game_viewPager);
        indicatorView = (FixedIndicatorView) view.findViewById(R.id.nav_indicator);
        titleView = (TextView) view.findViewById(R.id.title);
        selectButton = (TextView) view.findViewById(R.id.select_btn);
        searchButton = (ImageView) view.findViewById(R.id.nav_right_btn);
        // Initial label before any category is picked; the title is hidden so the select button
        // takes its place.
        selectButton.setText("全部");
        leftView =(RelativeLayout)  view.findViewById(R.id.nav_left_view);
        titleView.setVisibility(View.GONE);
        selectButton.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.GONE);
        indicatorView.setVisibility(View.VISIBLE);
        // indicatorHelper is assigned only here, so selectTab depends on onCreateView having run.
        indicatorHelper = new b(indicatorView, viewPager);
        indicatorHelper.a(new TabAdapter(getChildFragmentManager()));

        // A limit of 3 keeps all three pages inside the retained range, so none is torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        selectButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same value as onCreate, undoing any category picked in the popup.
        serviceLocator.selectCategory("quanbu");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The select and search buttons share this listener and are told apart by view id; any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.select_btn:
                    toggleCategoryPopup();
                    break;
                case R.id.nav_right_btn:
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
                default:

                    break;
            }
        }
    };
    private class TabAdapter extends b.a {

        /**
         * titles, icons and fragments are parallel three-entry arrays indexed by the same
         * position, so adding a tab means extending all three.
         */
        private String[] titles = new String[]{
                "推荐",
                "热门",
                "最新"
        };
        private int[] icons = new int[]{
                R.drawable.btn_left_selector,
                R.drawable.btn_center_selector,
                R.drawable.btn_right_selector
        };

        private LayoutInflater inflater;

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(activity);
        }

        // tab count
        @Override
        public int a() {
            return titles.length;
        }

        // tab view for the given position
        @Override
        public View a(int position, View convertView, ViewGroup contaner) {
            // A recycled tab view is reused when one is given, otherwise one is inflated from
            // tab_rank without attaching it; that layout's root must be a TextView for the cast
            // below.
            View tabView = convertView;
            if (tabView == null) {
                tabView = inflater.inflate(R.layout.tab_rank, contaner, false);
            }
            TextView tab = (TextView) tabView;
            tab.setText(titles[position]);
            tab.setBackgroundResource(icons[position]);
            return tab;
        }

        // page fragment for the given position
        @Override
        public Fragment a(int position) {
            return fragments[position];
        }
    }


    public void selectTab(int index) {
        // Throws NullPointerException if called before the first onCreateView, since
        // indicatorHelper is still null then.
        indicatorHelper.a(index, true);
    }

    private void showCategories(ListResult result) {

        // A null parse result leaves the popup as it is.
        List<RankCate> cates = JsonUtils.parseArray(result.list, RankCate.class);
        if (null == cates) {
            return;
        }
        // The popup is built once, and only after the view exists; later category answers are
        // ignored once it exists.
        if (rootView != null && categoryPopup == null) {
                categoryPopup = new CategoryPopup(getActivity(), new RankCateAdapter(activity, statistics, cates),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The tapped category is read back from the popup's list at the
                                // click position; its engname becomes the locator's category and
                                // its categoryname the button label, with the closed-state icon.
                                RankCate rankCate = (RankCate) categoryPopup.getListView().getItemAtPosition(position);
                                serviceLocator.selectCategory(rankCate.getEngname());
                                selectButton.setText(rankCate.getCategoryname());
                                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
                                categoryPopup.dismiss();
                            }
                        });
            categoryPopup.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onDataLoaded(int action, Object result) {
        switch (action) {
            // Only action 35 is handled, and only when its result is a ListResult; every other
            // action or result type is ignored.
            case 35:
                // 得到分类数据
                if(result != null && result instanceof ListResult){
                    showCategories((ListResult) result);
                }
                break;
            default:
                break;
        }
    }
    private void toggleCategoryPopup() {
        // Does nothing until showCategories has built the popup; the arrow shows icon_open while
        // the list is showing and icon_close after it is dismissed.
        if (categoryPopup != null) {
            if (categoryPopup.isShowing()) {
                categoryPopup.dismiss();
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
            } else {
                // The anchor is found in the activity's view tree by the select button's id, not
                // through the selectButton field.
                categoryPopup.showAsDropDown(activity.findViewById(R.id.select_btn));
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
            }
        }
    }
    @Override
    public void onLoadError(int action, int statusCode) {
        switch (action) {
            default:
                break;
        }
    }
    @Override
    public void update(Observable observable, Object o) {

    }
}
