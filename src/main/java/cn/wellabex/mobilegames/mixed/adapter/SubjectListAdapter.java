/*
 * Binds subject list rows to their views using the same value-type dispatch as SoftListAdapter.
 * CharSequence values are routed by view id: ranking labels for rows 0 to 2, plain text for the
 * summary and title, and a counted caption for the focus view. Images are drawables, URLs or
 * visibility flags. Unlike SoftListAdapter, it does not tag image views with the row position and
 * does not override any load callbacks.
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

public class SubjectListAdapter extends BaseBindingAdapter {

    public SubjectListAdapter(Context context, ListView listview, ArrayList<HashMap<String, Object>> viewBindingList, int itemResId, String[] fromList, int[] res) {
        super(context, listview, viewBindingList, itemResId, fromList, res);
    }

    @Override
    public void bindText(int position, TextView textView, Object value) {

        if (value instanceof byte[]) {
            textView.setText(AppUtils.bytesToString((byte[]) value));
        } else if (value instanceof CharSequence) {
            // Only the position matters here: rows 0, 1 and 2 get the first, second and third
            // label backgrounds, and later rows hide the label with GONE.
            if (textView.getId() == R.id.soft_label) {
                if (position == 0) {
                    textView.setBackgroundResource(R.drawable.label_first);
                    textView.setVisibility(View.VISIBLE);

                } else if (position == 1) {
                    textView.setBackgroundResource(R.drawable.label_second);
                    textView.setVisibility(View.VISIBLE);

                } else if (position == 2) {
                    textView.setBackgroundResource(R.drawable.label_third);
                    textView.setVisibility(View.VISIBLE);

                } else {
                    textView.setVisibility(View.GONE);
                }
            } else if (textView.getId() == R.id.sub_breif_summary) {
                textView.setText(AppUtils.asString(value));
            } else if (textView.getId() == R.id.subject_focus) {
                // The value is concatenated into the caption, so a value of "128" shows "关注(128)".
                textView.setText("关注(" + value + ")");
            } else if (textView.getId() == R.id.subject_title) {
                textView.setText(AppUtils.asString(value));
            } else {

                // Any view id not matched above shows the value unchanged.
                textView.setText((CharSequence) value);
            }

        } else if (value instanceof Integer) {

        }
    }

    @Override
    public void bindImage(int position, ImageView imageView, Object value) {
        Drawable drawable = imageView.getDrawable();
        // Clearing the old drawable's callback keeps it from invalidating this view after it is
        // replaced.
        if (drawable != null) drawable.setCallback(null);
        if (value instanceof Drawable) {
            imageView.setImageDrawable((Drawable) value);

        } else if (value instanceof String) {

            HomeHotDialogGridViewAdapter.loadImage(imageView, AppUtils.asString(value), R.drawable.icon_default);
        } else if (value instanceof Boolean) {
            // A Boolean only toggles visibility; INVISIBLE keeps the view's space in the layout.
            if ((boolean) value) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

    }

}
