/*
 * Shows related games in a grid of logo and name cells, and opens SoftDetailActivity for a game
 * when its logo is tapped. bindView keys a holder cache by each game's download URL for emulator
 * games or its source URL otherwise. It skips reloading a logo whose URL already matches the
 * ImageView's tag. getView does the full bind only when the parent's child count equals the
 * requested position. Each tap posts a PauseVideoEvent on the default EventBus before the activity
 * starts.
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
import cn.wellabex.mobilegames.mixed.data.PauseVideoEvent;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏首页GridView适配器
 */
public class RelatedGameGridAdapter extends BaseListAdapter<SoftList> {

    private final static String TAG = "HomeHotGridViewAdapter";

    // 适配器上下文
    private Activity activity;

    private ImageLoaderManager imageLoader;

    /**
     * Maps a game's URL to the holder last used for it. Entries are only added, never removed
     * here, and games sharing a URL share one holder.
     */
    private Map<String, HomeHotViewHolder> holderCache = new HashMap<>();

    public RelatedGameGridAdapter(Activity activity, List<SoftList> items, int layoutId) {
        super(activity, items, layoutId);
        this.activity = activity;
        imageLoader = ImageLoaderManager.getInstance(context);
    }

    public void updateItems(List<SoftList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<SoftList> getItems() {
        return items;
    }

    /**
     * Unlike updateItems, this does not refresh the grid.
     */
    public void setItems(List<SoftList> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void bindView(CommonViewHolder holder, SoftList soft) {
        String s1 = "";
        // The cache key comes from getDownurl for emulator games and from getSourceurl for all
        // others.
        if (soft.isEmu) {
            s1 = AppUtils.asString(soft.getDownurl());
        } else {
            s1 = AppUtils.asString(soft.getSourceurl());
        }
        HomeHotViewHolder viewHolder;
        if (holderCache.containsKey(s1)) {
            viewHolder = holderCache.get(s1);
        } else {
            viewHolder = new HomeHotViewHolder();
            holderCache.put(s1, viewHolder);
        }
        // The view references are reassigned on every bind, so a cached holder always points at
        // the cell being bound now.
        viewHolder.logo = (ImageView) holder.getViewById(R.id.iv_soft_logo);
        viewHolder.name = (TextView) holder.getViewById(R.id.tv_item_app_name);

        // The logo URL is kept as the ImageView's tag after a load, and a rebind that finds the
        // same URL skips the load. For example, binding the same game twice to one cell loads its
        // logo only once.
        if (!AppUtils.asString(soft.getLogo()).equals(viewHolder.logo.getTag())) {
            imageLoader.displayImage2(viewHolder.logo, AppUtils.asString(soft.getLogo()), R.drawable.icon_default);
            viewHolder.logo.setTag(AppUtils.asString(soft.getLogo()));
        }

        viewHolder.name.setText(soft.getName());

        // A new listener is made on each bind and captures this game, so a reused cell opens the
        // game it now shows.
        viewHolder.logo.setOnClickListener(new SoftClickListener(soft));
    }

    public class SoftClickListener implements View.OnClickListener {

        private SoftList soft;

        public SoftClickListener(SoftList soft) {
            this.soft = soft;
        }

        @Override
        public void onClick(View v) {
            // The pause event is posted before the detail screen starts, so any subscriber can
            // stop video playback first.
            org.greenrobot.eventbus.EventBus.getDefault().post(new PauseVideoEvent());
            Bundle bundle = new Bundle();
            // SoftDetailActivity receives the game's id and name under the keys appid and appname.
            bundle.putString("appid", soft.getId());
            bundle.putString("appname", soft.getName());
            AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
        }
    }

    private class HomeHotViewHolder {
        ImageView logo;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The full bind through super.getView runs only when the parent holds exactly `position`
        // children. Any other call gets the view from CommonViewHolder.obtain without calling bindView.
        if (parent.getChildCount() == position) {
            return super.getView(position, convertView, parent);
        }
        return CommonViewHolder.obtain(context, convertView, parent, layoutId, position).getItemView();
    }
}
