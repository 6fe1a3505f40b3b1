/*
 * Supplies a list view with one row per gift content entry, each row showing the entry's trimmed
 * title and its text. getView inflates a row only when no recycled view is passed in, and stores
 * the row's two text views in a holder kept as the view's tag so later binds skip the lookups.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.model.GiftPackContentInfo;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPackAdapter extends BaseAdapter {

    private List<GiftPackContentInfo> giftList;
    private Context context;

    public GiftPackAdapter(Context mContext, List<GiftPackContentInfo> mGiftList) {
        // Null arguments fall back to the application context and an empty list, so getCount then
        // returns 0 instead of failing.
        context = mContext != null ? mContext : App.getApplication();
        giftList = mGiftList != null ? mGiftList : new ArrayList<GiftPackContentInfo>();
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an id follows an entry only while the list stays unchanged.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GiftViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, which is why the InflateParams lint check is
            // suppressed on this method.
            convertView = LayoutInflater.from(context).inflate(R.layout.tingwan_gift_item_list_content, null);
            holder = new GiftViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_gift_content_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_gift_content);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        GiftPackContentInfo gift = giftList.get(position);
        holder.titleView.setText(gift.getTitle().trim());
        holder.contentView.setText(gift.getText());

        return convertView;
    }

    private class GiftViewHolder {
        private TextView titleView;
        private TextView contentView;
    }
}
