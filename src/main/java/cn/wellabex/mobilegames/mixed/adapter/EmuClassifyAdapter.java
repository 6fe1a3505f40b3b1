/*
 * Shows emulator categories in a list, binding each EmuClassifyInfo's name, item text and image
 * into one row layout through BaseListAdapter's bindView hook. updateItems replaces the list and
 * addItems extends it, and both refresh the view.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.EmuClassifyInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.List;

public class EmuClassifyAdapter extends BaseListAdapter<EmuClassifyInfo> {

    public EmuClassifyAdapter(Context context, int layoutId) {
        super(context, layoutId);
        init();
    }

    public EmuClassifyAdapter(Context context, List<EmuClassifyInfo> items, int layoutId) {
        super(context, items, layoutId);
        init();
    }

    private void init() {
    }

    public void updateItems(List<EmuClassifyInfo> list) {
        // The given list is stored as is, and later changes to it show on the next refresh.
        this.items = list;
        notifyDataSetChanged();
    }

    public void addItems(List<EmuClassifyInfo> list1) {
        // Nothing is added when items is null or already contains every element of list1.
        // Otherwise the whole list is appended, so [a, b] plus [b, c] gives [a, b, b, c].
        if ((items != null) && (!items.containsAll(list1))) {
            items.addAll(list1);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CommonViewHolder holder, EmuClassifyInfo item) {
        TextView textView1 = (TextView) holder.getViewById(R.id.emu_name);
        ImageView imageView = (ImageView) holder.getViewById(R.id.soft_logo);
        TextView textView2 = (TextView) holder.getViewById(R.id.tv_items);
        textView1.setText(item.getCatname());
        textView2.setText(item.getItems());
        // AppUtils.toImageUrl turns the stored image value into a URL, and icon_default is passed
        // for both drawable arguments.
        ImageLoader.loadImage(context, AppUtils.toImageUrl(item.getImage()), R.drawable.icon_default,
                R.drawable.icon_default, imageView
        );
    }
}
