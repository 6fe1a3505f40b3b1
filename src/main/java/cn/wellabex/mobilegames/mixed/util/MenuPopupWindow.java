/*
 * Shows the menu items of a supplied adapter in a focusable popup sized to its content. A touch
 * listener on the inflated layout dismisses the popup when the finger is lifted above the top of
 * the list, and it consumes every touch it receives.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tingwan.android.R;

import cn.wellabex.mobilegames.mixed.adapter.MenuAdapter;

/**
 * 菜单弹框
 */
public class MenuPopupWindow extends PopupWindow {
    // 菜单栏适配器
    private MenuAdapter adapter;
    // 内容布局
    private View contentView;
    // 菜单栏列表
    private ListView listView;

    @SuppressLint("InflateParams")
    public MenuPopupWindow(final Activity activity, MenuAdapter adapter) {
        super(activity);
        this.adapter = adapter;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup window provides the container for the
        // view.
        contentView = inflater.inflate(R.layout.menu_listview, null);

        // 菜单栏
        listView = (ListView) contentView.findViewById(R.id.menu_listview);
        listView.setAdapter(this.adapter);

        // 布局
        setContentView(contentView);
        // 大小
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获取焦点
        setFocusable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the list's offset within its parent, and it is compared with the touch
                // y in the content view's coordinates. Only an ACTION_UP above that offset
                // dismisses the popup.
                int height = contentView.findViewById(R.id.menu_listview).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) { // 手指抬起时
                    if (y < height) { // 如果点击了列表框上方的区域，则让弹出框消失
                        dismiss();
                    }
                }
                // Returning true consumes the event even when nothing happens, so an ACTION_UP at
                // or below the list top leaves the popup open.
                return true;
            }
        });
    }

}
