/*
 * Fills comment rows through BaseBindingAdapter, which is constructed with the row maps, the
 * layout and the parallel bindArrays and bindViews arrays. The bindText and bindImage overrides
 * decide how each value is shown. bindText chooses by value type and then by target view id: names
 * are set as text, content is rendered as HTML with inline images, and times are formatted from
 * seconds. bindImage accepts a Drawable, a URL string or a Boolean visibility flag.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论维护
 */
public class CommentListAdapter extends BaseBindingAdapter {

    public CommentListAdapter(Context context, ListView listView, ArrayList<HashMap<String, Object>> items, int layoutId, String[] bindArrays, int[] bindViews) {
        super(context, listView, items, layoutId, bindArrays, bindViews);
    }

    @Override
    public void bindText(int position, TextView textView, Object data) {
        // Byte arrays are decoded to a string. A value that is not a byte array, CharSequence or
        // Integer matches no branch and leaves the view as it was.
        if (data instanceof byte[]) {
            textView.setText(AppUtils.bytesToString((byte[]) data));
        } else if (data instanceof CharSequence) {
            switch (textView.getId()) {
                case R.id.soft_label:
                    // Only the first three rows get a rank badge background. For example, position
                    // 1 gets label_second and position 5 is set to GONE, so it takes no space. The
                    // label's text is not changed.
                    if(position==0){
                        textView.setBackgroundResource(R.drawable.label_first);
                        textView.setVisibility(View.VISIBLE);
                    }else if(position==1){
                        textView.setBackgroundResource(R.drawable.label_second);
                        textView.setVisibility(View.VISIBLE);
                    }else if(position==2){
                        textView.setBackgroundResource(R.drawable.label_third);
                        textView.setVisibility(View.VISIBLE);
                    }else{
                        textView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.comment_name:
                    textView.setText(AppUtils.asString(data));
                    break;
                case R.id.comment_content:// 设置自定义的ImageGetter
                    // Comment content is parsed as HTML, and HtmlImageGetter supplies the
                    // embedded images for this text view. A null result is shown as an empty
                    // string.
                    CharSequence text = Html.fromHtml(AppUtils.asString(data), new HtmlImageGetter(context, textView), null);
                    textView.setText(text == null ? "" : text);
                    break;
                case R.id.comment_time:
                    // The stored value is in seconds, so "1500" becomes 1,500,000 ms before it is
                    // formatted.
                    textView.setText(AppUtils.formatDate(AppUtils.parseLong(AppUtils.asString(data)) * 1000L));
                    break;
                default:
                    textView.setText((CharSequence) data);
                    break;
            }
        } else if (data instanceof Integer) {
            // 整数值不做处理
        }
    }

    @Override
    public void bindImage(int position, ImageView imageView, Object data) {
        // The old drawable's callback is cleared before a new image is set, so the drawable no
        // longer points back at this view.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        if (data instanceof Drawable) {
            imageView.setImageDrawable((Drawable) data);
        } else if (data instanceof String) {
            // A URL string is loaded by the inherited imageLoader, with icon_default as the
            // fallback image.
            imageLoader.displayImage2(imageView, AppUtils.asString(data), R.drawable.icon_default);
        } else if (data instanceof Boolean) {
            // A false flag uses INVISIBLE, which keeps the image's space in the layout.
            if ((boolean) data) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
