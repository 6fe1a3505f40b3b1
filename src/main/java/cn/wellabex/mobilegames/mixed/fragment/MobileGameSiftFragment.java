/*
 * Shows the mobile-game filter list with a header that is built once and placed above it. Loading
 * runs through the base list fragment: loadData fixes the list type and delegates, and
 * onBeforeLoad inflates the header, binds it through HeaderView and registers a refresh listener.
 * On each update that listener fills the header's recommendation row, subject images and banner
 * from bottomList, zhuantiList and slideList. The banner records its selected page in bannerIndex,
 * and OnBannerClick uses it to open that advert's detail page. SubjectClickListener opens a
 * subject page from the application context.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.ProductBaseActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.activity.SubjectContentActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.RecAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.BannerImageLoader;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.AdApps;
import cn.wellabex.mobilegames.mixed.model.MobileGameSiftInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ListUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 描述：由于继承问题，请查看{@link ProductListFragment}
 **/
public class MobileGameSiftFragment extends ProductListFragment implements LazyFragmentPagerAdapter.DataCallback, OnBannerListener {
    /**
     * Page last reported by onPageSelected; OnBannerClick reads this instead of the position it is
     * given, and it stays 0 until a page change is reported.
     */
    private int bannerIndex = 0;
    /**
     * Null until the first onBeforeLoad; once set, it stops the header from being inflated and
     * added to the list again.
     */
    private View headerLayout;
    private HeaderView headerView;
    private AppListAdapter listAdapter;
    private boolean firstLoad = true;
    private int lastIndex = 0;
    /**
     * Adverts shown in the banner, kept so a click can map bannerIndex back to one advert; null
     * until loadBanner runs.
     */
    List<AdApps> adApps;

    public MobileGameSiftFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics end here and start in onResume under the class name, so only the time the
        // page is in the foreground is counted.
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean shouldLoad(Bundle bundle) {
        return super.shouldLoad(bundle);
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
    }

    @Override
    public void setListType(int listType) {
        super.setListType(listType);
    }


    @Override
    public void loadData() {
        // The type is set on every load, before delegating, so the base class's request always
        // uses the filter list type.
        setListType(80);//手游筛选
        super.loadData();
    }

    @Override
    public AppListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected int getInitialCount() {
        return super.getInitialCount();
    }

    @Override
    public void onDataLoaded(int action, Object data) {
        super.onDataLoaded(action, data);
    }

