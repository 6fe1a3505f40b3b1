/*
 * Reuses list row views across rebinds. obtain returns the holder stored in a recycled row's tag
 * and updates its position, or inflates a new row and stores the new holder in that row's tag.
 * getViewById then searches the row for each child id once and caches the result, so rebinding a
 * recycled row avoids repeated tree searches.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的视图缓存: 行视图只填充一次, 按id查找过的子视图缓存起来, 持有者存在行视图的tag里.
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View itemView;
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.position = position;
        // Storing the holder in the tag is what lets obtain recognise this row when the adapter
        // passes it back as convertView.
        itemView.setTag(this);
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null convertView, or one whose tag is not a holder, leads to a new inflation instead
        // of a failed cast. layoutId is not compared, so a recycled row is reused as it is.
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
        return new CommonViewHolder(context, parent, layoutId, position);
    }

    public View getViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getItemView() {
        return itemView;
    }

    public int getPosition() {
        return position;
    }
}
