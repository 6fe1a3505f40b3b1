/*
 * Supplies images for Html.fromHtml. getDrawable returns an empty LevelListDrawable at once and
 * starts an asynchronous load through the shared ImageLoader. On success the bitmap goes into that
 * placeholder with its size, and the TextView's text is set again so the span is laid out with the
 * new bounds. The TextView passed in must be the one that shows the HTML.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * HTML 文本中的图片: 先返回一个空的占位, 图片载入后放进占位并刷新文本.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A LevelListDrawable lets the image be added later as level 1 while the current level
        // shows nothing.
        final LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds so the placeholder takes no space until the image arrives.
        holder.setBounds(0, 0, 0, 0);
        // Makes sure the shared ImageLoader is configured.
        ImageLoaderManager.getInstance(context);
        ImageLoader.getInstance().loadImage(AppUtils.toImageUrl(source),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // No bitmap: the placeholder stays empty and zero-sized.
                        if (bitmap == null) {
                            return;
                        }
                        // Scaled down to the text width, never up.
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Width available for text; it is 0 or less before layout, and then no
                        // scaling happens.
                        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (max > 0 && width > max) {
                            // Height is scaled before width is overwritten, which keeps the aspect
                            // ratio: 1200x800 into 600 px gives 600x400, with integer division
                            // rounding down.
                            height = height * max / width;
                            width = max;
                        }
                        Drawable image = new BitmapDrawable(context.getResources(), bitmap);
                        holder.addLevel(1, 1, image);
                        holder.setBounds(0, 0, width, height);
                        holder.setLevel(1);
                        // Setting the same text again forces a relayout, so the span picks up the
                        // new bounds.
                        textView.setText(textView.getText());
                    }
                });
        return holder;
    }
}
