/*
 * Uses a ready-made list of Views as list rows, one View per row, with the position as the item
 * id.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 把一组现成的View当作列表行, 每个View一行.
 */
public class ViewListAdapter extends BaseAdapter {

    private final List<View> views;

    public ViewListAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and the stored View is returned each time, so a row is never
        // rebuilt or recycled.
        return views.get(position);
    }
}
