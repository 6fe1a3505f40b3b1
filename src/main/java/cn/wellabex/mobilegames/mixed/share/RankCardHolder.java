/*
 * Binds a three-slot ranking card: entries of the ordered data map fill an icon, name and progress
 * bar by position, and clicks open a detail screen or act on the game. Non-H5 entries among the
 * first three get their download status computed from the session's installed packages, downloads
 * and upgrades. Their bars are registered by product key, so update can redraw them when the
 * UserSession publishes a new download map. Entries past the third are kept in rankItems but shown
 * nowhere. The holder observes the session while the root view is attached and stops when it
 * detaches.
 */
package cn.wellabex.mobilegames.mixed.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class RankCardHolder implements View.OnClickListener, Observer {

    /**
     * The installed packages, download map and upgrade map are taken from the session at init and
     * fed to GameDownloadHelper to compute each item's status.
     */
    private ArrayList<String> keys;
    private HashMap<String, DownloadInfo> downloadInfos;
    private HashMap<String, UpgradeInfo> upgradeInfos;
    private static final int RANK_FIRST = 0;
    private static final int RANK_SECOND = 1;
    private static final int RANK_THIRD = 2;
    private UserSession userSession;
    private GameInfoDao h5Helper;
    private Activity activity;
    private ItemProgress barOne, barTwo, barThree;
    private ImageLoaderManager imageLoader;
    private DownloadManager downloadManager;
    private boolean emuMode;
    private ImageView iconOne, iconTwo, iconThree;
    /**
     * Passed to handleProductAction on every product click; this class itself never reads it.
     */
    private HashMap<String, HashMap<String, Object>> resultCache;
    /**
     * Position of the next entry in bindItems; it is not reset, so after binding it stays past the
     * last index.
     */
    int index = 0;
    private Drawable progressDrawable, normalDrawable;
    private int typeIconRes = R.drawable.tingwan_rank_icon_h5;
    private TextView nameOne, nameTwo, nameThree;
    /**
     * Every bound item in map order, indexed by the RANK constants when a slot is clicked.
     */
    private List<HashMap<String, Object>> rankItems = new ArrayList<>();
    /**
     * Maps a product key to its bar, only for non-H5 items in the first three slots; update
     * redraws just these.
     */
    private HashMap<String, ItemProgress> progressBars = new HashMap<>();
    private ImageView typeIcon;
    private boolean compact = false;

    public RankCardHolder(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity) {
        init(rootView, data, activity, false);
    }

    public RankCardHolder(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity, int resId) {
        // Must be set before init, because findViews applies it to the type icon.
        typeIconRes = resId;
        init(rootView, data, activity, false);
    }


    public RankCardHolder(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity, int resId, boolean emuMode) {
        typeIconRes = resId;
        init(rootView, data, activity, emuMode);
    }

    public RankCardHolder(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity, boolean emuMode) {
        init(rootView, data, activity, emuMode);
    }

    public RankCardHolder(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity, boolean emuMode, boolean compact) {
        this.compact = compact;
        init(rootView, data, activity, emuMode);
    }

    public void init(View rootView, LinkedHashMap<String, HashMap<String, Object>> data, Activity activity, boolean emuMode) {
        this.emuMode = emuMode;
        this.activity = activity;
        userSession = UserSession.getInstance(activity);
        imageLoader = ImageLoaderManager.getInstance(activity);
        // java.util.Observable ignores an observer that is already registered, so adding it again
        // on attach does not duplicate notifications.
        userSession.addObserver(this);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                userSession.addObserver(RankCardHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                userSession.deleteObserver(RankCardHolder.this);
            }
        });
        downloadManager = userSession.getDownloadManager();
        keys = userSession.getInstalledPackages();
        downloadInfos = userSession.getDownloadInfos();
        upgradeInfos = userSession.getUpgradeInfos();
        resultCache = new HashMap<>();
        // Both backgrounds are loaded once and passed to every progress-bar redraw.
        progressDrawable = App.getApplication().getResources().getDrawable(R.drawable.emu_rank_progress_ing);
        normalDrawable = App.getApplication().getResources().getDrawable(R.drawable.emu_rank_progress_normal);
        findViews(rootView);
        bindItems(data);
    }

    private void bindItems(LinkedHashMap<String, HashMap<String, Object>> data) {
        for (Map.Entry<String, HashMap<String, Object>> entry : data.entrySet()) {
            HashMap<String, Object> item = entry.getValue();
            String productKey = entry.getKey();
            // Each item must hold a Boolean under is_h5; a missing value fails when it is unboxed.
            boolean isH5 = (boolean) item.get("is_h5");

            // Only downloadable games get status fields written into the item, and bindItem reads
            // them back to draw the bar.
            if (!isH5) {
                GameDownloadHelper.setProductDownloadStatus(item, downloadInfos, keys, upgradeInfos, emuMode);
            }

            // Slots are filled by position: the first entry goes to the first set of views, the
            // second to the second, and so on.
            if (index == RANK_FIRST) {
                if (!isH5) {
                    progressBars.put(productKey, barOne);
                }
                bindItem(item, iconOne, nameOne, barOne, isH5);
            } else if (index == RANK_SECOND) {
                if (!isH5) {
                    progressBars.put(productKey, barTwo);
                }
                bindItem(item, iconTwo, nameTwo, barTwo, isH5);
            } else if (index == RANK_THIRD) {
                if (!isH5) {
                    progressBars.put(productKey, barThree);
                }
                bindItem(item, iconThree, nameThree, barThree, isH5);
            }
            rankItems.add(item);
            index++;
        }
    }

    private void findViews(View view) {
        iconOne = (ImageView) view.findViewById(R.id.iv_rank_one);
        typeIcon = (ImageView) view.findViewById(R.id.iv_rank_type);
        // The type icon is optional in the layout; all other views looked up here are required.
        if (typeIcon !=  null) {
            typeIcon.setImageResource(typeIconRes);
        }
        iconTwo = (ImageView) view.findViewById(R.id.iv_rank_two);
        iconThree = (ImageView) view.findViewById(R.id.iv_rank_there);
        nameOne = (TextView) view.findViewById(R.id.tv_name_one);
        nameTwo = (TextView) view.findViewById(R.id.tv_name_two);
        nameThree = (TextView) view.findViewById(R.id.tv_name_there);

        barOne = (ItemProgress) view.findViewById(R.id.rank_ip_bar_one);
        barTwo = (ItemProgress) view.findViewById(R.id.rank_ip_bar_two);
        barThree = (ItemProgress) view.findViewById(R.id.rank_ip_bar_there);
        barOne.setFontColor(App.getApplication().getResources().getColor(R.color.white));
        barTwo.setFontColor(App.getApplication().getResources().getColor(R.color.white));
        barThree.setFontColor(App.getApplication().getResources().getColor(R.color.white));

        iconOne.setOnClickListener(this);
        iconTwo.setOnClickListener(this);
        iconThree.setOnClickListener(this);
        barOne.setOnClickListener(this);
        barTwo.setOnClickListener(this);
        barThree.setOnClickListener(this);
    }

    /**
     * H5 items show a fixed start label; others draw the bar from the item's product_download
     * status and its key_product_info float value.
     */
    public void bindItem(HashMap item, ImageView iconView, TextView nameText, ItemProgress bar, boolean isH5) {
        imageLoader.displayImage2(iconView, AppUtils.asString(item.get("icon_url")), R.drawable.icon_default);
        nameText.setText(AppUtils.asString(item.get("title")));
        if (isH5) {
            bar.setText(activity.getResources().getString(R.string.download_begin));
        } else {
            GameDownloadHelper.updateProgressBackground(AppUtils.toInt(item.get("product_download")), AppUtils.getFloat(item.get("key_product_info")), bar, progressDrawable, normalDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rank_two:

                // Each case checks that the slot holds an item, so a card bound with fewer than
                // three entries ignores clicks on empty slots.
                if (rankItems.size() >= (RANK_SECOND + 1)) {
                    openDetail(rankItems.get(RANK_SECOND));
                }
                break;
            case R.id.rank_ip_bar_two:
                if (rankItems.size() >= (RANK_SECOND + 1)) {
                    openItem(RANK_SECOND, barTwo);
                }
                break;
            case R.id.iv_rank_one:
                if (rankItems.size() >= (RANK_FIRST + 1)) {
                    openDetail(rankItems.get(RANK_FIRST));
                }
                break;
            case R.id.rank_ip_bar_one:
                if (rankItems.size() >= (RANK_FIRST + 1)) {
                    openItem(RANK_FIRST, barOne);
                }
                break;
            case R.id.iv_rank_there:
                if (rankItems.size() >= (RANK_THIRD + 1)) {
                    openDetail(rankItems.get(RANK_THIRD));
                }
                break;
            case R.id.rank_ip_bar_there:
                if (rankItems.size() >= (RANK_THIRD + 1)) {
                    openItem(RANK_THIRD, barThree);
                }
                break;
        }
    }

    /**
     * Emulator mode is checked first, so in that mode even H5 items take the emulator path.
     */
    public void openItem(int index, ItemProgress progressBar) {
        HashMap<String, Object> item = rankItems.get(index);
        if (emuMode) { //模拟器
            // Builds the emulator game record with its download state, checks the emulator package
            // and version against it, then hands the click to the helper.
            EmuGameInfo lookup = GameDownloadHelper.applyDownloadState(GameDownloadHelper.toEmuGameInfo(item), downloadInfos);
            //模拟器状态
            String pck = (String) item.get("key_emu_pck");
            AppUtils.checkEmulator(activity, pck, lookup, AppUtils.toInt((String) item.get("key_emu_version")));
            GameDownloadHelper.handleEmuClick(lookup, activity);
        } else if ((Boolean) item.get("is_h5")) {
            //点击打开H5
            if (h5Helper == null) {
                h5Helper = new GameInfoDao();
            }
            // The game is saved as a local GameInfoDao record before the web view opens with the
            // item's url.
            h5Helper.save(GameDownloadHelper.toMyGameInfo(item));
            Bundle mBundle = new Bundle();
            mBundle.putString("key_h5_url", (String) item.get("url"));
            Intent mIntent = new Intent(activity, H5WebviewActivity.class);
            if (null != mBundle) {
                mIntent.putExtras(mBundle);
            }
            activity.startActivity(mIntent);
        } else {
            // Status is recomputed from the current maps before acting, since update may have
            // replaced downloadInfos since binding.
            GameDownloadHelper.setProductDownloadStatus(item, downloadInfos, keys, upgradeInfos, emuMode);
            boolean resume = GameDownloadHelper.handleProductAction(item, activity, downloadManager, resultCache, downloadInfos);
            // When the helper returns false, the bar is redrawn from the freshly recomputed status
            // fields.
            if (!resume) {
                GameDownloadHelper.updateProgressBackground(AppUtils.toInt(item.get("product_download")), AppUtils.getFloat(item.get("key_product_info")), progressBar, progressDrawable, normalDrawable);
            }
        }
    }

    private void openDetail(HashMap<String, Object> item) {
        Bundle bundle = new Bundle();
        // p_id and title must be present; calling toString on a missing value throws.
        bundle.putString("appid", item.get("p_id").toString());
        bundle.putString("appname", item.get("title").toString());
        AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
    }


    @Override
    public void update(Observable o, Object data) {
        //更新进度条
        if (data instanceof HashMap) {
            downloadInfos = (HashMap) data;
            for (Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
                String key = entry.getKey();
                DownloadInfo value = entry.getValue();
                // Downloads not shown on this card are skipped; shown ones are redrawn from the
                // stored progress level and a percent computed from total and current size.
                if (progressBars.containsKey(key)) {
                    GameDownloadHelper.updateProgressBackground(value.mProgressLevel, GameDownloadHelper.calcPercent(value.mTotalSize, value.mCurrentSize),
                            progressBars.get(key), true, progressDrawable, normalDrawable);
                }
            }

        }

    }
}
