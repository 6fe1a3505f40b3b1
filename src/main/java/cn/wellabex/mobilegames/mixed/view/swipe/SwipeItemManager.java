/*
 * Keeps every SwipeLayout the adapter binds and, while the mode is Single, closes all the others
 * whenever one finishes opening. bindView finds the layout by the id the adapter gives for that
 * position and installs an open listener on it, which the layout calls back once its drag settles
 * fully open.
 */
package cn.wellabex.mobilegames.mixed.view.swipe;

import android.view.View;

import cn.wellabex.mobilegames.mixed.view.swipe.adapters.RecyclerSwipeAdapter;
import cn.wellabex.mobilegames.mixed.view.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理一个适配器的全部滑动行: 单选模式下打开一行会关闭其余行.
 */
public class SwipeItemManager {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> layouts = new HashSet<SwipeLayout>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** 在onBindViewHolder里调用, 登记该行的SwipeLayout */
    public void bindView(View itemView, int position) {
        View view = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(view instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) view;
        // Recycled rows are bound again and again; add returns false for a layout already held, so
        // its listener is installed only once.
        if (layouts.add(layout)) {
            layout.setSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    // The mode is read when the open happens, so a later setMode also governs
                    // listeners installed earlier.
                    if (mode == Attributes.Mode.Single) {
                        closeAllExcept(opened);
                    }
                }
            });
        }
    }

    public void closeAllItems() {
        // null equals no registered layout, so every one of them is closed.
        closeAllExcept(null);
    }

    private void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : layouts) {
            if (layout != keep) {
                layout.close();
            }
        }
    }
}
