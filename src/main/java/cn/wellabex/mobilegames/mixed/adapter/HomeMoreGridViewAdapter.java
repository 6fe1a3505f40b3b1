/*
 * Binds the home "more" list: each row shows a game with a gift badge, tags, a summary and a
 * download control. A section header with a title, a one-line description and a more arrow appears
 * when the entry has a non-empty "more_title". The constructor calls initData, which subscribes
 * the adapter to UserSession and loads the download manager, installed packages, download map and
 * upgrade map. getView binds every row through bindItem, which stops early while a MyListView
 * parent is measuring. On progress updates, update() maps each package name to a list position
 * with findPosition and asks the ItemViewProvider for that row's view, so progress is drawn only
 * on rows the provider returns.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.view.MyListView;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeMoreGridViewAdapter extends BaseListAdapter<HashMap<String, Object>> implements Observer{
    private static final String TAG = "HomeHotGridViewAdapter";

    private Activity activity;
    private DownloadManager downloadManager;
    private ImageLoaderManager imageLoader;
    
    private ArrayList<String> packageNames;
    private HashMap<String, DownloadInfo> downloadInfos;
    private HashMap<String, HashMap<String, Object>> cachedItems;
    private HashMap<String, UpgradeInfo> upgrades;
    /**
     * These fields are shared across rows; each bind that shows a header reassigns them to that
     * row's header views.
     */
    private TextView titleView;
    private TextView descView;
    private ImageView moreIcon;
    
    /**
     * Holders are keyed by package name, the same value bindItem puts on each progress bar's tag.
     */
    private Map<String, ViewHolder> holders = new HashMap<String, ViewHolder>();
   
    // 这里传递一个接口对象，如果更新的时候存在 观察者就会被调用
    // 通过接口返回一个view，给observer更新
    private ItemViewProvider viewProvider;
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public HomeMoreGridViewAdapter(Context context, List<HashMap<String, Object>> lists, int layoutId,ItemViewProvider viewProvider) {
        super(context, lists, layoutId); 
        this.activity = (Activity) context;
        imageLoader = ImageLoaderManager.getInstance(this.context);
        // The provider may be null, in which case update() draws no progress at all.
        this.viewProvider=viewProvider;
        initData();
    }
    
    public void setViewProvider(ItemViewProvider viewProvider){
    	this.viewProvider=viewProvider;
    }

    public void setItems(List<HashMap<String, Object>> products){
        this.items = products; 
        // Creates a holder for each package name not seen before and keeps the existing ones.
        for (HashMap<String, Object> p : products) {
            if(!holders.containsKey(p.get("packagename"))){
                holders.put((String)p.get("packagename"), new ViewHolder());
            }
        }
        // Posting to the UI thread lets setItems be called from a background thread; on the UI
        // thread itself the runnable runs immediately.
        activity.runOnUiThread(new Runnable() {  
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
     
    public List<HashMap<String, Object>> getItems(){
        return items;
    }
    
    public void setItemsNoNotify(List<HashMap<String, Object>> products){
        this.items = products; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the other grid adapters, every position is bound on each call, whether or not the
        // view was recycled.
        CommonViewHolder holder = CommonViewHolder.obtain( context, convertView, parent, layoutId, position);
        HashMap<String, Object> product = getItem(position);
        bindItem(holder, product, parent);
        return holder.getItemView();
    }
      
    /**
     * Left empty: binding happens in bindItem, which also needs the parent to detect measuring.
     */
    @Override
    public void bindView(CommonViewHolder holder, HashMap<String, Object> product) { 
       
       
    }
    
    public void bindItem(CommonViewHolder holder, HashMap<String, Object> product, ViewGroup parent){
       
        ViewHolder holders = null;
        
        final String packageName = (String)product.get("packagename");
        if(this.holders.containsKey(packageName)){
            holders = this.holders.get(packageName);
        }else{
            holders = new ViewHolder();
            this.holders.put(packageName, holders);
        }
        holders.progressBar = (ItemProgress) holder.getViewById(R.id.home_more_ip_bar);  
        holders.logoView = (ImageView) holder.getViewById(R.id.iv_soft_logo);
        holders.nameView = (TextView) holder.getViewById(R.id.tv_item_app_name);
        holders.introView = (TextView) holder.getViewById(R.id.tv_item_app_intro);
        holders.rightView = (TextView) holder.getViewById(R.id.center_right);
        holders.tagView = (FlowTagView) holder.getViewById(R.id.tagView); 
        holders.centerView = (TextView) holder.getViewById(R.id.center_center);
        holders.titleContainer = holder.getViewById(R.id.home_more_title);
        
        holders.giftIcon = (ImageView) holder.getViewById(R.id.iv_is_gift);
        
        holders.separateView = holder.getViewById(R.id.separate_view);
        holders.itemLayout = (RelativeLayout) holder.getViewById(R.id.rl_item);  
        
        holders.progressBar.setTag(product.get("packagename"));  
        // The header and separator are shown only when "more_title" is non-empty; the description
        // comes from "more_one_word".
        if(TextUtils.isEmpty(AppUtils.asString(product.get("more_title")))){
        	holders.separateView.setVisibility(View.GONE);
            holders.titleContainer.setVisibility(View.GONE);
        }else{
        	holders.separateView.setVisibility(View.VISIBLE);
            holders.titleContainer.setVisibility(View.VISIBLE);
            titleView=(TextView)holders.titleContainer.findViewById(R.id.nav_title);
            descView=(TextView)holders.titleContainer.findViewById(R.id.home_title_des);
            moreIcon=(ImageView)holders.titleContainer.findViewById(R.id.nav_more);
            moreIcon.setVisibility(View.VISIBLE);
            titleView.setText(AppUtils.asString(product.get("more_title")));
            descView.setText(AppUtils.asString(product.get("more_one_word")));
        } 
        
        // 列表正在测量时不绑定数据
        if(parent instanceof MyListView && ((MyListView) parent).measuring){
            return;
        } 
        
        
        GameDownloadHelper.setProductDownloadStatus(product, downloadInfos, packageNames, upgrades);
       
        if( !AppUtils.asString(product.get("icon_url")).equals(holders.logoView.getTag())){
            imageLoader.displayImage2(holders.logoView, AppUtils.asString(product.get("icon_url")), R.drawable.icon_default);
            holders.logoView.setTag(AppUtils.asString(product.get("icon_url"))); 
        } 
        
        // The entry must contain a Boolean "is_gift".
        if( (Boolean)product.get("is_gift")){
            holders.giftIcon.setVisibility(View.VISIBLE);
        }else{
            holders.giftIcon.setVisibility(View.GONE);
        }

        holders.nameView.setText((String) product.get("title")); 
        holders.introView.setText(AppUtils.asString(product.get("briefsummary")));    
        String tag_str =AppUtils.asString(product.get("tagname"));
        String app_size =AppUtils.asString(product.get("app_size"));
        
        String []tags=null;
        // Tags come from "tagname": empty gives an empty array, "RPG,Action" gives ["RPG",
        // "Action"], and "RPG" gives ["RPG"]. The app size is shown in every case.
        if(TextUtils.isEmpty(tag_str)){
            tags=new String[]{};
            holders.tagView.setTags(tags).setAppSize(app_size).show();  
        }else{
            if(tag_str.indexOf(",")!=-1){
                tags=tag_str.split(",");
            }else{
                tags=new String[]{tag_str};
            }
            holders.tagView.setTags(tags).setAppSize(app_size).show();
        }
        
        // New listeners capture the current product so that clicks on a recycled row act on the
        // game it now shows.
        holders.progressBar.setOnClickListener(new DownloadClickListener(product));
        holders.itemLayout.setOnClickListener(new DetailClickListener(product));
        holders.titleContainer.setOnClickListener(new MoreClickListener(product));
        
        GameDownloadHelper.updateProgressView(
                AppUtils.toInt(product.get("product_download")),
                AppUtils.getFloat(product.get("key_product_info")),
                holders.progressBar);
    }
    @Override
    public void update(Observable observable, Object data) {
        // Updates are ignored until a list is set. Integer payloads do nothing.
        if (data instanceof HashMap<?, ?> && items != null) {
            downloadInfos = (HashMap<String, DownloadInfo>) data; 
            for (final Map.Entry<String, DownloadInfo> entry : downloadInfos.entrySet()) {
                String packageName = entry.getKey();
                final DownloadInfo info = entry.getValue();
               
                View itemView = null;
            	if(viewProvider!=null){
            		// For a package that is not in the list, the provider is asked for position
            		// -1.
            		itemView = viewProvider.getItemView(findPosition(packageName));
            	}
            	// Rows with no view are skipped; they pick up the new state on their next bind
            	// through setProductDownloadStatus.
            	if(itemView!=null){
            		final ItemProgress progress = (ItemProgress) itemView.findViewById(R.id.home_more_ip_bar);
            		GameDownloadHelper.updateProgressView( 
                            info.mProgressLevel, 
                            GameDownloadHelper.calcPercent(info.mTotalSize, info.mCurrentSize),
                            progress,
                            true);
				} 
                
            }
        } else if (data instanceof Integer) {
        
        }
    }
    
    /**
     * Returns the index of the first entry whose "packagename", as a string, equals the given
     * name, or -1 if there is none.
     */
    private int findPosition(String packageName) {
        int index = -1;
        for (HashMap<String, Object> item : items) {
            if (AppUtils.asString(item.get("packagename")).equals(packageName)) {
                index = items.indexOf(item);
                break;
            }
    
        }
        return index;
   }
  
    private class ViewHolder {
        ImageView logoView; 
        ImageView giftIcon;
        TextView nameView;
        TextView introView;
        TextView centerView;
        TextView rightView;
        ItemProgress progressBar; 
        View separateView;
        View titleContainer;
        RelativeLayout itemLayout;
        FlowTagView tagView;
    }
    
    public class DownloadClickListener implements View.OnClickListener {
        private HashMap<String, Object> item;

        public DownloadClickListener(HashMap<String, Object> item) {
            this.item = item;
        }
        
        @Override
        public void onClick(View v) {
                GameDownloadHelper.setProductDownloadStatus(item, downloadInfos, packageNames, upgrades);
                // When handleProductAction returns false, the bar is redrawn from the product
                // status just refreshed from the session maps.
                if (!GameDownloadHelper.handleProductAction(item, activity, downloadManager, cachedItems, downloadInfos)) {
                    GameDownloadHelper.updateProgressView(
                            AppUtils.toInt(item.get("product_download")),
                            AppUtils.getFloat(item.get("key_product_info")),
                            holders.get(AppUtils.asString(item.get("packagename"))).progressBar);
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
    
    public class MoreClickListener implements View.OnClickListener {
        private HashMap<String, Object> item;

        public MoreClickListener(HashMap<String, Object> item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            UserSession userSession=UserSession.getInstance(activity);
            // The category and title are stored in the session and the list screen is opened with
            // no extras, so these values reach it only through UserSession.
            userSession.selectCategory(AppUtils.asString(item.get("more_cname")));
            userSession.setTitle(AppUtils.asString(item.get("more_title")));
            AppUtils.startActivity(activity, GameListActivity.class);
        }
    }
    /**
     * Called from the constructor, so every instance is a session observer from the start.
     */
    private void initData() {
        
        UserSession session = UserSession.getInstance(context);
        session.addObserver(this);
        downloadManager = session.getDownloadManager();
        packageNames = session.getInstalledPackages();
        downloadInfos = session.getDownloadInfos();
        upgrades = session.getUpgradeInfos();
        cachedItems = new HashMap<String, HashMap<String, Object>>();
    }
    
    /**
     * Lets update() reach a row's current view by list position; it returns null when that
     * position has no view to update.
     */
    public interface ItemViewProvider{
    	View getItemView(int position);
    }
}
