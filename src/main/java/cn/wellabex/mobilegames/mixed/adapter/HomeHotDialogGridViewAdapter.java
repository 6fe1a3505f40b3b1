/*
 * Shows map-backed app entries as grid cells in which tapping the logo toggles whether the entry
 * is selected. The constructor seeds the selection from entries whose "key_is_check" flag is true.
 * Each logo click adds or removes its entry and calls notifyDataSetChanged so the cells bind
 * again. bindView then sets the check icon's enabled state from whether the entry is currently in
 * the selection. getSelectedItems returns this live list, so callers also see later toggles.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeHotDialogGridViewAdapter extends BaseListAdapter<HashMap<String, Object>>{
    private static final String TAG = "HomeHotDialogGridViewAdapter";
    private Activity activity;
    /**
     * Entries are matched with HashMap equality, which compares contents, so two entries with
     * identical keys and values count as one selection.
     */
    private List<HashMap<String, Object>> selectedItems = new ArrayList<HashMap<String, Object>>();
    
    public HomeHotDialogGridViewAdapter(Activity context, List<HashMap<String, Object>> lists, int layoutId) {
        super(context, lists, layoutId);
        activity = context;
        for (HashMap<String, Object> item : lists) {
            boolean isCheck = AppUtils.toBoolean(item.get("key_is_check"));
            if (isCheck) {
                selectedItems.add(item);
            }
        }
    }
    public List<HashMap<String, Object>> getItems(){
        return items;
    }

    /**
     * Replaces the backing list without notifying the view and without rescanning "key_is_check",
     * so selectedItems keeps whatever entries were selected before the swap.
     */
    public void setItems(List<HashMap<String, Object>> items){
        this.items = items;
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    @Override
    public void bindView(CommonViewHolder holder, HashMap<String, Object> item) {
        // A new SelectionHolder is made on every bind, and its selected flag is a snapshot of
        // membership taken at that moment.
        SelectionHolder holders = new SelectionHolder(selectedItems.contains(item));
        
        holders.logoView = (ImageView) holder.getViewById(R.id.iv_soft_logo);
        holders.nameView = (TextView) holder.getViewById(R.id.tv_item_app_name);
        holders.checkIcon = (ImageView) holder.getViewById(R.id.iv_selected);
        holders.introView = (TextView) holder.getViewById(R.id.tv_item_app_intro);
        ImageLoader.displayImage(AppUtils.asString(item.get("icon_url")), holders.logoView);
        holders.nameView.setText((String) item.get("title"));
        holders.introView.setText(AppUtils.asString(item.get("app_size")));
        // A fresh listener captures this entry, so a recycled cell's logo always toggles the entry
        // the cell now shows.
        holders.logoView.setOnClickListener(new SelectClickListener(item));
        // Selection is shown through the icon's enabled state rather than its visibility.
        holders.checkIcon.setEnabled(holders.selected);
    } 
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // 正在追加的那一项走父类绑定，其余位置取得复用的视图后同样绑定当前数据
        if (parent.getChildCount() == position) {
             return super.getView(position, convertView, parent);
        } else {
            CommonViewHolder viewHolder = CommonViewHolder.obtain(
                    context,
                    convertView,
                    parent,
                    layoutId,
                    position);
            bindView(viewHolder, items.get(position));
            return viewHolder.getItemView();
        } 
    }
    public List<HashMap<String, Object>> getSelectedItems() {
        return selectedItems;
    }

    /** 加载网络图片, 加载中与失败时显示defaultRes */
    public static void loadImage(ImageView imageView, String url, int defaultRes) {
        ImageLoader.loadImage(imageView.getContext(), url, defaultRes, defaultRes, imageView);
    }
    
    /**
     * A per-bind bundle of the cell's views plus the selection snapshot; it is not kept after
     * bindView returns.
     */
    private class SelectionHolder {
        ImageView logoView;
        ImageView checkIcon;
        TextView nameView;
        TextView introView;
        boolean selected = false;
        
        public SelectionHolder(boolean status) {
            this.selected = status;
        }
    }
    
    public class SelectClickListener implements View.OnClickListener {
        private HashMap<String, Object> item;

        public SelectClickListener(HashMap<String, Object> item) {
            this.item = item;
        }
        
        @Override
        public void onClick(View v) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            
            // Notifying makes visible cells call getView again, which reads the updated selection
            // into each check icon.
            notifyDataSetChanged();
        }
    }
}
