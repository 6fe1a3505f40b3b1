/*
 * Builds and fills the header block of a home list: an image banner, a hot-games grid, three
 * horizontal app rows, a gift-code list and a "more modules" list, all inside one RecyclerView
 * item. The constructor finds and labels every view through initViews; bindBriefs later parses the
 * first HomeBrief's JSON sections into lists and adapters. The second brief feeds the "more" list,
 * and applyModules (or the callback from createCallback) refreshes that list only after bindBriefs
 * has created its adapter. Taps on the entry buttons, section headers, banner pages and gift rows
 * start the matching activity or switch the main tab.
 */
package cn.wellabex.mobilegames.mixed.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.EmuClassifyActivity;
import cn.wellabex.mobilegames.mixed.activity.EmuGameListActivity;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.GiftActivity;
import cn.wellabex.mobilegames.mixed.activity.GiftContentActivity;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.ProductBaseActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.activity.StatusActivity;
import cn.wellabex.mobilegames.mixed.adapter.RecAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import cn.wellabex.mobilegames.mixed.adapter.HomeHotGridViewAdapter;
import cn.wellabex.mobilegames.mixed.adapter.HomeMoreGridViewAdapter;
import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.common.net.BannerImageLoader;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.model.AdApps;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.HomeBrief;
import cn.wellabex.mobilegames.mixed.model.HomeGiftModule;
import cn.wellabex.mobilegames.mixed.model.HomeModule;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.view.MyListView;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.List;

public class HomeTopHolder extends RecyclerView.ViewHolder implements View.OnClickListener,OnBannerListener {
    private UserSession session;
    public ImageLoaderManager config;
    private Banner banner;
    private MyListView homeMoreList;
    private HomeMoreGridViewAdapter moreAdapter;
    private GridView hotTideGrid;
    private HomeHotGridViewAdapter hotAdapter;
    private GiftCodeAdapter giftAdapter;
    private LinearLayout detailLayout;
    private RelativeLayout hotLayout, singleGameRankLayout, webGameRankLayout, popularRankLayout,giftLayout,softRankLayout;
    private TextView categoryButton, testButton, creditButton, btButton, signButton,hotTitle, singleGameTitle, webGameTitle, softTitle, popularTitle,giftTitle,hotDesc, singleGameDesc, webGameDesc, softDesc,giftDesc;
    private RecyclerView bestRecomRecycler, newsRecycler, hotRecomRecycler;
    /**
     * btAdapter backs hotRecomRecycler with btList, which is filled from the "btyouxi" section.
     */
    private RecAdapter bestRecomAdapter, newsAdapter, btAdapter;
    /**
     * These lists stay set between calls to bindBriefs, so a section whose JSON fails to parse
     * keeps showing the previous call's data.
     */
    private List<SoftList> hotList,webGameList,singleGameList,btList;
    private View giftSeparator,rankSeparator;
    /**
     * The host activity, cast from the constructor's Context; it is used for every adapter and
     * every activity launch.
     */
    private Activity av;
    private List<GiftInfo> giftList;
    private MyListView hotRankList,hotGiftList;
    private int sequence = 0;
    /**
     * Index of the page last reported by onPageSelected; OnBannerClick reads it instead of the
     * position it is given.
     */
    private int bannerPosition = 0;
    /**
     * The banner's data, kept so a click can look up the selected ad.
     */
    private List<AdApps> adList;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. All views are found
     * and wired here, before any data is bound.
     */
    public HomeTopHolder(View itemView, Context context) {
        super(itemView);
        av = (Activity) context;
        session = UserSession.getInstance(context);
        config = session.getImageLoader();
        initViews(itemView, context);
    }

