/*
 * Binds category tag strings into a grid of TextViews and turns a tap on a tag into a jump to
 * GameListActivity. bindView draws the tag at position 0 in a selected style and every other tag
 * in a normal style, using three drawable ids that setStyle can swap. Each tap stores the tag in
 * UserSession before the activity starts. getView runs the full bind only when the parent's child
 * count equals the requested position.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;

import com.tingwan.android.R;

import java.util.List;

/**
 * 游戏分类标签Gridview适配器
 */
public class ClassifyTagAdapter extends BaseListAdapter<String> {

    private final static String TAG = "GridViewClassifyTagAdapter";

    /**
     * Default resources for text color, background and selected background. setStyle replaces all
     * three, but setStyle does not call notifyDataSetChanged, so only views bound afterwards show
     * them.
     */
    private int textColorRes = R.drawable.tingwan_home_classify_tag_textcolor_fxsj;
    private int backgroundRes = R.drawable.tingwan_home_classify_tag_selector_fxsj;
    private int selectedRes = R.drawable.tingwan_home_classify_tag_selected_fxsj;

    public ClassifyTagAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    public List<String> getTags() {
        return items;
    }

    public void setStyle(int textColorRes, int backgroundRes, int selectedRes) {
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        this.selectedRes = selectedRes;
    }

    /**
     * Swaps the list reference without notifying the view, so a caller must refresh the grid
     * before the new tags appear.
     */
    public void setTags(List<String> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @SuppressLint("ResourceType")
    @Override
    public void bindView(CommonViewHolder holder, String str) {
        TextView tagBtn = (TextView) holder.getViewById(R.id.tv_classify_tag);

        tagBtn.setText(str);
        // A new listener is made on each bind and captures this row's string, so a reused view
        // sends the tag it was last bound with.
        tagBtn.setOnClickListener(new TagClickListener(str, context));
        // Position 0 is drawn as selected with white text, whatever tag it holds. Other positions
        // take the color state list in textColorRes, so their text color follows the view's state.
        if (holder.getPosition() == 0) {
            tagBtn.setTextColor(0xffffffff);
            tagBtn.setBackground(context.getResources().getDrawable(selectedRes));
        } else {
            tagBtn.setTextColor(context.getResources().getColorStateList(textColorRes));
            tagBtn.setBackground(context.getResources().getDrawable(backgroundRes));
        }
    }

    public class TagClickListener implements View.OnClickListener {

        private String tag;
        private Context context;

        /**
         * Keeps the tag text to store in UserSession and the context used to start the activity.
         */
        public TagClickListener(String tag, Context context) {
            this.tag = tag;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The previous tagname is removed, then the list type and the new one are stored. GameListActivity is
            // started only after that.
            UserSession.getInstance(App.getApplication()).remove("tagname");
            UserSession.getInstance(App.getApplication()).selectCategory("tagname");
            UserSession.getInstance(App.getApplication()).setTagName(tag);
            context.startActivity(new Intent(App.getApplication(), GameListActivity.class));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The full bind runs only when the parent holds exactly `position` children. Other calls
        // get the view from CommonViewHolder.obtain without calling bindView.
        if (parent.getChildCount() == position) {
            return super.getView(position, convertView, parent);
        }
        return CommonViewHolder.obtain(context, convertView, parent, layoutId, position).getItemView();
    }
}
