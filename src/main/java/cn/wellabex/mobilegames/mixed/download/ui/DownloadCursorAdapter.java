package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按日期分组的下载列表: 组是游标中日期列相同的一天的连续行, 子项是组内各行.
 * 游标需已按日期排序.
 */
public abstract class DownloadCursorAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected Cursor cursor;
    private final int dateColumnIndex;
    /** 每组第一行在游标中的位置, 末尾多一项为游标行数 */
    private final List<Integer> groupStarts = new ArrayList<Integer>();

    public DownloadCursorAdapter(Context context, Cursor cursor, int dateColumnIndex) {
        this.context = context;
        this.cursor = cursor;
        this.dateColumnIndex = dateColumnIndex;
        buildGroups();
    }

    private void buildGroups() {
        groupStarts.clear();
        int lastDay = -1;
        int row = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), row++) {
            int day = dayOf(cursor.getLong(dateColumnIndex));
            if (day != lastDay) {
                groupStarts.add(row);
                lastDay = day;
            }
        }
        groupStarts.add(row);
    }

    private static int dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 子项存在时把游标移到该行并返回true
     */
    public boolean isValidChild(int group, int child) {
        if (group < 0 || group >= getGroupCount() || child < 0 || child >= getChildrenCount(group)) {
            return false;
        }
        return cursor.moveToPosition(groupStarts.get(group) + child);
    }

    @Override
    public int getGroupCount() {
        return groupStarts.size() - 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupStarts.get(groupPosition + 1) - groupStarts.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        cursor.moveToPosition(groupStarts.get(groupPosition));
        return DateFormat.getDateFormat(context).format(cursor.getLong(dateColumnIndex));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return isValidChild(groupPosition, childPosition) ? cursor : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupStarts.get(groupPosition) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (!(convertView instanceof TextView)) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