    /**
     * 设置Banner
     *
     * @param adList
     */
    private void setupBanner(List<AdApps> adList) {
        // Kept so that OnBannerClick can look up the ad for bannerPosition.
        this.adList = adList;
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(adList);
        banner.setOnBannerListener(this);
        banner.setBannerAnimation(Transformer.CubeOut);
        banner.isAutoPlay(true);
        // Auto-play moves to the next page every 3000 units of the Banner library's delay setting.
        banner.setDelayTime(3000);
        // Lets five pages on either side of the current one stay loaded in the underlying
        // ViewPager.
        banner.setOffscreenPageLimit(5);
        banner.setIndicatorGravity(7);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the shown page so a later click opens the matching ad.
                bannerPosition = i;
                Logger.info("OnBannerClick position=" + i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Must come after all setters, since start applies the images and options set above.
        banner.start();
    }

    /**
     * Looks up every child view once, sets default section titles and registers this holder as the
     * click listener. It returns the same view it was given.
     */
    protected View initViews(View view, Context context) {
        // The screen width is read from the application's resources, not from the given context.
        int widthPixels = App.getApplication().getResources().getDisplayMetrics().widthPixels;


        homeMoreList = (MyListView) view.findViewById(R.id.home_more_listview);
        banner = (Banner) view.findViewById(R.id.banner);

        FrameLayout fl_pic = (FrameLayout) view.findViewById(R.id.fl_pic);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_pic.getLayoutParams();
        // Keeps the picture frame at a 3:1 ratio to the screen width; for example, a
        // 1080-pixel-wide screen gives a 360-pixel frame.
        layoutParams.height = widthPixels / 3;
        fl_pic.setLayoutParams(layoutParams);


        hotTideGrid = (GridView) view.findViewById(R.id.home_gv_hot_tide);
        detailLayout = (LinearLayout) view.findViewById(R.id.detail_view);
        hotLayout = (RelativeLayout) view.findViewById(R.id.top_hot);
        categoryButton = (TextView) view.findViewById(R.id.home_cate);
        creditButton = (TextView) view.findViewById(R.id.home_credit);
        btButton = (TextView) view.findViewById(R.id.home_bt);
        signButton = (TextView) view.findViewById(R.id.home_sign);
        testButton = (TextView) view.findViewById(R.id.home_test);
        singleGameRankLayout = (RelativeLayout) view.findViewById(R.id.game_rank);
        rankSeparator = view.findViewById(R.id.rank_separate_view);
        webGameRankLayout = (RelativeLayout) view.findViewById(R.id.game_single_rank);
        softRankLayout = (RelativeLayout) view.findViewById(R.id.soft_rank);
        giftLayout = (RelativeLayout) view.findViewById(R.id.hot_gift);
        giftSeparator = view.findViewById(R.id.v_gift_separate);
        popularRankLayout = (RelativeLayout) view.findViewById(R.id.hot_rank);
        bestRecomRecycler = (RecyclerView) view.findViewById(R.id.best_recom_recyclerview);
        newsRecycler = (RecyclerView) view.findViewById(R.id.news_publish_recyclerview);
        hotRecomRecycler = (RecyclerView) view.findViewById(R.id.hot_recom_recyclerview);
        hotGiftList=(MyListView) view.findViewById(R.id.hot_gift_listview);
        hotRankList=(MyListView) view.findViewById(R.id.hot_rank_listview);

        // Each section header layout reuses the same child ids (nav_title, home_title_des,
        // nav_more), so the lookups run inside that header. These texts are defaults that
        // bindHomeData replaces with each module's own title and one-line text.
        hotTitle = (TextView) hotLayout.findViewById(R.id.nav_title);
        hotDesc = (TextView) hotLayout.findViewById(R.id.home_title_des);
        hotTitle.setText("潮流热门");
        hotDesc.setText("大家都在玩的时下精品");

        singleGameTitle = (TextView) singleGameRankLayout.findViewById(R.id.nav_title);
        singleGameDesc = (TextView) singleGameRankLayout.findViewById(R.id.home_title_des);
        // The "more" arrow is shown on every section header except the hot and popular ones.
        singleGameRankLayout.findViewById(R.id.nav_more).setVisibility(View.VISIBLE);
        singleGameTitle.setText("单机游戏");
        singleGameDesc.setText("轻松好玩的休闲游戏，任你挑选");

        webGameTitle = (TextView) webGameRankLayout.findViewById(R.id.nav_title);
        webGameDesc = (TextView) webGameRankLayout.findViewById(R.id.home_title_des);
        webGameRankLayout.findViewById(R.id.nav_more).setVisibility(View.VISIBLE);
        webGameTitle.setText("精品网游");
        webGameDesc.setText("网游互动，才是江湖");

        softTitle = (TextView) softRankLayout.findViewById(R.id.nav_title);
        softDesc = (TextView) softRankLayout.findViewById(R.id.home_title_des);
        softRankLayout.findViewById(R.id.nav_more).setVisibility(View.VISIBLE);
        softTitle.setText("必备软件");
        softDesc.setText("居家旅行，提高生活品质");

        giftTitle = (TextView) giftLayout.findViewById(R.id.nav_title);
        giftDesc = (TextView) giftLayout.findViewById(R.id.home_title_des);
        giftLayout.findViewById(R.id.nav_more).setVisibility(View.VISIBLE);
        giftTitle.setText("热门礼包");
        giftDesc.setText("海量福利等你来领");

        // The popular-rank header only gets a title here; its description view is never looked up.
        popularTitle = (TextView) popularRankLayout.findViewById(R.id.nav_title);
        popularTitle.setText("人气排行");


        // These entry views are looked up and wired directly, without being kept in fields;
        // onClick tells them apart by id.
        view.findViewById(R.id.home_game).setOnClickListener(this);
        view.findViewById(R.id.home_wx_game).setOnClickListener(this);
        view.findViewById(R.id.home_single_game).setOnClickListener(this);
        view.findViewById(R.id.home_gift).setOnClickListener(this);
        view.findViewById(R.id.home_arcade_game).setOnClickListener(this);
        view.findViewById(R.id.tv_home_game).setOnClickListener(this);
        view.findViewById(R.id.tv_hand_game).setOnClickListener(this);
        view.findViewById(R.id.tv_fc).setOnClickListener(this);
        view.findViewById(R.id.tv_gba).setOnClickListener(this);
        view.findViewById(R.id.tv_sfc).setOnClickListener(this);
        view.findViewById(R.id.tv_psp).setOnClickListener(this);


        // The section header layouts are clickable as a whole, so a tap anywhere on a header opens
        // its full list.
        categoryButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        creditButton.setOnClickListener(this);
        btButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        singleGameRankLayout.setOnClickListener(this);
        webGameRankLayout.setOnClickListener(this);
        popularRankLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        softRankLayout.setOnClickListener(this);
        return view;
    }


    /**
     * Returns a ModulesCallback that forwards each module list to applyModules, so whoever loads
     * modules can refresh the "more" list without holding the adapter.
     */
    public ModulesCallback createCallback() {
        return new ModulesCallback() {

            @Override
            public void onModules(List<HomeModule> modules) {
                applyModules(modules);
            }
        };
    }

    /**
     * Does nothing until bindHomeData has built moreAdapter, which needs a result with at least
     * two entries. Later calls replace the list's items rather than building a new adapter.
     */
    public void applyModules(List<HomeModule> modules) {
        if (moreAdapter != null) {
            moreAdapter.setItems(ResponseMapper.homeModulesToMaps(modules,av));
        }
    }

    /**
     * A single-method callback used to deliver a list of home modules to applyModules.
     */
    public interface ModulesCallback {

        void onModules(List<HomeModule> modules);
    }

    /**
     * Public entry point for the home data; all the work is in bindHomeData.
     */
    public void bindBriefs(List<HomeBrief> result) {

        bindHomeData(result);
    }

    /**
     * Fills the header from the briefs: entry 0 holds the top sections as JSON strings and entry 1
     * holds the module list for the "more" list. A null or empty result leaves every view as it
     * is.
     */
    private void bindHomeData(List<HomeBrief> result) {

        if ((result != null) && (result.size() >= 1)) {
            if (result.size() >= 2) {
                // A new adapter is built and attached on every bind that has a second entry, and
                // it replaces any earlier one.
                moreAdapter = new HomeMoreGridViewAdapter(av, ResponseMapper.homeModulesToMaps(result.get(1).homeModules, av), R.layout.item_home_more_view, new HomeMoreGridViewAdapter.ItemViewProvider() {
                    @Override
                    public View getItemView(int position) {
                        // Maps an adapter position to its on-screen row: child index = header
                        // count + position − first visible position. For example, with 1 header,
                        // first visible 3 and position 5, this gives child 3.
                        int visibleFirstPosi = homeMoreList.getHeaderViewsCount();
                        int firstPosi = homeMoreList.getFirstVisiblePosition();
                        int lastPosi = homeMoreList.getLastVisiblePosition();
                        if (position <= lastPosi && position >= firstPosi) {
                            View convertView = homeMoreList.getChildAt(visibleFirstPosi + position - firstPosi);
                            return convertView;
                        }
                        // Positions outside the visible range give null, so the adapter must cope
                        // with having no row to update.
                        return null;
                    }
                });

                homeMoreList.setAdapter(moreAdapter);
            }

            // Each field of the first brief is a JSON string parsed separately; a section whose
            // parse returns null keeps its earlier list and texts.
            HomeBrief top = result.get(0);
            List<AdApps> banners = JsonUtils.parseArray(top.adapps, AdApps.class);
            HomeModule hotModule = JsonUtils.parseObject(top.hotapps, HomeModule.class);
            if (hotModule != null) {
                hotList = hotModule.getData();
                hotTitle.setText(hotModule.getTitle());
                hotDesc.setText(hotModule.getOneword());
            }

            HomeGiftModule giftModule = JsonUtils.parseObject(top.packinfos, HomeGiftModule.class);
            if (giftModule!=null){
                giftList=giftModule.getData();
                giftTitle.setText(giftModule.getTitle());
                giftDesc.setText(giftModule.getOneword());
            }

            HomeModule singleModule = JsonUtils.parseObject(top.danji, HomeModule.class);
            if (singleModule != null) {
                singleGameList = singleModule.getData();
                singleGameTitle.setText(singleModule.getTitle());
                singleGameDesc.setText(singleModule.getOneword());
            }

            // The single-game header, row and separator are hidden together when there are no
            // single games and shown again when some arrive.
            if (singleGameList==null||singleGameList.size() < 1) {
                singleGameRankLayout.setVisibility(View.GONE);
                bestRecomRecycler.setVisibility(View.GONE);
                rankSeparator.setVisibility(View.GONE);
            } else {
                singleGameRankLayout.setVisibility(View.VISIBLE);
                bestRecomRecycler.setVisibility(View.VISIBLE);
                rankSeparator.setVisibility(View.VISIBLE);
            }

            // The "btyouxi" section fills the block headed by the soft-rank title, and its list
            // goes to hotRecomRecycler.
            HomeModule softModule = JsonUtils.parseObject(top.btyouxi, HomeModule.class);
            if (softModule != null) {
                btList = softModule.getData();
                softTitle.setText(softModule.getTitle());
                softDesc.setText(softModule.getOneword());
            }
            HomeModule webModule = JsonUtils.parseObject(top.wangyou, HomeModule.class);
            if (webModule != null) {
                webGameList = webModule.getData();
                webGameTitle.setText(webModule.getTitle());
                webGameDesc.setText(webModule.getOneword());
            }
            // Caps the hot grid at six apps; for example, ten apps become the first six. subList
            // returns a view of the parsed list.
            if (hotList != null && hotList.size() > 6) {
                hotList = hotList.subList(0, 6);
            }
            // Each row gets a new adapter only when its list exists; otherwise the row keeps its
            // earlier adapter, or none.
            if (singleGameList!=null) {
                bestRecomAdapter = new RecAdapter(av, ResponseMapper.softListToMaps(singleGameList, av));
                bestRecomRecycler.setAdapter(bestRecomAdapter);
                bestRecomAdapter.setRecyclerView(bestRecomRecycler);
            }
            if (webGameList!=null) {
                newsAdapter = new RecAdapter(av, ResponseMapper.softListToMaps(webGameList, av));
                newsRecycler.setAdapter(newsAdapter);
                newsAdapter.setRecyclerView(newsRecycler);
            }
            if (btList!=null) {
                btAdapter = new RecAdapter(av, ResponseMapper.softListToMaps(btList, av));
                hotRecomRecycler.setAdapter(btAdapter);
                btAdapter.setRecyclerView(hotRecomRecycler);
            }

            // All three rows scroll horizontally; their layout managers are replaced on every
            // bind.
            bestRecomRecycler.setLayoutManager(new LinearLayoutManager(av, LinearLayoutManager.HORIZONTAL, false));
            newsRecycler.setLayoutManager(new LinearLayoutManager(av, LinearLayoutManager.HORIZONTAL, false));
            hotRecomRecycler.setLayoutManager(new LinearLayoutManager(av, LinearLayoutManager.HORIZONTAL, false));
            // The banner is set up only when the ad JSON parses, so a failed parse leaves the
            // previous banner running.
            if (banners!=null) {
                setupBanner(banners);
            }
            // Like the single-game section, the gift header and separator are switched both
            // ways, so they reappear once gifts arrive.
            if (giftList==null||giftList.size()<1) {
                giftLayout.setVisibility(View.GONE);
                giftSeparator.setVisibility(View.GONE);
            }else{
                giftLayout.setVisibility(View.VISIBLE);
                giftSeparator.setVisibility(View.VISIBLE);
            }
            // The gift adapter is rebuilt on every bind, even when giftList is null. The key array
            // and the view-id array pair up by index, for example "icon_url" with R.id.soft_logo.
            giftAdapter=new GiftCodeAdapter(av,hotGiftList,ResponseMapper.giftsToMaps(giftList, av),  R.layout.gift_item_view, new String[]{"icon_url", "pack_name", "address", "end_time", "gift_nums", "is_get"}, new int[]{R.id.soft_logo, R.id.soft_name, R.id.center_left, R.id.bottom_left, R.id.bottom_center, R.id.down_btn});
            hotGiftList.setAdapter(giftAdapter);
            // A tap opens the content page for that gift, passing its pack id, title and claim
            // state.
            hotGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first getItem uses the raw position and stops on null; the item is then
                    // looked up again with header rows subtracted.
                    int headerCount = hotGiftList.getHeaderViewsCount();
                    Object obj = giftAdapter.getItem(position);
                    if (obj == null) {
                        return;
                    }
                    // With one header, a tap at position 3 gives item 2; with no headers, the
                    // position is used unchanged.
                    int realPosition = (headerCount > 0) ? position - headerCount : position;
                    obj = giftAdapter.getItem(realPosition);
                    // Only HashMap items start the activity; any other item type is ignored.
                    if (obj instanceof HashMap) {
                        HashMap map = (HashMap) obj;
                        Bundle bundle = new Bundle();
                        String appId = AppUtils.asString(map.get("pack_id"));

                        bundle.putString("appid", appId);
                        bundle.putString("appname", AppUtils.asString(map.get("title")));
                        bundle.putString("is_get", AppUtils.asString(map.get("is_get")));
                        //打开礼包内容页
                        AppUtils.startActivity(av, GiftContentActivity.class, bundle);
                    }
                }
            });

