/*
 * Binds a grid of hot H5 games to item views through BaseListAdapter and CommonViewHolder. Each
 * item is a HashMap read by keys such as "icon_url", "title", "download_count", "url" and "p_id".
 * bindView fills the icon, title and launch-count line, then attaches two listeners that capture
 * that item's map. The progress button saves the game through GameInfoDao and opens
 * H5WebviewActivity on its URL, while the logo opens SoftDetailActivity with the item's id and
 * title. One GameInfoDao is shared by all launch taps; it is created on the first tap and reused
 * after that.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.HashMap;
import java.util.List;

public class HomeHotGridAdapter extends BaseListAdapter<HashMap<String, Object>> {

    private static final String TAG = "HomeHotGridViewAdapter";

    private Activity activity;
    /**
     * Null until the first H5 launch tap creates it; later taps from any item reuse the same
     * instance.
     */
    private GameInfoDao h5Helper;

    public HomeHotGridAdapter(Activity activity, List<HashMap<String, Object>> data,
                              int resource) {
        super(activity, data, resource);
        this.activity = activity;
    }

    /**
     * Stores the caller's list reference as is and redraws at once.
     */
    public void setData(List<HashMap<String, Object>> data) {
        this.items = data;
        notifyDataSetChanged();

    }

    public List<HashMap<String, Object>> getData() {
        return items;
    }

    /**
     * Stores the list without notifying, so until notifyDataSetChanged runs the grid may still
     * show rows built from the old list.
     */
    public void setDataWithoutNotify(List<HashMap<String, Object>> data) {
        this.items = data;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void bindView(CommonViewHolder helper, HashMap<String, Object> info) {
        // A fresh ViewHolder is built on every bind and used only inside this method; each view is
        // looked up again through the CommonViewHolder.
        ViewHolder holderView = new ViewHolder();
        holderView.progressBar = (ItemProgress) helper.getViewById(R.id.ip_bar);
        holderView.logo = (ImageView) helper.getViewById(R.id.iv_soft_logo);
        holderView.name = (TextView) helper.getViewById(R.id.tv_item_app_name);
        holderView.intro = (TextView) helper.getViewById(R.id.tv_item_app_intro);
        ImageLoader.displayImage(AppUtils.asString(info.get("icon_url")), R.drawable.icon_default, R.drawable.icon_default,
                holderView.logo, 24 * 1, 10);
        holderView.name.setText((String) info.get("title"));
        // The intro line joins a fixed H5 label with the "download_count" value formatted by
        // AppUtils.formatCount and given a launch-count suffix.
        holderView.intro.setText("H5游戏" + " | " + AppUtils.formatCount(AppUtils.asString(info.get("download_count")), "次启动"));
        holderView.progressBar.setText(activity.getResources().getString(R.string.download_begin));
        // Both listeners are replaced on every bind, so a recycled view always acts on the map of
        // the item it now shows.
        holderView.progressBar.setOnClickListener(new H5ClickListener(info));
        holderView.logo.setOnClickListener(new SoftDetailClickListener(info));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView runs only when the position equals the parent's current child count. Any
        // other position returns the CommonViewHolder item view directly, and this method does not
        // call bindView for it.
        if (parent.getChildCount() == position) {
            return super.getView(position, convertView, parent);
        }
        CommonViewHolder holder = CommonViewHolder.obtain(this.context, convertView, parent, layoutId,
                position);
        View view = holder.getItemView();
        return view;
    }

    private class ViewHolder {
        ImageView logo;
        TextView name;
        TextView intro;
        ItemProgress progressBar;
    }

    public class H5ClickListener implements View.OnClickListener {
        private HashMap<String, Object> info;

        public H5ClickListener(HashMap<String, Object> info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            if (h5Helper == null) {
                h5Helper = new GameInfoDao();
            }
            // The game is saved through the DAO before the web view activity is started.
            h5Helper.save(GameDownloadHelper.toMyGameInfo(info));
            Bundle bundle = new Bundle();
            bundle.putString("key_h5_url", (String) info.get("url"));
            Intent intent = new Intent(context, H5WebviewActivity.class);
            if (bundle != null) intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public class SoftDetailClickListener implements View.OnClickListener {
        private HashMap<String, Object> info;

        public SoftDetailClickListener(HashMap<String, Object> info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // toString() is called on the raw map values, so a tap on an item missing "p_id" or
            // "title" throws NullPointerException.
            bundle.putString("appid", info.get("p_id").toString());
            bundle.putString("appname", info.get("title").toString());
            AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
        }
    }
}
