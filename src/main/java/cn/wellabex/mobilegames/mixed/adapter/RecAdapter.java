/*
 * Binds a list of maps into rows with a logo, a name, an intro line and a download progress bar.
 * It observes UserSession so that download progress is drawn into rows that are on screen. Each
 * row has a key: its packagename, or its url after enableUrlKey, and holders maps that key to the
 * views last bound for it. update() finds the row index with indexOfKey, the on-screen child with
 * getViewAt, and repaints that child's bar. Taps on the logo open the detail screen, and taps on
 * the bar run the product-download or emulator flow.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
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
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class RecAdapter extends RecyclerView.Adapter implements Observer {
    private final static String TAG = "HomeHotGridViewAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<HashMap<String, Object>> data;
    private ImageLoaderManager imageManager;
    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;
    /**
     * Installed package names taken from the session in init and passed on when download status is
     * worked out.
     */
    private ArrayList<String> keys;
    /**
     * 下载进度
     */
    private HashMap<String, DownloadInfo> downloadInfos;
    /**
     * 需要更新的应用的信息
     */
    private HashMap<String, UpgradeInfo> upgradeInfos;
    private OnItemClickListener itemClickListener;
    /**
     * Key to the ViewHolder whose view fields were filled most recently for that key. It is filled
     * in bindHolder and read by update and the click listener.
     */
    private Map<String, ViewHolder> holders = new HashMap<>();
    /**
     * A new empty map per adapter, created in init and handed to handleProductAction on each bar
     * tap.
     */
    private HashMap<String, HashMap<String, Object>> resultCache;
    /**
     * Default row layout; the three-argument constructor replaces it.
     */
    private int layoutId = R.layout.home_rec_item;
    private boolean showSize = false;
    /**
     * Chooses which map field is the row key. bindHolder, indexOfKey and DownloadClickListener all
     * read this flag, so they agree on the key.
     */
    private boolean useUrlKey = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecAdapter(Context context, List<HashMap<String, Object>> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        imageManager = ImageLoaderManager.getInstance(context);
        init();
    }

    public RecAdapter(Context context, List<HashMap<String, Object>> data, int layoutId) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        imageManager = ImageLoaderManager.getInstance(context);
        init();
        // layoutId is read only in createHolder, so setting it after init has no effect on init.
        this.layoutId = layoutId;
    }

    public void enableUrlKey() {
        // Call this before rows are bound, because keys already stored in holders were built from
        // packagename.
        this.useUrlKey = true;
    }

    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        // Without this, getViewAt returns null and update repaints nothing.
        this.recyclerView = recyclerView;
    }

    /**
     * 接收到任务状态更新的通知
     */
    @Override
    public void update(Observable observable, Object data) {

        // A map payload is taken as download progress by key. An Integer payload is accepted and
        // ignored.
        if (data instanceof HashMap) {
            // Replaces the stored map, so later binds and bar taps read this newest progress.
            downloadInfos = (HashMap<String, DownloadInfo>) data;

            Set<Map.Entry<String, DownloadInfo>> sets = downloadInfos.entrySet();
            for (Map.Entry<String, DownloadInfo> entry : sets) {
                String key = entry.getKey();
                // Only keys that have been bound at least once are repainted; other downloads in
                // the map are skipped.
                if (holders.containsKey(key)) {
                    DownloadInfo downloadInfo = entry.getValue();
                    View view = getViewAt(indexOfKey(key));
                    if (view != null) {
                        ItemProgress progressBar = (ItemProgress) view.findViewById(R.id.ip_bar);
                        // The percent comes from calcPercent, using the total and current sizes in
                        // the download info.
                        float percent = GameDownloadHelper.calcPercent(downloadInfo.mTotalSize, downloadInfo.mCurrentSize);
                        GameDownloadHelper.updateProgressView(downloadInfo.mProgressLevel, percent, progressBar, true);
                    }
                }
            }
        } else if (data instanceof Integer) {
        }
    }

    /**
     * Turns an adapter position into an on-screen child by subtracting the first visible position.
     * For example, if the first visible row is 3 and the position is 5, the result is
     * getChildAt(2). It returns null when no RecyclerView is set, when the layout manager is not a
     * LinearLayoutManager, or when the row is off screen.
     */
    public View getViewAt(int position) {
        View view = null;

        if (recyclerView == null) {
            return null;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (position <= ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() && position >= firstPosition) {
            view = recyclerView.getChildAt(position - firstPosition);
        }
        return view;
    }


    /**
     * Scans data in order and compares the same field that bindHolder uses as the key. It returns
     * the first matching index, or -1 when no row matches.
     */
    private int indexOfKey(String key) {
        for (HashMap hashMap : data) {
            String url = "";
            if (useUrlKey) {
                url = AppUtils.asString(hashMap.get("url"));
            } else {
                url = AppUtils.asString(hashMap.get("packagename"));
            }
            if (url.equals(key)) {
                return data.indexOf(hashMap);
            }
        }
        return -1;

    }

    /**
     * Handles a tap on a row's progress bar, using the map it was built with.
     */
    public class DownloadClickListener implements View.OnClickListener {
        private HashMap<String, Object> data;

        public DownloadClickListener(HashMap<String, Object> data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            if (useUrlKey) {
                // In url mode the map is turned into an EmuGameInfo carrying the current download
                // state. The emulator is then checked using key_emu_pck and key_emu_version, and
                // the tap goes through the emulator flow.
                EmuGameInfo info = GameDownloadHelper.applyDownloadState(GameDownloadHelper.toEmuGameInfo(data), downloadInfos);
                String key = (String) data.get("key_emu_pck");
                AppUtils.checkEmulator(context, key, info, AppUtils.toInt((String) data.get("key_emu_version")));
                GameDownloadHelper.handleEmuClick(info, context);
            } else {
                // Refreshes the status fields in the map from downloads, installed packages and
                // upgrades, so handleProductAction sees the current state.
                GameDownloadHelper.setProductDownloadStatus(data, downloadInfos, keys, upgradeInfos);
                if (!GameDownloadHelper.handleProductAction(
                        data, context, downloadManager, resultCache, downloadInfos)) {
                    // When handleProductAction returns false, the bar is repainted from the map's
                    // product_download and key_product_info. It uses the holder stored under the
                    // packagename key, which matches the key used outside url mode.
                    GameDownloadHelper.updateProgressView(
                            AppUtils.toInt(data.get("product_download")),
                            AppUtils.getFloat(data.get("key_product_info")),
                            holders.get(AppUtils.asString(data.get("packagename"))).progressBar);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // data has no null check here, so it must not be null.
        return data.size();
    }

    /**
     * The view inflated most recently by createHolder; bindHolder gives it to each new ViewHolder
     * it stores in holders.
     */
    private View itemView;

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        this.itemView = itemView = inflater.inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.logo = (ImageView) itemView.findViewById(R.id.iv_soft_logo);
        viewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_item_app_name);
        viewHolder.introView = (TextView) itemView.findViewById(R.id.tv_item_app_intro);
        viewHolder.progressBar = (ItemProgress) itemView.findViewById(R.id.ip_bar);
        return viewHolder;
    }

    public void setShowSize(boolean show) {
        showSize = show;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        final HashMap<String, Object> map = data.get(position);
        String key = "";
        if (useUrlKey) {
            key = AppUtils.asString(map.get("url"));
        } else {
            key = AppUtils.asString(map.get("packagename"));
        }

        ViewHolder viewHolder = null;
        if (!holders.containsKey(key)) {
            // The first time a key is bound, a new holder object is stored for it. Its view fields
            // are pointed below at the views of the holder being bound.
            viewHolder = new ViewHolder(itemView);
            holders.put(key, viewHolder);
        } else {
            viewHolder = holders.get(key);
        }

        final ViewHolder vh = viewHolder;

        // These four lines point the stored holder for this key at the views now showing it. A
        // recycled view then updates the right row when its bar is tapped later.
        vh.introView = (TextView) holder.itemView.findViewById(R.id.tv_item_app_intro);
        vh.nameView = (TextView) holder.itemView.findViewById(R.id.tv_item_app_name);
        vh.progressBar = (ItemProgress) holder.itemView.findViewById(R.id.ip_bar);
        vh.logo = (ImageView) holder.itemView.findViewById(R.id.iv_soft_logo);

        // Tags the bar with the row key.
        vh.progressBar.setTag(key);
        // Writes the current download status into the map before product_download and
        // key_product_info are read at the end of this method.
        GameDownloadHelper.setProductDownloadStatus(map, downloadInfos, keys, upgradeInfos);
        // The logo's tag holds the URL it last loaded, so a rebind with the same icon does not
        // load the image again.
        if (!AppUtils.asString(map.get("icon_url")).equals(vh.logo.getTag())) {
            imageManager.displayImage2(vh.logo, AppUtils.asString(map.get("icon_url")), R.drawable.icon_default);
            vh.logo.setTag(AppUtils.asString(map.get("icon_url")));
        }
        vh.nameView.setText((String) map.get("title"));
        // With showSize set, the intro joins the category and the app size; otherwise it shows
        // only the category.
        if (showSize) {
            vh.introView.setText(AppUtils.joinInfo(AppUtils.asString(map.get("category_name")),
                    AppUtils.asString(map.get("app_size"))));
        } else {
            vh.introView.setText(AppUtils.asString(map.get("category_name")));
        }

        vh.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // p_id and title must be present in the map, because toString is called on them.
                bundle.putString("appid", map.get("p_id").toString());
                bundle.putString("appname", map.get("title").toString());
                // context is cast to Activity here, so this adapter must be built with an Activity
                // context for logo taps to work.
                AppUtils.startActivity((Activity) context, SoftDetailActivity.class, bundle);
            }
        });

        vh.progressBar.setOnClickListener(new DownloadClickListener(map));

        // Paints the bar from the status fields that setProductDownloadStatus filled in above.
        GameDownloadHelper.updateProgressView(AppUtils.toInt(map.get("product_download")),
                AppUtils.getFloat(map.get("key_product_info")), vh.progressBar);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called by both constructors. It registers this adapter as a session observer and takes the
     * download manager, installed packages, download map and upgrade map from the session.
     */
    public void init() {
        UserSession session = UserSession.getInstance(context);
        session.addObserver(this);
        downloadManager = session.getDownloadManager();
        keys = session.getInstalledPackages();
        downloadInfos = session.getDownloadInfos();
        upgradeInfos = session.getUpgradeInfos();
        resultCache = new HashMap<>();
    }

    /**
     * Stops progress updates while the RecyclerView is off the window and starts them again when
     * it returns.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            UserSession.getInstance(context).addObserver(RecAdapter.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            UserSession.getInstance(context).deleteObserver(RecAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers again here, because onDetachedFromRecyclerView removes the registration made
        // in init.
        UserSession.getInstance(context).addObserver(this);
        recyclerView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        // Removes the window listener and the session observer together, so a detached adapter
        // gets no more updates.
        UserSession.getInstance(context).deleteObserver(this);
    }

    /**
     * Fields are filled by createHolder or bindHolder, not by the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView nameView;
        TextView introView;
        ItemProgress progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
