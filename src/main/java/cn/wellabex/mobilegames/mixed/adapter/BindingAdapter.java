/*
 * Fills row views for BaseBindingAdapter. Text is chosen by value type and, for a few known view
 * ids, by the view's id. An image comes from a Drawable directly or from the shared image loader
 * for a string, while a Boolean only toggles the image's visibility.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BindingAdapter extends BaseBindingAdapter {

    public BindingAdapter(Context context, ListView listView, ArrayList<HashMap<String, Object>> items, int itemLayoutRes,
                          String[] fromKeys, int[] toIds) {
        super(context, listView, items, itemLayoutRes, fromKeys, toIds);
    }

    @Override
    public void bindText(int position, TextView view, Object value) {
        if (value instanceof byte[]) {
            view.setText(AppUtils.bytesToString((byte[]) value));
        } else if (value instanceof CharSequence) {
            // The rank label ignores its text. Rows 0, 1 and 2 get the first, second and third
            // badge backgrounds, and every later row hides the label.
            if (view.getId() == R.id.soft_label) {
                if (position == 0) {
                    view.setBackgroundResource(R.drawable.label_first);
                    view.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    view.setBackgroundResource(R.drawable.label_second);
                    view.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    view.setBackgroundResource(R.drawable.label_third);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else if (view.getId() == R.id.info_content) {
                view.setText(AppUtils.asString(value));
            } else if (view.getId() == R.id.info_time) {
                // The value is seconds as text, scaled to milliseconds; "1500000000" is formatted
                // as 1500000000000.
                view.setText(AppUtils.formatDate(AppUtils.parseLong(AppUtils.asString(value)) * 1000L));
            } else {
                view.setText((CharSequence) value);
            }
        } else if (value instanceof Integer) {
            view.setText(String.valueOf(value));
        }
    }

    @Override
    public void bindImage(int position, ImageView view, Object value) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // Clearing the old drawable's callback means it no longer invalidates this view after
            // it is replaced.
            drawable.setCallback(null);
        }
        if (value instanceof Drawable) {
            view.setImageDrawable((Drawable) value);
        } else if (value instanceof String) {
            imageLoader.displayImage(view, AppUtils.asString(value), R.drawable.icon_default);
        } else if (value instanceof Boolean) {
            if ((Boolean) value) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
