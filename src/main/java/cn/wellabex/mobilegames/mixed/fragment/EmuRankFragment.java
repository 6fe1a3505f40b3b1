/*
 * Shows pages in a HorizontalScrollViewPager with a tab strip, one page for each column sent by
 * the server. On the first view creation it binds the views, shows a spinner in the loading
 * overlay and requests the columns through ServerApi with itself as the callback. A parsed
 * non-empty column list hides the overlay and builds one EmuRankListFragment for each column, from
 * its id and title. Any failure swaps the spinner for a no-data view, and tapping that view
 * retries the request. classifyList and fragments are filled in the same order, and the pager
 * adapter reads both of them.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.model.EmuRankClassifyInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.view.HorizontalScrollViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

public class EmuRankFragment extends BaseFragment implements View.OnClickListener,LazyFragmentPagerAdapter.DataCallback{
    @BindView(R.id.emu_tab)
    SlidingTabLayout emuTab;
    @BindView(R.id.emu_viewpager)
    HorizontalScrollViewPager emuViewpager;
    private View rootView;
    private Activity activity;
    /**
     * Pages are added in column order, so index i matches classifyList.get(i).
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FrameLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView noDataView;
    /**
     * Set only from a non-empty parse result, before setupViewPager creates the adapter that reads
     * titles from it.
     */
    List<EmuRankClassifyInfo.ColumnBean> classifyList;
    private Unbinder unbinder;

    @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
@SuppressLint("InflateParams")
public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs only once, so the columns are not requested again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emu_rank, null);
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView);
            // The columns are requested once, with the first view; the answer arrives in
            // onDataLoaded or onLoadError and builds the pages.
            ServerApi.fetchJiejiColumn(activity,this);
        }

        // 防止视图重复添加
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void setupViewPager() {
        // With two columns, two pages are created, each from its column's id and title.
        for (int i = 0; i < classifyList.size(); i++) {
            fragments.add(FragmentFactory.createEmuRankListFragment(classifyList.get(i).getId(),classifyList.get(i).getTitle()));
        }
       adapter = new HomePagerAdapter(getChildFragmentManager());
        emuViewpager.setAdapter(adapter);
        emuTab.setViewPager(emuViewpager);

    }


    @SuppressLint("InflateParams")
    private void initViews(View rootView) {
        // Keeps up to three pages on each side of the current one alive.
        emuViewpager.setOffscreenPageLimit( 3);
        // The overlay views are looked up by hand because they are not bound fields.
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.loading);
        progressBar = (ProgressBar) loadingLayout
                .findViewById(R.id.progressbar);

        Drawable drawable = new LoadingDrawable(activity);
        progressBar.setIndeterminateDrawable(drawable);
        // The spinner shows from the start, while the first request is pending.
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) loadingLayout.findViewById(R.id.no_data);
        // The no-data view also serves as the retry button; see onClick.
        noDataView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onDataLoaded(int action, Object obj) {
        switch (action) {
            case 87:
                // A null or non-string result, or a parse result that is null or has no columns,
                // shows the error view. Only a non-empty list hides the overlay and builds the
                // pages. Other actions are ignored.
                if (obj == null || !(obj instanceof String)) {
                    showError();
                } else {
                    EmuRankClassifyInfo classifyInfo = JsonUtils.parseObject((String) obj, EmuRankClassifyInfo.class);
                    if (classifyInfo == null || classifyInfo.getColumn() == null || classifyInfo.getColumn().size() <= 0) {
                        showError();

                    } else {

                        // The overlay is hidden only on success; on error it stays visible and
                        // shows the no-data view.
                        loadingLayout.setVisibility(View.GONE);
                        classifyList=classifyInfo.getColumn();
                        setupViewPager();
                    }
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onLoadError(int action, int errorDetail) {

        // Only action 87 shows the error; failures for other actions are ignored.
        switch (action) {

            case 87:
                showError();
                break;

            default:
                break;
        }
    }
    /**
     * Hides the spinner and shows the no-data view; the loading overlay itself stays visible.
     */
    public void showError() {

        noDataView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data:
                // Goes back to the spinner state, then sends the same request again; its result
                // comes back through onDataLoaded or onLoadError.
                progressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                ServerApi.fetchJiejiColumn(activity,this);
                break;
            default:
                break;
        }
    }
    public EmuRankFragment.HomePagerAdapter adapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears emuTab and emuViewpager. rootView and the built pages stay cached.
        unbinder.unbind();
    }

    public class HomePagerAdapter extends LazyFragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(ViewGroup container, int position) {
            return createFragment(container, position);
        }

        protected Fragment createFragment(ViewGroup container, int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same list index that was used to build the page at this
            // position.
            return classifyList.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter's
            // data set changes.
            return POSITION_NONE;
        }

    }
}
