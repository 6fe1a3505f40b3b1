/*
 * Lists rank categories from a RankCate list given at construction, each row showing a logo, a
 * count and the category name. getView inflates item_rank_cate only when no view is recycled and
 * caches the three child views in a holder stored as the row's tag. It rebinds every field on each
 * call, so recycled rows show no stale data.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.model.RankCate;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.List;

public class RankCateAdapter extends BaseAdapter {

    private Context context;
    private List<RankCate> rankCates;
    private ImageLoaderManager imageLoader;

    public RankCateAdapter(Context context, ImageLoaderManager imageLoader, List<RankCate> rankCates) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.rankCates = rankCates;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return rankCates == null ? 0 : rankCates.size();
    }

    @Override
    public Object getItem(int position) {
        return rankCates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankCateViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params declared on the layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_cate, null);
            holder = new RankCateViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.cate_logo);
            holder.content = (TextView) convertView.findViewById(R.id.cate_content);
            holder.name = (TextView) convertView.findViewById(R.id.cate_name);
            convertView.setTag(holder);
        } else {
            holder = (RankCateViewHolder) convertView.getTag();
        }
        // getView has no null check, so every entry in the list must be non-null.
        RankCate rankCate = rankCates.get(position);
        // icon_default is the fallback image when the logo cannot be shown.
        imageLoader.displayImage2(holder.logo, rankCate.logo, R.drawable.icon_default);
        // getNums is passed through AppUtils.asString, so a non-string count can still be shown.
        holder.content.setText(AppUtils.asString(rankCate.getNums()));
        holder.name.setText(rankCate.getCategoryname());
        return convertView;
    }
    private class RankCateViewHolder {
        private ImageView logo;
        private TextView content;
        private TextView name;
    }
}
