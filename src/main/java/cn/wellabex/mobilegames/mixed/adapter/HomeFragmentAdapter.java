/*
 * Presents the home screen as one RecyclerView item, backed by a single HomeTopHolder that
 * receives the whole briefs list. The holder is created on the first onCreateViewHolder call and
 * then kept. refreshModules pushes the second brief's modules to that holder through its callback.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.wellabex.mobilegames.mixed.holder.HomeTopHolder;
import cn.wellabex.mobilegames.mixed.model.HomeBrief;

import com.tingwan.android.R;

import java.util.ArrayList;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeTopHolder> {

    public ArrayList<HomeBrief> briefs = null;
    private Context context;
    private HomeTopHolder topHolder;

    public HomeFragmentAdapter(ArrayList<HomeBrief> briefs, Context context) {
        this.briefs = briefs;
        this.context = context;

    }

    public void refreshModules() {
        // This needs at least two briefs, since the modules come from index 1, and with fewer it
        // does nothing. topHolder must already exist, so this works only after the first
        // onCreateViewHolder call.
        if (briefs.size() >= 2) {
            topHolder.createCallback().onModules(briefs.get(1).homeModules);
        }
    }

    // A single shared header holder is reused for the only item
    @Override
    public HomeTopHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // A view is inflated on every call, but after the first call it goes unused, because the
        // holder keeps its original view.
        View itemView = View.inflate(context, R.layout.activity_home, null);
        if (topHolder == null) {
            topHolder = new HomeTopHolder(itemView, context);
        }
        return topHolder;
    }

    @Override
    public void onBindViewHolder(final HomeTopHolder viewHolder, int i) {
        // The holder receives the full briefs list, not an element chosen by position.
        viewHolder.bindBriefs(briefs);
    }

    @Override
    public int getItemCount() {
        // There is exactly one row, so the position arguments are never used.
        return 1;
    }
}
