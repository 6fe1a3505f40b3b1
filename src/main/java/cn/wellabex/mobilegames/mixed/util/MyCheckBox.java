/*
 * A CheckBox bound to one download id: a click reports that id and the resulting checked state to
 * the listener. The id defaults to 0, so both setters should be called on every bind.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 下载列表的选择框: 用户直接点它时把新的选中状态报告给监听器.
 * toggle()与setChecked()不报告, 由调用方自己处理.
 */
public class MyCheckBox extends CheckBox {

    private DownloadSelectListener selectListener;
    private long downloadId;

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectListener(DownloadSelectListener listener) {
        this.selectListener = listener;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public boolean performClick() {
        // super.performClick toggles the state first, so isChecked below is the new value.
        boolean handled = super.performClick();
        // With no listener set, a click only toggles the state.
        if (selectListener != null) {
            selectListener.onSelectionChanged(downloadId, isChecked());
        }
        return handled;
    }
}
