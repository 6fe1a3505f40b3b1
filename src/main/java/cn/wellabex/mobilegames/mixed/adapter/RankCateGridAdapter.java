/*
 * Binds rank categories into grid cells, each with a rounded icon, the category name, a formatted
 * count and an optional solid background color. BaseListAdapter hands each item to bindView.
 * updateItems swaps the list and refreshes the grid.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.model.RankCate;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.view.RoundImageView;

import com.tingwan.android.R;

import java.util.List;

public class RankCateGridAdapter extends BaseListAdapter<RankCate> {

    /**
     * Holds the same context given to the superclass, and is used here to read resources.
     */
    private Context context2;

    private ImageLoaderManager imageLoader;

    public RankCateGridAdapter(Context context, List<RankCate> items, int layoutId) {
        super(context, items, layoutId);
        this.context2 = context;
        // The shared ImageLoaderManager is fetched with the inherited context field.
        imageLoader = ImageLoaderManager.getInstance(this.context);
    }

    public void updateItems(List<RankCate> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CommonViewHolder holder, RankCate item) {
        // The icon's corner radius is the kaka_8_dip dimension in pixels, and icon_default is the
        // fallback image.
        imageLoader.displayRoundedRadius((ImageView)holder.getViewById(R.id.rv_icon), AppUtils.asString(item.getLogo()), R.drawable.icon_default, context2.getResources().getDimensionPixelSize(R.dimen.kaka_8_dip));

        TextView classifyName = (TextView)holder.getViewById(R.id.tv_classify_name);
        TextView classifyNumber = (TextView)holder.getViewById(R.id.tv_classify_number);
        RoundImageView rImageView = (RoundImageView)holder.getViewById(R.id.rv_bg);

        classifyName.setText(item.getCategoryname());
        // game_classify_number is a format string that takes getNums as its argument.
        classifyNumber.setText(String.format(context2.getResources().getString(R.string.game_classify_number), item.getNums()));
        ColorDrawable drawable;
        // A background is set only for a non-empty bgcolor. Otherwise rv_bg's drawable is cleared.
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        if(!TextUtils.isEmpty(AppUtils.asString(item.getBgcolor()))){
            // A value such as "#FF8800" gives an opaque orange fill behind the cell.
            drawable = new ColorDrawable(Color.parseColor(AppUtils.asString(item.getBgcolor())));
            rImageView.setImageDrawable(drawable);
        } else {
            rImageView.setImageDrawable(null);
        }
    }
}
