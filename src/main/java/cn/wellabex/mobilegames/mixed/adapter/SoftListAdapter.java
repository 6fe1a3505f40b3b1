/*
 * Binds software list rows to their views and handles the result of a gift claim. Text values are
 * routed by the target view's id: the first three rows get ranked label backgrounds, seconds are
 * formatted as dates, and other ids show the value as given. Image values are drawables, image
 * URLs loaded with a default icon, or booleans that toggle visibility. For action 10, a successful
 * load shows the server message or the parsed gift code, and a failed load shows a failure toast.
 * The constructor only forwards its arguments to BaseBindingAdapter.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SoftListAdapter extends BaseBindingAdapter {


    public SoftListAdapter(Context context, ListView listview, ArrayList<HashMap<String, Object>> viewBindingList, int itemResId, String[] fromList, int[] res) {
        super(context, listview, viewBindingList, itemResId, fromList, res);
    }

    /**
     * byte[] goes through bytesToString, and CharSequence is routed by the target view's id. Integer
     * values leave the view unchanged.
     */
    @Override
    public void bindText(int position, TextView textView, Object value) {

        if (value instanceof byte[]) {
            textView.setText(AppUtils.bytesToString((byte[]) value));
        } else if (value instanceof CharSequence) {
            // The label's own text is never set here; only the row position decides its look. Each
            // branch sets visibility explicitly, so a label view reused from a top-three row is
            // hidden again at position 3 or later.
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
            } else if (textView.getId() == R.id.soft_name) {
                textView.setText(AppUtils.asString(value));
            } else if (textView.getId() == R.id.down_btn) {
                // The button always shows the fixed caption "查看", whatever the value holds.
                textView.setText("查看");
            } else if (textView.getId() == R.id.center_left) {
                textView.setText(AppUtils.asString(value));
            } else if (textView.getId() == R.id.down_btn) {
                textView.setText("查看");
            } else if (textView.getId() == R.id.bottom_left) {
                // For example, "3600" becomes 3600000 before formatting. A non-numeric value
                // logs the exception and clears the text.
                try {
                    // value holds seconds, formatted as milliseconds
                    textView.setText(AppUtils.formatDate(Long
                            .valueOf(value.toString()) * 1000));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    textView.setText("");
                }

            } else if (textView.getId() == R.id.bottom_center) {
                // An empty value clears the text; otherwise it is prefixed with a separator, so
                // "RPG" becomes " | RPG".
                textView.setText(TextUtils.isEmpty(AppUtils.asString(value)) ? "" : " | " + value.toString());
            } else {

                // Any other view id shows the CharSequence unchanged.
                textView.setText((CharSequence) value);
            }


        } else if (value instanceof Integer) {
        }
    }

    @Override
    public void bindImage(int position, ImageView imageView, Object value) {
        // The row position is stored as the tag before any branch runs, so it is set even when the
        // value matches no branch.
        imageView.setTag(position);
        Drawable drawable = imageView.getDrawable();
        // Detaching the old drawable's callback stops it from calling back into this ImageView
        // once it is replaced.
        if (drawable != null) drawable.setCallback(null);
        if (value instanceof Drawable) {
            imageView.setImageDrawable((Drawable) value);

        } else if (value instanceof String) {

            // A String is treated as an image address, with R.drawable.icon_default passed as the
            // default image.
            HomeHotDialogGridViewAdapter.loadImage(imageView, AppUtils.asString(value), R.drawable.icon_default);
        } else if (value instanceof Boolean) {
            // INVISIBLE keeps the image's layout space, unlike the GONE used for hidden labels.
            if ((boolean) value) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Only action 10 is handled; it carries a gift-claim result. Anything else is ignored.
     */
    @Override
    public void onDataLoaded(final int action, Object reciveObject) {
        switch (action) {
            case 10:
                // A null result, or one that is not an InfoAndContent, is reported as a failed
                // claim.
                if (reciveObject != null && reciveObject instanceof InfoAndContent) {
                    final InfoAndContent result = (InfoAndContent) reciveObject;

                    // The content is parsed before the status is checked. Status 0 shows the
                    // server's msg. Any other status shows giftInfo.card, or the failure toast if
                    // parsing gave null.
                    GiftInfo giftInfo = JsonUtils.parseObject(result.content, GiftInfo.class);
                    if (result.status == 0) {
                        ToastUtils.show(context, result.msg);
                    } else {
                        if (giftInfo != null) {
                            AppUtils.showGiftCode(context, giftInfo.card);
                        } else
                            ToastUtils.show(context, "领取失败");

                    }
                } else {
                    ToastUtils.show(context, "领取失败");
                }
                break;

        }
    }

    /**
     * An error for action 10 always reports the claim as failed.
     */
    @Override
    public void onLoadError(int action, int errorDetail) {
        switch (action) {
            case 10:
                // Other actions fall through to default and show nothing.
                ToastUtils.show(context, "领取失败");
                break;
            default:
                break;

        }
    }
}
