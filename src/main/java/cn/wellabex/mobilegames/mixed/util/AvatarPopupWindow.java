/*
 * Builds a full-width popup from a layout with four buttons, and every button sends its click to
 * the one listener the caller passes in, so the caller tells the buttons apart by view id.
 * Anchoring, showing and dismissing are left to the caller.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tingwan.android.R;

/**
 * 更换头像的底部弹框: 拍照, 从相册选择, 系统默认头像, 取消. 各按钮的点击交给调用方的监听器.
 */
public class AvatarPopupWindow extends PopupWindow {

    private static final int[] BUTTON_IDS = {R.id.btn_take_photo, R.id.btn_pick_photo_from_album,
            R.id.btn_pick_photo_from_default, R.id.btn_cancel_dialog};

    @SuppressLint("InflateParams")
    public AvatarPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        // Inflated with a null parent because a popup window has no parent view; the lint warning
        // for this is suppressed above.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.avatar_popup_window, null);
        for (int id : BUTTON_IDS) {
            contentView.findViewById(id).setOnClickListener(listener);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent, so only the layout draws; a non-null background drawable is what lets
        // outside touches dismiss the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
