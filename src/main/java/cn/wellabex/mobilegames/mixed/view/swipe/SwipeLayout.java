/*
 * Slides a row's last child left over its first child with ViewDragHelper, clamped between 0 and
 * minus the first child's measured width. surfaceOffset, written by the drag callback and by
 * close, is where the surface sits: onLayout places it there so a relayout keeps the drag, and
 * getOpenStatus reads it. Touches go to the helper only with at least two children. On release,
 * velocity or the halfway point picks open or closed, and the listener is told once dragging goes
 * idle fully open.
 */
package cn.wellabex.mobilegames.mixed.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑的列表行: 第一个子视图是藏在行后面、靠右的按钮区(如删除), 最后一个子视图是行本身.
 * 向左拖动行露出按钮区, 松手时按位置或速度打开或关闭.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    /** 行的当前水平偏移, 0为关闭, -按钮区宽度为打开 */
    private int surfaceOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dragCallback is a field initializer, which runs after super and before this body, so it
        // is already set here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    private View getSurfaceView() {
        // With fewer than two children both accessors return null and the view acts as a plain
        // FrameLayout.
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        if (surfaceOffset == 0) {
            return Status.Close;
        }
        // Example with a 200 px button area: Open at -200, Close at 0, Middle anywhere from -199
        // to -1.
        return surfaceOffset == -getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        View surface = getSurfaceView();
        // smoothSlideViewTo returns true only when motion is needed; the posted frame calls
        // computeScroll, which keeps settling until it is done.
        if (surface != null && dragHelper.smoothSlideViewTo(surface, -getDragDistance(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface == null || surfaceOffset == 0) {
            return;
        }
        // Before the first layout there is nothing to animate, so the offset is set directly and
        // applied by the next onLayout.
        if (isLaidOut() && dragHelper.smoothSlideViewTo(surface, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surfaceOffset = 0;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        // The button area is pinned to the right edge at its measured width and never moves; only
        // the surface shifts over it.
        bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, height);
        // The surface keeps the full width, shifted by surfaceOffset: offset -200 on a width of
        // 1080 lays it from -200 to 880.
        surface.layout(surfaceOffset, 0, surfaceOffset + width, height);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getSurfaceView() != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getSurfaceView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Keeps a scrolling parent from taking the gesture away once the row is being dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with 200 px: left 50 becomes 0, -350 becomes -200, -120 stays -120.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps the offset in step during both drag and settle, so a relayout mid-motion does
            // not snap the row back.
            surfaceOffset = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward fling opens and any rightward fling closes; with no velocity the
            // halfway point decides, e.g. -120 with 200 px is past -100 and opens.
            boolean open = xvel < 0 || (xvel == 0 && surfaceOffset < -getDragDistance() / 2);
            dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Reported only when motion stops at exactly the open offset, so a row left closed or
            // halfway does not close the others.
            if (state == ViewDragHelper.STATE_IDLE && getOpenStatus() == Status.Open && swipeListener != null) {
                swipeListener.onOpen(SwipeLayout.this);
            }
        }
    };
}