            // The hot grid is rebuilt every bind from the list capped to six; initData runs before
            // the adapter is attached.
            hotAdapter = new HomeHotGridViewAdapter(av, ResponseMapper.softListToMaps(hotList, av), R.layout.home_hot_gv_item);
            hotAdapter.initData();
            hotTideGrid.setAdapter(hotAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        // The bundle is created for every click but only filled by the cases that pass extras.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.nav_left_logo:
                if (session.isLoggedIn()) {
                    if (av instanceof MainTabActivity) {
                        ((MainTabActivity) av).switchTab(4);
                    }

                } else {
                    AppUtils.startActivity(av, LoginActivity.class);
                }
                break;
            case R.id.nav_right_btn:
            case R.id.search_title:
                AppUtils.startActivity(av, SearchActivity.class);
                break;
            case R.id.hot_gift:
                AppUtils.startActivity(av, GiftActivity.class);
                break;
            case R.id.home_gift:
                AppUtils.startActivity(av, GiftActivity.class);
                break;
            // Opens the single-game list with the int id 43 under "appid", while other screens
            // here pass "appid" as a String.
            case R.id.game_rank:
                bundle.putInt("appid", 43);
                bundle.putString("appname", "单机");
                AppUtils.startActivity(av, ProductBaseActivity.class, bundle);
                break;
            // These cases pass no extras: they store a fragment tag and title in the shared
            // UserSession and then start GameListActivity.
            case R.id.home_bt:
            case R.id.soft_rank:
                session.setFragmentTag("bt_fragment");
                session.setTitle("BT游戏");
                AppUtils.startActivity(av, GameListActivity.class);
                break;
            // The main game entry and the web-game header share the same "game_fragment" list.
            case R.id.home_game:
            case R.id.game_single_rank:
                session.setFragmentTag("game_fragment");
                session.setTitle("手游");
                AppUtils.startActivity(av, GameListActivity.class);
                break;
            case R.id.home_arcade_game:
                session.setFragmentTag("emu_fragment");
                session.setTitle("街机游戏");
                AppUtils.startActivity(av, GameListActivity.class);
                break;
            case R.id.home_single_game:
                session.setFragmentTag("h5_fragment");
                session.setTitle("H5游戏");
                AppUtils.startActivity(av, GameListActivity.class);
                break;
            case R.id.home_wx_game:
                // The mini-game entry launches through AppUtils.openWxGame instead of starting an
                // activity here.
                AppUtils.openWxGame();
                break;
            case R.id.home_sign:
                // Switches to tab 4 only when the host is a MainTabActivity; in any other host the
                // tap does nothing.
                if (av instanceof MainTabActivity) {
                    ((MainTabActivity) av).switchTab(4);
                }
                break;
            case R.id.home_test:
                // Opens StatusActivity with "position" set to 1.
                bundle.putInt("position", 1);
                AppUtils.startActivity(av, StatusActivity.class, bundle);
                break;
            // Each emulator platform maps to a fixed category id (28, 44, 29, 48) and a title from
            // resources, both handed to startEmuList.
            case R.id.tv_fc:
                startEmuList(28, av.getResources().getString(R.string.menu_fc));
                break;
            case R.id.tv_gba:
                startEmuList(44, av.getResources().getString(R.string.menu_gba));
                break;
            case R.id.tv_sfc:
                startEmuList(29, av.getResources().getString(R.string.menu_sfc));
                break;
            case R.id.tv_psp:
                startEmuList(48, av.getResources().getString(R.string.menu_psp));
                break;
            // The two classify entries open EmuClassifyActivity with only a category id (27 or 41)
            // and no title.
            case R.id.tv_home_game:
                Intent intent11 = new Intent(av, EmuClassifyActivity.class);
                intent11.putExtra("catid", 27);
                av.startActivity(intent11);
                break;
            case R.id.tv_hand_game:
                Intent intent22 = new Intent(av, EmuClassifyActivity.class);
                intent22.putExtra("catid", 41);
                av.startActivity(intent22);
                break;
        }
    }

    /**
     * Starts the emulator game list for one category, passing its id under "catid" and its title
     * under "emu_game_title".
     */
    public void startEmuList(int catId, String title) {
        Intent intent = new Intent(av.getApplicationContext(), EmuGameListActivity.class);
        intent.putExtra("catid", catId);
        intent.putExtra("emu_game_title", title);
        // The intent is built from the application context, and FLAG_ACTIVITY_NEW_TASK is set
        // before it is started through the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        av.startActivity(intent);
    }

    /**
     * Opens the detail page for the ad at bannerPosition, with an empty app name and the ad id as
     * a String "appid".
     */
    @Override
    public void OnBannerClick(int position) {
        // The size check keeps an index left from an older, longer list from reading past the end
        // of the current one.
        if (adList!=null&&adList.size()>bannerPosition){
            AdApps adApp=adList.get(bannerPosition);
            Bundle bundle = new Bundle();
            bundle.putString("appname", "");
            bundle.putString("appid", AppUtils.asString(adApp.getId()));
            av.startActivity(new Intent(av, SoftDetailActivity.class).putExtras(bundle));
        }

    }


}
