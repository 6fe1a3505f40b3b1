/*
 * Limits the ImageView's drawing and its touch area to a BaseShape path. The path is built lazily
 * from the current size and cached in shapePath. It is dropped whenever the shape or the size
 * changes, so onDraw and the hit test use the same geometry. Without a shape, or before it has a
 * size, the view draws normally and accepts every touch.
 */
package cn.wellabex.mobilegames.mixed.view.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按形状裁剪的图片. 只有落在形状内的点击才算数, 形状外的触摸交给下面的视图
 * (旋转后的三角形外框会互相重叠).
 */
public class ShapeImageView extends ImageView {

    private BaseShape shape;
    private Path shapePath;
    private ShapeClickListener clickListener;

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The path is cached, so the shape must be fully configured before it is passed in; later
     * changes to it appear only after a size change or another call.
     */
    public void setShap(BaseShape shape) {
        this.shape = shape;
        shapePath = null;
        invalidate();
    }

    public void setOnShapeImageClickListener(ShapeClickListener listener) {
        this.clickListener = listener;
        // Replaces any other click listener and reports the view tag as text, or null when no tag
        // is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Object tag = getTag();
                    clickListener.onShapeClick(v, tag == null ? null : tag.toString());
                }
            }
        });
    }

    private Path getShapePath() {
        if (shape == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        if (shapePath == null) {
            shapePath = shape.getPath(getWidth(), getHeight());
        }
        return shapePath;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shapePath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = getShapePath();
        if (path == null) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing ACTION_DOWN outside the shape keeps this view out of the gesture, so its later
        // events are not delivered here and the touch can reach a view beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean contains(int x, int y) {
        Path path = getShapePath();
        if (path == null) {
            return true;
        }
        Region region = new Region();
        region.setPath(path, new Region(0, 0, getWidth(), getHeight()));
        return region.contains(x, y);
    }

    public interface ShapeClickListener {
        void onShapeClick(View view, String tag);
    }
}
