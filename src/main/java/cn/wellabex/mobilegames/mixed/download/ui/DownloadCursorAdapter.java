/*
 * Splits cursor rows into day groups by the date column and maps a group and child index to a
 * cursor position. The constructor walks the cursor once, recording the row where each new day
 * starts. isValidChild uses neighbouring entries as group bounds and moves the shared cursor, so
 * callers read the row only after it returns true.
 */
package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按日期分组的下载列表: 组是游标中日期列相同的一天的连续行, 子项是组内各行.
 * 游标需已按日期排序.
 */
public abstract class DownloadCursorAdapter {

    private final Cursor cursor;
    /** 每组第一行在游标中的位置, 末尾多一项为游标行数 */
    private final List<Integer> groupStarts = new ArrayList<Integer>();

    public DownloadCursorAdapter(Context context, Cursor cursor, int dateColumnIndex) {
        this.cursor = cursor;
        Calendar c = Calendar.getInstance();
        int lastDay = -1;
        int row = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), row++) {
            c.setTimeInMillis(cursor.getLong(dateColumnIndex));
            // Key is year times 1000 plus day of year, which never exceeds 366, so each key is
            // unique. For example, day 45 of 2024 gives 2024045.
            int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            if (day != lastDay) {
                groupStarts.add(row);
                lastDay = day;
            }
        }
        // The closing entry bounds the last group. An empty cursor leaves only [0], which means
        // zero groups.
        groupStarts.add(row);
    }

    /**
     * 子项存在时把游标移到该行并返回true
     */
    public boolean isValidChild(int group, int child) {
        // With starts [0, 3, 5], group 1 child 1 gives position 4, which is below 5 and valid.
        // Child 2 gives 5, which is rejected.
        if (group < 0 || group >= groupStarts.size() - 1 || child < 0
                || groupStarts.get(group) + child >= groupStarts.get(group + 1)) {
            return false;
        }
        return cursor.moveToPosition(groupStarts.get(group) + child);
    }

    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                      View convertView, ViewGroup parent);
}
