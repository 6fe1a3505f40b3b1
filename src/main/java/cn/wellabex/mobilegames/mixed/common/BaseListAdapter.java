/*
 * Base for list adapters that use a single row layout. getView gets a CommonViewHolder for the row
 * and then calls the subclass's bindView with the item at that position.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局列表适配器的基类: 子类只需在bindView里把一项数据绑定到CommonViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected int layoutId;

    public BaseListAdapter(Context context, int layoutId) {
        // Starts with an empty ArrayList, so getCount is 0 until items are set.
        this(context, new ArrayList<T>(), layoutId);
    }

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem on a null list throws.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.obtain(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }

    public abstract void bindView(CommonViewHolder holder, T item);
}
