/*
 * A ListView that implements NestedScrollingChild by passing every method to a
 * NestedScrollingChildHelper, so a nested-scrolling parent can be told about this list's scrolls
 * and flings. The helper is created in the only constructor, which also turns nested scrolling on,
 * but only on Lollipop and later.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>Title: 支持嵌套滚动的列表</p>
 *
 */
public class NestedListView extends ListView implements NestedScrollingChild{
    private final NestedScrollingChildHelper nestedScrollingHelper;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper must be assigned before setNestedScrollingEnabled runs below, because that
        // override uses it.
        nestedScrollingHelper = new NestedScrollingChildHelper(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop nothing here enables the helper, so its start and dispatch calls
            // return false until a caller turns it on.
            setNestedScrollingEnabled(true);
        }
    }
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Keeping the flag in the helper means the dispatch methods below check the same state.
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The helper finds and records an ancestor that accepts scrolling on the given axes; the
        // dispatch calls below report only while such an ancestor is recorded.
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
