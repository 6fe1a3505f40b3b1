/*
 * Puts a white ListView in a full-width popup and feeds it the caller's adapter and item-click
 * listener. The caller anchors and shows the popup, and getListView gives it the list afterwards.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 分类下拉框: 在选择按钮下方列出分类, 点击某项交给调用方的监听器.
 */
public class CategoryPopup extends PopupWindow {

    private final ListView listView;

    public CategoryPopup(Activity activity, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        super(activity);
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the list takes key events and the back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public ListView getListView() {
        return listView;
    }
}
