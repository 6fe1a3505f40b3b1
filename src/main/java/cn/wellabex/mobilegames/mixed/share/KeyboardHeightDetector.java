/*
 * Watches the activity's content view for global layout passes and reports when the window's
 * visible display frame changes width or height, passing the new size, the previous size and their
 * signed difference. attach binds the content view and registers. register and unregister may be
 * called again around the lifecycle, and unregister zeroes the remembered size, so the next layout
 * reports a change from zero. Subclasses override the protected handlers to react themselves.
 */
package cn.wellabex.mobilegames.mixed.share;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightDetector {

    private View rootView;
    private KeyboardListener<View> listener;
    private Rect visibleFrame = new Rect();
    private int lastWidth;
    private int lastHeight; // last visible frame width and height, in pixels

    // listens for layout changes
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkLayout();
        }
    };

    public void attach(Activity activity, KeyboardListener<View> listener) {
        bind(activity.findViewById(android.R.id.content), listener);
    }

    // inject a root view to detect its layout changes
    private void bind(View rootView, KeyboardListener<View> listener) {
        this.rootView = rootView;
        this.listener = listener;
        register();
    }

    // common lifecycle methods

    public void register() {
        if (rootView != null) {
            // Removing first keeps repeated register calls from adding the same listener twice.
            unregister();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void unregister() {
        if (rootView != null) {
            //noinspection deprecation
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            reset();
        }
    }

    private void reset() {
        lastWidth = 0;
        lastHeight = 0;
    }

    /**
     * Compares the frame with the stored size and stores any new value. Example: stored height
     * 1800, frame now 900, so differHeight is -900 and 900 is stored; a shrinking frame always
     * gives a negative difference.
     */
    private void checkLayout() {
        int oldWidth = lastWidth;
        int oldHeight = lastHeight;

        // get visible frame
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int width = visibleFrame.width();
        int height = visibleFrame.height();

        //differences
        int differWidth = width - oldWidth;
        int differHeight = height - oldHeight;

        // update if width has changed
        if (width != oldWidth) {
            lastWidth = width;
            onWidthChanged(width, oldWidth, differWidth, rootView);
        }

        // update if height has changed
        if (height != oldHeight) {
            lastHeight = height;
            onHeightChanged(height, oldHeight, differHeight, rootView);
        }

    }

    // input handlers

    protected void onWidthChanged(int width, int oldWidth, int differ, View view) {
        if (listener != null) {
            listener.onWidthChanged(width, oldWidth, differ, rootView);
        }
    }

    protected void onHeightChanged(int height, int oldHeight, int differ, View view) {
        if (listener != null) {
            listener.onHeightChanged(height, oldHeight, differ, rootView);
        }
    }
}