    @Override
    public void onLoadError(int action, int code) {
        super.onLoadError(action, code);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //初始化listHeader
    @Override
    protected void onBeforeLoad() {
        // onBeforeLoad runs before every load, and this guard limits inflating, binding and adding
        // the header to the first call.
        if (headerLayout == null) {
            headerLayout = View.inflate(activity, R.layout.tingwan_mobile_game_siftt_header, null);
            headerView = new HeaderView(headerLayout);
            // A horizontal layout manager makes the recommended games scroll sideways inside the
            // vertical list's header.
            headerView.rvMobileGameSift.setLayoutManager(new LinearLayoutManager(App.getApplication(), LinearLayoutManager.HORIZONTAL, false));
            // The listener fills the header from the base class's lists each time it fires. A
            // section whose list is null or empty is not touched, so it keeps whatever visibility
            // it already had.
            setListener(new RefreshListener() {
                @Override
                public void onUpdate() {
                    if (null != bottomList && bottomList.size() > 0) {
                        headerView.rvMobileGameSift.setVisibility(View.VISIBLE);//这里的可见性是因为bottomList
                        headerView.rlTitle.setVisibility(View.VISIBLE);
                        // A new RecAdapter over bottomList replaces the previous one on each
                        // update, and it is given the RecyclerView after being attached to it.
                        RecAdapter mRecAdapter = new RecAdapter(activity, bottomList, R.layout.tingwan_mobile_game_header_rec_item);
                        mRecAdapter.setShowSize(true);
                        headerView.rvMobileGameSift.setAdapter(mRecAdapter);
                        mRecAdapter.setRecyclerView(headerView.rvMobileGameSift);
                        // The more button opens the product list activity with a fixed id and name
                        // in its bundle.
                        headerView.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle b = new Bundle();
                                b.putInt("appid", 42);
                                b.putString("appname", "手游");
                                AppUtils.startActivity(activity, ProductBaseActivity.class, b);
                            }
                        });
                    }
                    if (null != zhuantiList && zhuantiList.size() > 0) {
                        headerView.rlTitleSubject.setVisibility(View.VISIBLE);
                        headerView.subjectMoreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag and title go into the shared session rather than the
                                // intent, so they have to be set before GameListActivity is
                                // started.
                                session.setFragmentTag("subject_fragment");
                                session.setTitle("专题");
                                AppUtils.startActivity(activity, GameListActivity.class);
                            }
                        });
                        headerView.llMobileGameSubject.setVisibility(View.VISIBLE);
                        //加载专题第一个图片
                        ImageLoader.displayImage(zhuantiList.get(0).getLogo(), R.drawable.icon_default, R.drawable.icon_default, headerView.ivSubjectOne, 25, 16);
                        headerView.ivSubjectOne.setOnClickListener(new SubjectClickListener(zhuantiList.get(0)));
                        //加载专题第二个图片
                        if (zhuantiList.size() > 1) {
                            ImageLoader.displayImage(zhuantiList.get(1).getLogo(), R.drawable.icon_default, R.drawable.icon_default, headerView.ivSubjectTwo, 25, 16);
                            headerView.ivSubjectTwo.setOnClickListener(new SubjectClickListener(zhuantiList.get(1)));
                            headerView.ivSubjectTwo.setVisibility(View.VISIBLE);
                        } else {
                            headerView.ivSubjectTwo.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (slideList != null && slideList.size() > 0) {
                        headerView.rlAutoGallery.setVisibility(View.VISIBLE);
                        // The gallery height is a third of the screen width, using integer
                        // division: a screen 1080 px wide gives 360 px.
                        int screenWidth = App.getApplication().getResources().getDisplayMetrics().widthPixels;
                        // This cast needs rlAutoGallery's parent to be a RelativeLayout; with any
                        // other parent it throws ClassCastException.
                        RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) headerView.rlAutoGallery.getLayoutParams();
                        galleryParams.height = screenWidth / 3;
                        headerView.rlAutoGallery.setLayoutParams(galleryParams);
                        // slideList is converted once, so the banner images and OnBannerClick use
                        // the same list.
                        loadBanner(ListUtils.toAdAppsList(slideList));
                    }
                }
            });
            listView.addHeaderView(headerLayout);
        }
        super.onBeforeLoad();
    }


    /**
     * Sets up the banner for the given adverts and starts it, storing them in adApps. Each call
     * reapplies the loader, listeners and timing on the same Banner; pages turn automatically
     * every 3000 ms and up to five offscreen pages are kept.
     */
    private void loadBanner(List<AdApps> allAdverts) {
        this.adApps = allAdverts;
        headerView.banner.setImageLoader(new BannerImageLoader());
        headerView.banner.setImages(allAdverts);
        headerView.banner.setBannerAnimation(Transformer.CubeOut);
        headerView.banner.isAutoPlay(true);
        headerView.banner.setOnBannerListener(this);
        headerView.banner.setDelayTime(3000);
        headerView.banner.setOffscreenPageLimit(5);
        headerView.banner.setIndicatorGravity(7);
        headerView.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so that a later click maps to the advert shown on it.
                bannerIndex = position;
                Logger.info("OnBannerClick position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        headerView.banner.start();
    }


    @Override
    public void OnBannerClick(int position) {
        //设置广告跳转
        if (adApps != null && adApps.size() > bannerIndex) {
            AdApps ad = adApps.get(bannerIndex);
            Bundle b = new Bundle();
            b.putString("appname", "");
            // Only the advert id is passed, converted to a string, and appname is sent empty.
            b.putString("appid", AppUtils.asString(ad.getId()));
            activity.startActivity(new Intent(activity, SoftDetailActivity.class).putExtras(b));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ButterKnife fills the annotated fields. Both title rows contain views with the ids tv_more
     * and tv_title, so each of those lookups is scoped to its own row to get the right view.
     */
    public static class HeaderView {
        @BindView(R.id.rv_mobile_game_sift)
        RecyclerView rvMobileGameSift;
        @BindView(R.id.rl_title)
        RelativeLayout rlTitle;
        @BindView(R.id.rl_title_subject)
        RelativeLayout rlTitleSubject;
        @BindView(R.id.ll_mobile_game_subject)
        LinearLayout llMobileGameSubject;
        @BindView(R.id.iv_subject_one)
        ImageView ivSubjectOne;
        @BindView(R.id.iv_subject_two)
        ImageView ivSubjectTwo;
        @BindView(R.id.rl_auto_gallery)
        RelativeLayout rlAutoGallery;
        @BindView(R.id.banner)
        Banner banner;
        TextView moreButton;

        @BindString(R.string.tingwan_sift_game_text)
        String siftStr;
        @BindString(R.string.tingwan_hot_game_set_text)
        String gameSetStr;
        TextView titleView;
        TextView subjectMoreView;
        TextView subjectTitleView;

        public HeaderView(View view) {
            ButterKnife.bind(this, view);
            moreButton = (TextView) rlTitle.findViewById(R.id.tv_more);
            titleView = (TextView) rlTitle.findViewById(R.id.tv_title);
            subjectMoreView = (TextView) rlTitleSubject.findViewById(R.id.tv_more);
            subjectTitleView = (TextView) rlTitleSubject.findViewById(R.id.tv_title);
            // siftStr and gameSetStr are filled by bind, so the titles can only be set after it.
            titleView.setText(siftStr);
            subjectTitleView.setText(gameSetStr);
        }
    }


    /**
     * Opens the subject page for one subject bean, copying its id, name, summary, logo and
     * dateline into the intent extras.
     */
    public static class SubjectClickListener implements View.OnClickListener {
        private MobileGameSiftInfo.ZhungtiBean subject;

        public SubjectClickListener(MobileGameSiftInfo.ZhungtiBean subject) {
            this.subject = subject;
        }

        @Override
        public void onClick(View view) {
            Intent toPage = new Intent(App.getApplication(), SubjectContentActivity.class);
            toPage.putExtra("appid", subject.getId());
            toPage.putExtra("appname", subject.getName());
            toPage.putExtra("summary", subject.getSummary());
            toPage.putExtra("applogo", subject.getLogo());
            toPage.putExtra("dateline", subject.getDateline());
            // The start goes through the application context rather than an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed for it to launch.
            toPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApplication().startActivity(toPage);
        }
    }
}
