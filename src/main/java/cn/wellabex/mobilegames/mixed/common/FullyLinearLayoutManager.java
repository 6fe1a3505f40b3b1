/*
 * Lays out a list at its full content height inside a scrolling parent: auto-measure sizes the
 * RecyclerView to all its items, and vertical scrolling is turned off.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在可滚动头部里的列表用: 按内容撑开全部高度, 自身不再纵向滚动.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false leaves vertical drags to the enclosing scroll container.
        return false;
    }
}
