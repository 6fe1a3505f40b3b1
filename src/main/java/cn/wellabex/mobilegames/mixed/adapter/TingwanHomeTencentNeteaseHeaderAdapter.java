/*
 * Shows a row of downloadable apps, each described by a HashMap of string keys, and keeps each
 * row's ItemProgress bar in step with download state held by UserSession. The constructor calls
 * initManagers, which registers the adapter as an observer of the session and takes the download
 * manager plus the session's download, upgrade and package collections. Each bind caches its
 * holder in holderMap under the package name, recomputes the item's status through
 * GameDownloadHelper and draws the bar. Session notifications carrying a HashMap reach update,
 * which redraws bars of visible, already bound rows; that path needs setRecyclerView with a
 * LinearLayoutManager.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TingwanHomeTencentNeteaseHeaderAdapter extends RecyclerView.Adapter<TingwanHomeTencentNeteaseHeaderAdapter.ViewHolder> implements Observer {
    private static final String TAG = "HomeHotGridViewAdapter";
    /**
     * Overwritten by every onCreateViewHolder, so it only refers to the most recently inflated
     * row.
     */
    private View headerView;
    /**
     * Maps package name to the holder last bound for it; entries are added or replaced during
     * binding and read by update and DownloadClickListener.
     */
    private Map<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();
    /**
     * Each map supplies the keys a row reads: packagename, title, p_id, thumb_url, icon_url,
     * download_count and app_size, plus product_download and key_product_info, which are read
     * after the status refresh.
     */
    private List<HashMap<String, Object>> dataList;
    private LayoutInflater inflater;
    private Context context;
    private HeaderItemClickListener itemClickListener;

    public interface HeaderItemClickListener {
        public void onItemClick(View view, int pos);
    }

    public void setItemClickListener(HeaderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_home_factory_header_item_bg)
        ImageView ivHomeFactoryHeaderItemBg;
        @BindView(R.id.iv_soft_logo)
        ImageView ivSoftLogo;
        @BindView(R.id.tv_item_app_name)
        TextView tvItemAppName;
        @BindView(R.id.tv_item_app_size)
        TextView tvItemAppSize;
        @BindView(R.id.ip_bar)
        ItemProgress ipBar;
        @BindView(R.id.soft_item_layout)
        RelativeLayout softItemLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ipBar.setFontColor(App.getApplication().getResources().getColor(R.color.white));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent as root but not attached, so the row gets layout params from
        // the RecyclerView while the RecyclerView itself adds it.
        headerView = inflater.inflate(R.layout.tingwan_home_item_recycleview_factory_header, parent, false);
        ViewHolder holder = new ViewHolder(headerView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public TingwanHomeTencentNeteaseHeaderAdapter(Context context, List<HashMap<String, Object>> data) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = data;
        this.context = context;
        // Runs last because initManagers reads the context set just above.
        initManagers();
    }

    private HashMap<String, DownloadInfo> downloadInfos;
    private HashMap<String, HashMap<String, Object>> extraInfos;
    private HashMap<String, UpgradeInfo> upgradeInfos;
    private ArrayList<String> pendingPackages;

    /**
     * The collections taken here are read later by every bind and click through
     * GameDownloadHelper.
     */
    public void initManagers() {
        UserSession session = UserSession.getInstance(context);
        session.addObserver(this);
        downloadManager = session.getDownloadManager();
        pendingPackages = session.getInstalledPackages();
        downloadInfos = session.getDownloadInfos();
        upgradeInfos = session.getUpgradeInfos();
        // Starts empty and is only handed to handleProductAction.
        extraInfos = new HashMap<String, HashMap<String, Object>>();
    }

    private DownloadManager downloadManager;

    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Detaching removes the observer again, so notifications stop after a detach until the
        // next attach.
        UserSession.getInstance(context).addObserver(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        UserSession.getInstance(context).deleteObserver(this);
    }

    /**
     * 下载进度更新回调
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only HashMap payloads are handled; the payload replaces downloadInfos, so later binds
        // and clicks use the newest download state.
        if (data instanceof HashMap) {
            downloadInfos = (HashMap<String, DownloadInfo>) data;
            for (Map.Entry<String, DownloadInfo> entry : downloadInfos
                                          .entrySet()) {
                String key = entry.getKey();
                // Packages that were never bound have no holder and are skipped.
                if (holderMap.containsKey(key)) {
                    DownloadInfo value = entry.getValue();
                    // indexOfPackage gives -1 for a package no longer in dataList, and
                    // findViewByPosition yields no view for positions outside the visible range.
                    View view = findViewByPosition(indexOfPackage(key));
                    if (view != null) {
                        ItemProgress butProcess = (ItemProgress) view
                                                          .findViewById(R.id.ip_bar);
                        // The percent comes from the total and current sizes, and true is passed
                        // here where binding passes false.
                        GameDownloadHelper.updateProgressViewDefault(
                                value.mProgressLevel,
                                GameDownloadHelper.calcPercent(value.mTotalSize, value.mCurrentSize),
                                butProcess, true);
                    }
                }
            }
        }
    }

    /**
     * Converts an adapter position to a child index by subtracting the first visible position:
     * with rows 3 to 6 visible, index 5 maps to getChildAt(2). It returns null without a
     * RecyclerView, with a layout manager that is not a LinearLayoutManager, or for a position
     * outside the visible range.
     */
    public View findViewByPosition(int index) {
        if (recyclerView == null) return null;
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        int children = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        View view = null;
        if ((index <= last) && (index >= children)) {
            view = recyclerView.getChildAt(index - children);
        }
        return view;
    }

    /**
     * Returns the position of the first item whose packagename matches, or -1 when none does.
     */
    private int indexOfPackage(String packageName) {
        for (HashMap<String, Object> hashmap : dataList) {
            String pk = AppUtils.asString(hashmap.get("packagename"));
            if (pk.equals(packageName))
                return dataList.indexOf(hashmap);
        }
        return -1;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HashMap<String, Object> item = this.dataList.get(position);
        ViewHolder viewHolder;
        // Both branches store the holder, so the map ends up holding the holder most recently
        // bound for the package.
        if (!holderMap.containsKey(item.get("packagename"))) {
            viewHolder = holder;
            holderMap.put((String) item.get("packagename"), viewHolder);
        } else {
            viewHolder = holder;
            holderMap.put((String) item.get("packagename"), viewHolder);
        }
        viewHolder.ipBar.setTag(item.get("packagename"));

        // Status is refreshed from the shared maps before anything is drawn, so the bar below
        // reflects the latest state.
        GameDownloadHelper.setProductDownloadStatus(item, downloadInfos, pendingPackages, upgradeInfos);
        ImageLoader.displayImage(AppUtils.asString(item.get("thumb_url")), R.drawable.icon_default, R.drawable.icon_default, viewHolder.ivHomeFactoryHeaderItemBg, 32, 25);
        ImageLoader.loadImage(context, AppUtils.asString(item.get("icon_url")), R.drawable.icon_default, R.drawable.icon_default, viewHolder.ivSoftLogo);
        // The size is appended after a space only when app_size is non-empty, so an item with
        // app_size "12M" shows the formatted count followed by " 12M", and one with null or ""
        // shows the count alone.
        viewHolder.tvItemAppSize.setText(AppUtils.formatCount(AppUtils.asString(item.get("download_count")), "次下载") + (!TextUtils.isEmpty((String) item.get("app_size")) ? " " + (String) item.get("app_size") : ""));
        viewHolder.tvItemAppName.setText((String) item.get("title"));

        viewHolder.ivHomeFactoryHeaderItemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives p_id and title converted to strings.
                Intent detailIntent = new Intent(context, SoftDetailActivity.class);
                detailIntent.putExtra("appid", item.get("p_id").toString());
                detailIntent.putExtra("appname", item.get("title").toString());
                context.startActivity(detailIntent);
            }
        });

        viewHolder.ipBar.setOnClickListener(new DownloadClickListener(item));
        GameDownloadHelper.updateProgressViewDefault(AppUtils.toInt(item.get("product_download")), AppUtils.getFloat(item.get("key_product_info")),
                viewHolder.ipBar, false);
    }

    /**
     * Non-static, so each click reads the adapter's current maps, download manager and holderMap
     * rather than copies taken at bind time.
     */
    public class DownloadClickListener implements View.OnClickListener {
        private HashMap<String, Object> itemData;

        public DownloadClickListener(HashMap<String, Object> itemData) {
            this.itemData = itemData;
        }

        @Override
        public void onClick(View view) {
            // Recomputing status before handleProductAction lets the action see state that changed
            // since the row was bound.
            GameDownloadHelper.setProductDownloadStatus(itemData, downloadInfos, pendingPackages, upgradeInfos);
            // When handleProductAction returns false, the bar is redrawn from the refreshed item
            // state using the holder cached for this package.
            if (!GameDownloadHelper.handleProductAction(itemData, context, downloadManager, extraInfos, downloadInfos)) {
                // The bar is taken from holderMap rather than from the clicked view, using the
                // holder cached for this package at bind time.
                GameDownloadHelper.updateProgressViewDefault(AppUtils.toInt(itemData.get("product_download")),
                        AppUtils.getFloat(itemData.get("key_product_info")),
                        holderMap.get(AppUtils.asString(itemData.get("packagename"))).ipBar, false);
            }
        }
    }

}
