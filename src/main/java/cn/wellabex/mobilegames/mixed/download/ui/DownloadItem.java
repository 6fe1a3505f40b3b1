/*
 * Renders a horizontal download row whose left strip acts as a selection checkmark. A touch that
 * starts and ends inside that strip flips the row's MyCheckBox and passes the download id and the
 * new checked state to the DownloadSelectListener. setDownloadId and setSelectListener must be
 * called, and inflation must be finished, before such a touch arrives. Other touches go to the
 * normal LinearLayout handling.
 */
package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.wellabex.mobilegames.mixed.util.DownloadSelectListener;
import cn.wellabex.mobilegames.mixed.util.MyCheckBox;

import com.tingwan.android.R;

public class DownloadItem extends LinearLayout {
    /**
     * Strip width in pixels, shared by all rows; -1 means not yet read, so only the first row
     * constructed loads the dimension resource.
     */
    private static float checkmarkAreaSize = -1;

    private boolean checkmarkPressed = false;
    private long downloadId;
    private MyCheckBox checkBox;
    private DownloadSelectListener selectListener;

    public DownloadItem(Context context) {
        super(context);
        initLayout();
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        if (checkmarkAreaSize == -1) {
            checkmarkAreaSize = getResources().getDimensionPixelSize(R.dimen.checkmark_area);
        }

        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the child exists only after inflation; toggleSelection needs it.
        checkBox = (MyCheckBox) findViewById(R.id.download_checkbox);
    }

    public void setDownloadId(long id) {
        downloadId = id;
    }

    public void setSelectListener(DownloadSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * With a 48 px strip, a down at x=20 and an up at x=30 toggles, while an up at x=60 only
     * clears the pressed flag. Handled events return true without reaching super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean needRepaint = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getX() < checkmarkAreaSize) {
                    checkmarkPressed = true;
                    needRepaint = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                checkmarkPressed = false;
                break;

            case MotionEvent.ACTION_UP:
                if (checkmarkPressed && ev.getX() < checkmarkAreaSize) {
                    // Toggle current selection.
                    toggleSelection();
                    needRepaint = true;
                }
                // Clear transient state.
                checkmarkPressed = false;
                break;
        }

        if (needRepaint) {
            postInvalidate();
        } else {
            needRepaint = super.onTouchEvent(ev);
        }

        return needRepaint;
    }


    private void toggleSelection() {
        checkBox.toggle();
        selectListener.onSelectionChanged(downloadId, checkBox.isChecked());
    }
}
