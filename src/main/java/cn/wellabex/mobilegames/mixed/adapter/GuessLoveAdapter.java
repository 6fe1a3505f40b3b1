/*
 * Shows up to four SoftList entries as a name and a logo each. getCount caps the count at four.
 * getView inflates item_guess_love only when no view is recycled and keeps its two child views in
 * a holder stored as the view's tag. The logo is loaded through the ImageLoaderManager that the
 * caller passes in.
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

import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.List;

/**
 * GuessLoveAdapter 可能喜欢适配器
 */

public class GuessLoveAdapter extends BaseAdapter {

    private Context context;
    private List<SoftList> softLists;
    /**
     * Supplied by the caller rather than fetched here, and used for every logo load.
     */
    private ImageLoaderManager imageLoader;

    public GuessLoveAdapter(Context context, List<SoftList> softLists, ImageLoaderManager imageLoader) {
        this.context = context;
        this.softLists = softLists;
        this.imageLoader = imageLoader;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessLoveViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout parameters declared on the layout's root are not
            // applied. The lint warning for this is suppressed above.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guess_love, null);
            holder = new GuessLoveViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.soft_cate_name);
            holder.logo = (ImageView) convertView.findViewById(R.id.soft_cate_logo);
            convertView.setTag(holder);
        } else {
            holder = (GuessLoveViewHolder) convertView.getTag();
        }
        SoftList soft = softLists.get(position);
        // A null entry skips binding, so a recycled view keeps whatever it showed before.
        if (soft != null) {
            holder.name.setText(AppUtils.asString(soft.name));
            imageLoader.displayImage(holder.logo, soft.logo, R.drawable.icon_default);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return softLists.get(position);
    }

    @Override
    public int getCount() {
        // Caps the count at four: 7 items give 4, 2 give 2, and a null list gives 0. As a result
        // getItem and getView are asked only for positions below four.
        return softLists == null ? 0 : softLists.size() < 4 ? softLists.size() : 4;
    }


    private class GuessLoveViewHolder {
        private TextView name;
        private ImageView logo;
    }
}
