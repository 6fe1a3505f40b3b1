/*
 * Shows category entries, each with an icon above its name and an optional grid of sub-tags.
 * Tapping the name stores a fixed category key and the tag name in UserSession, then opens
 * GameListActivity. Every bind of an entry that has tags builds a new ClassifyTagAdapter styled
 * with that entry's text and background colors.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.model.HomeClassifyTagInfo;
import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

import java.util.Arrays;
import java.util.List;

public class HomeClassifyAdapter extends RecyclerView.Adapter<HomeClassifyAdapter.ViewHolder> {

    private OnClassifyListener listener;

    /**
     * The list must be non-null, because getItemCount calls size() on it.
     */
    public List<HomeClassifyTagInfo> tags = null;
    private Context context;

    public HomeClassifyAdapter(List<HomeClassifyTagInfo> tags, Context context) {
        this.tags = tags;
        this.context = context;

    }


    public void setListener(OnClassifyListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating against the parent without attaching it lets the row take the parent's layout
        // params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tingwan_home_item_recycleview_classify_tab, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        HomeClassifyTagInfo tag = tags.get(i);
        viewHolder.tvClassifyName.setText(tag.getName());
        // getImageResource must name a drawable resource.
        Drawable drawable = context.getResources().getDrawable(tag.getImageResource());
        // setCompoundDrawables uses the drawable's bounds as given, so they are first set to its
        // minimum size. With empty bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.tvClassifyName.setCompoundDrawables(null, drawable, null, null);
        viewHolder.tvClassifyName.setOnClickListener(new TagClickListener(tag, context));

        if (tag.getTag() != null) {
            viewHolder.gvClassifyTag.setVisibility(View.VISIBLE);
            // A new tag adapter is built on every bind, and it wraps the entry's tag array as a
            // fixed-size list.
            viewHolder.tagAdapter = new ClassifyTagAdapter(context, Arrays.asList(tag.getTag()), R.layout.tingwan_home_item_gridview_classify);
            viewHolder.tagAdapter.setStyle(tag.getTextColor(), tag.getBackgroundColor(), tag.getFirstBackgroundColor());
            viewHolder.gvClassifyTag.setAdapter(viewHolder.tagAdapter);
        } else {
            // INVISIBLE, unlike GONE, keeps the grid's space in the layout.
            viewHolder.gvClassifyTag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ClassifyTagAdapter tagAdapter;
        @BindView(R.id.tv_classify_name)
        TextView tvClassifyName;
        @BindView(R.id.gv_classify_tag)
        NoScrollGridView gvClassifyTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching view binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    private static class TagClickListener implements View.OnClickListener {

        private HomeClassifyTagInfo tag;
        private Context context;

        public TagClickListener(HomeClassifyTagInfo tag, Context context) {
            this.tag = tag;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Both session values are written before the activity starts, so they are already
            // stored when it launches.
            UserSession.getInstance(App.getApplication()).selectCategory("tagname");
            UserSession.getInstance(App.getApplication()).setTagName(tag.getName());
            context.startActivity(new Intent(App.getApplication(), GameListActivity.class));
        }
    }

    public interface OnClassifyListener {
        void onClassify(int position);
    }
}
