/*
 * Builds an expandable download view in which child rows reuse the flat list's row creation and
 * binding, so both levels read one cursor and its current position.
 */
package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.wellabex.mobilegames.mixed.util.DownloadSelectListener;

/**
 * Group rows come from the superclass, keyed on last_modified_timestamp. Child rows are delegated
 * to a DownloadListAdapter over the same cursor.
 */
public class DownloadTreeAdapter extends DownloadCursorAdapter {
    private DownloadListAdapter itemAdapter;
    public DownloadTreeAdapter(Context context, Cursor cursor, DownloadSelectListener listener) {
        // Throws IllegalArgumentException if the cursor lacks last_modified_timestamp. The
        // listener goes only to the child adapter, so selection callbacks come from child rows.
        super(context, cursor, cursor.getColumnIndexOrThrow("last_modified_timestamp"));
        itemAdapter = new DownloadListAdapter(context, cursor, listener);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a RelativeLayout; anything else is replaced by a
        // new item view.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            convertView = itemAdapter.createItemView();
        }
        // For an invalid child position the view is returned unbound and keeps whatever it showed
        // before.
        if (isValidChild(groupPosition, childPosition)) {
            itemAdapter.bindItemView(convertView);
        }
        return convertView;
    }
}
