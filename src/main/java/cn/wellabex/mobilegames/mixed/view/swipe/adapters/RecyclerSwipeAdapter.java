/*
 * Base adapter owning one SwipeItemManager built with this adapter, so bindView can ask
 * getSwipeLayoutResourceId for each row's layout id; setMode only forwards to that manager.
 */
package cn.wellabex.mobilegames.mixed.view.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import cn.wellabex.mobilegames.mixed.view.swipe.SwipeItemManager;
import cn.wellabex.mobilegames.mixed.view.swipe.util.Attributes;

/**
 * 行可滑动的RecyclerView适配器基类. 子类在onBindViewHolder里调用itemManager.bindView.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final SwipeItemManager itemManager = new SwipeItemManager(this);

    public void setMode(Attributes.Mode mode) {
        itemManager.setMode(mode);
    }

    /** 行内SwipeLayout的id */
    public abstract int getSwipeLayoutResourceId(int position);
}
