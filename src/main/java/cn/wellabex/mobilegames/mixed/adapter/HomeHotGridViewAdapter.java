/*
 * Fills grid cells for "hot" games with an icon, a title, a subtitle and a download progress
 * control, and observes the session to redraw download progress. initData registers the adapter as
 * a UserSession observer and loads the download manager, installed packages, download map and
 * upgrade map; until it runs those fields are null. bindView caches one ViewHolder per key, using
 * the url for emulator games and the package name otherwise, and tags the progress bar with that
 * key. update() finds the holder by the same key and redraws only while the bar still carries that
 * tag. Progress-bar clicks go through GameDownloadHelper, and logo clicks open the detail screen.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.UserSession;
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

public class HomeHotGridViewAdapter extends BaseListAdapter<HashMap<String, Object>> implements Observer {
    private static final String TAG = "HomeHotGridViewAdapter";
    private Activity activity; 
    private DownloadManager downloadManager;
    private ImageLoaderManager imageLoader;
    /**
     * Selects the subtitle: when true, "BT游戏 | " followed by the app size; otherwise the category
     * name.
     */
    private Boolean btGame = false;
    
    private ArrayList<String> packageNames;
    private HashMap<String, DownloadInfo> downloadInfos;
    /**
     * Created only in initData and passed unchanged to GameDownloadHelper.handleProductAction.
     */
    private HashMap<String, HashMap<String, Object>> cachedItems;
    private HashMap<String, UpgradeInfo> upgrades;
    
    /**
     * Holders are keyed by game, not by position. Each bind overwrites a holder's view references,
     * so a key always points at the cell that most recently showed that game.
     */
    private Map<String, ViewHolder> holders = new HashMap<String, ViewHolder>();
    
    public HomeHotGridViewAdapter(Activity context, List<HashMap<String, Object>> lists, int layoutId) {
        super(context, lists, layoutId);
        activity = context; 
        imageLoader = ImageLoaderManager.getInstance(context);
    }
    
    public void setItems(List<HashMap<String, Object>> products){
        this.items = products; 
        notifyDataSetChanged();
    }
    
    
    public List<HashMap<String, Object>> getItems(){
        return items;
    }
    
    /**
     * Unlike setItems, this does not redraw; the caller must notify when ready.
     */
    public void setItemsNoNotify(List<HashMap<String, Object>> products){
        this.items = products;
        
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    @Override
    public void bindView(CommonViewHolder holder, HashMap<String, Object> product) {
        
        String hashUrl = null;
        // The entry must contain a Boolean "key_is_emu"; it decides whether the url or the package
        // name is the cache and tag key.
        if((Boolean)product.get("key_is_emu")){
            hashUrl = AppUtils.asString(product.get("url"));
        }else{
            hashUrl = AppUtils.asString(product.get("packagename"));
        }
        
        ViewHolder holders = null; 
        if(this.holders.containsKey(hashUrl)){
            holders = this.holders.get(hashUrl);
        }else{
            holders = new ViewHolder();
            this.holders.put(hashUrl, holders); 
        }
        
        holders.progressBar = (ItemProgress) holder.getViewById(R.id.ip_bar);  
        holders.logoView = (ImageView) holder.getViewById(R.id.iv_soft_logo);
        holders.nameView = (TextView) holder.getViewById(R.id.tv_item_app_name);
        holders.introView = (TextView) holder.getViewById(R.id.tv_item_app_intro);
        // The tag lets update() detect recycling. When a cell is rebound to another game, its
        // bar's tag changes, so the previous game's holder, which still points at this bar, fails
        // the tag check.
        holders.progressBar.setTag(hashUrl);
        // The current download, install and upgrade maps are applied to the product before this
        // method reads "product_download" and "key_product_info" at the end.
        GameDownloadHelper.setProductDownloadStatus(product, downloadInfos, packageNames, upgrades);
       
        // The icon is requested only when its url differs from the logo's tag, so binding the same
        // game again does not reload the image; the tag is set after the request.
        if( !AppUtils.asString(product.get("icon_url")).equals(holders.logoView.getTag())){
           
            imageLoader.displayImage2(holders.logoView, AppUtils.asString(product.get("icon_url")), R.drawable.icon_default);
            holders.logoView.setTag(AppUtils.asString(product.get("icon_url"))); 
        }
        
        holders.nameView.setText((String) product.get("title")); 
        if (btGame) {
            holders.introView.setText("BT游戏 | " + AppUtils.asString(product.get("app_size"))); 
        } else {
            holders.introView.setText(AppUtils.asString(product.get("category_name")));  
        }
        
        holders.progressBar.setOnClickListener(new DownloadClickListener(product));
        holders.logoView.setOnClickListener(new DetailClickListener(product));
        // Sets the initial bar state from the product map; later changes arrive through update().
        GameDownloadHelper.updateProgressView(
                AppUtils.toInt(product.get("product_download")),
                AppUtils.getFloat(product.get("key_product_info")),
                holders.progressBar);
    } 
    
    @Override
    public void update(Observable observable, Object data) {
        // A HashMap payload replaces downloadInfos entirely, and only entries with a live,
        // matching holder are redrawn. Integer payloads do nothing.
        if (data instanceof HashMap<?, ?>) {
            downloadInfos = (HashMap<String, DownloadInfo>) data; 
            for (final Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
                String tag = entry.getKey();  
                final DownloadInfo info = entry.getValue();
               
                if(holders.containsKey(tag) && holders.get(tag).progressBar.getTag().equals(tag)){
                    final int status = info.mProgressLevel; 
                    // The percentage comes from total and current size; the status passed along is
                    // the download's progress level.
                    final float p = GameDownloadHelper.calcPercent(info.mTotalSize, info.mCurrentSize); 
                    GameDownloadHelper.updateProgressView( 
                            status,
                            p,
                            holders.get(tag).progressBar,
                            true);
                }
            }
        } else if (data instanceof Integer) {
        
        }
    }
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // 只有正在追加的那一项走完整绑定，其余位置只取得复用的视图
        if (parent.getChildCount() == position) {
             return super.getView(position, convertView, parent);
        } else {
            return CommonViewHolder.obtain(
                    context,
                    convertView,
                    parent,
                    layoutId,
                    position).getItemView();
        } 
    }
    
    private class ViewHolder {
        ImageView logoView;      
        TextView nameView;
        TextView introView;
        ItemProgress progressBar;
    }
    
    public class DownloadClickListener implements View.OnClickListener {
        private HashMap<String, Object> item;

        public DownloadClickListener(HashMap<String, Object> item) {
            this.item = item;
        }
        
        @Override
        public void onClick(View v) {
            // For emulator games, an EmuGameInfo is built from the entry and the download state is
            // applied to it. The required emulator package and version are then checked, and the
            // click is handled as an emulator game.
            if((Boolean)item.get("key_is_emu")){
                
                EmuGameInfo gameInfo = GameDownloadHelper.applyDownloadState(GameDownloadHelper.toEmuGameInfo(item), downloadInfos);
                final String emuPackage = (String) item.get("key_emu_pck");
                final String version = (String) item.get("key_emu_version");
                // The version string from "key_emu_version" is converted with AppUtils.toInt
                // before the emulator check.
                AppUtils.checkEmulator(context, emuPackage,gameInfo, AppUtils.toInt(version));
                GameDownloadHelper.handleEmuClick(gameInfo, context);
                
            }else{
                GameDownloadHelper.setProductDownloadStatus(item, downloadInfos, packageNames, upgrades);
                // When handleProductAction returns false, the bar is redrawn from the refreshed
                // product status. The holder is looked up by package name, which matches the key
                // bindView uses for non-emulator games.
                if (!GameDownloadHelper.handleProductAction(item, activity, downloadManager, cachedItems, downloadInfos)) {
                    GameDownloadHelper.updateProgressView(
                            AppUtils.toInt(item.get("product_download")),
                            AppUtils.getFloat(item.get("key_product_info")),
                            holders.get(AppUtils.asString(item.get("packagename"))).progressBar);
                }
            }
        }
    }
    
    public class DetailClickListener implements View.OnClickListener {
        private HashMap<String, Object> item;

        public DetailClickListener(HashMap<String, Object> item) {
            this.item = item;
        }
        
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Both "p_id" and "title" must be present, since toString is called on them directly.
            bundle.putString("appid", item.get("p_id").toString());
            bundle.putString("appname", item.get("title").toString());
            AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
        }
    }
    
      
    
    public void setBtGame(Boolean btGame) {
        this.btGame = btGame;
    }
    
    /**
     * Must run before binding or clicks rely on session data; it also subscribes this adapter to
     * session updates.
     */
    public void initData() {
        
        UserSession session = UserSession.getInstance(context);
        session.addObserver(this);
        downloadManager = session.getDownloadManager();
        packageNames = session.getInstalledPackages();
        downloadInfos = session.getDownloadInfos();
        upgrades = session.getUpgradeInfos();
        cachedItems = new HashMap<String, HashMap<String, Object>>();
    }
}
