/*
 * Joins several list adapters into one so a single list view shows them one after another. Each
 * positional method walks the adapters in order, subtracting each one's count until the position
 * falls inside an adapter, then delegates with that local position. View types are shifted by the
 * type counts of earlier adapters so types from different adapters never collide.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class MergeAdapter extends BaseAdapter {
    private List<ListAdapter> adapters = new ArrayList();

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter, int index) {
        adapters.add(index, adapter);
        notifyDataSetChanged();
    }

    /**
     * Wraps the view in a one-item ViewListAdapter so it takes part in the position walk like any
     * other adapter.
     */
    public void addView(View view) {
        List<View> list = new ArrayList<>(1);
        list.add(view);
        addAdapter(new ViewListAdapter(list));
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            position -= size;
        }
        // Positions past the total fall through to null here; the id and type methods return 0
        // instead.
        return null;
    }

    public int getCount() {
        int total = 0;
        for (Adapter adapter : adapters) {
            total += adapter.getCount();
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter adapter : adapters) {
            total += adapter.getViewTypeCount();
        }
        // At least one type is reported, because a list view rejects a count below one and with no
        // adapters the sum is 0.
        return Math.max(total, 1);
    }

    public int getItemViewType(int position) {
        // Example: A has 3 items and 2 types, B has 4 items and 1 type; position 5 skips A (5-3=2,
        // type offset 2) and returns 2 plus B's type for its item 2.
        int type = 0;
        for (ListAdapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return type + adapter.getItemViewType(position);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return 0;
    }

    public long getItemId(int position) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItemId(position);
            }
            position -= size;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        for (Adapter adapter : adapters) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
