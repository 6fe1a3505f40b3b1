/*
 * Clips all of the ImageView's drawing to a rounded rectangle rebuilt from the current size on
 * every draw. Subclasses change the radius by overriding getCornerRadius, which defaults to 6 dp.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 按路径裁剪画布, 所以纯色等非位图Drawable也是圆角.
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Called on each draw with the current width and height, so an override can derive the radius
     * from the size.
     */
    protected float getCornerRadius(int width, int height) {
        return cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = getCornerRadius(w, h);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        // Saving and restoring around the clip keeps the rounded clip from affecting anything
        // drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
