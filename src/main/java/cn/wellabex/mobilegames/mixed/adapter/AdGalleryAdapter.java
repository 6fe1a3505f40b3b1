/*
 * Supplies image views for a Gallery that scrolls through a list of AdApps without end. getCount
 * reports the largest int, and getItem and getView reduce the position modulo the list size, so
 * the ads repeat in order. getView builds one full-size FIT_XY ImageView for each view it is not
 * given and hands the ad's picture URL to ImageLoader.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.AdApps;

import java.util.List;

public class AdGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<AdApps> ads;

    public AdGalleryAdapter(Context context, List<AdApps> ads) {
        this.ads = ads;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE lets the gallery scroll as if it had no end, and the real
        // index is recovered with a modulo: with 3 ads, position 7 shows ads.get(1).
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // ads must hold at least one item, because the modulo divides by its size.
        return ads.get(position % ads.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;

        // 有缓存view直接获取
        if(null == convertView) {
            holder = new AdViewHolder();
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(lp);

            holder.image = image;

            image.setTag(holder);
            convertView = image;
        }else {
            holder = (AdViewHolder) convertView.getTag();
        }

        // Uses the same wrap as getItem, applied after the holder is resolved.
        position = position % ads.size();

        // 加载图片
        holder.image.setTag(null);
        ImageLoader.displayImage(ads.get(position).getPic(),holder.image);

        return convertView;
    }

    static class AdViewHolder {
        ImageView image;
    }
}
