/*
 * Builds a looping frame animation of four square dots, in which one dot, larger and in the active
 * colour, moves right and then back. Every frame is pre-rendered into its own bitmap in the
 * constructor, using dimension resources for the chosen size, so nothing is drawn while the
 * animation runs. The reported minimum width and height come from fixed per-size constants and do
 * not depend on those resources.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.tingwan.android.R;

/**
 * 加载动画
 */
public class LoadingDrawable extends AnimationDrawable {

    /**
     * Small loading view size
     */
    public static final int SIZE_SMALL = 0;
    /**
     * Medium loading view size
     */
    public static final int SIZE_MEDIUM = 1;
    /**
     * Large loading view size
     */
    public static final int SIZE_LARGE = 2;

    /**
     * Milliseconds each frame stays on screen when the short constructor is used.
     */
    private static final int DEFAULT_FRAME_DURATION = 200;

    private static final int MIN_WIDTH_SMALL = 54;
    private static final int MIN_HEIGHT_SMALL = 12;
    private static final int MIN_WIDTH_MEDIUM = 90;
    private static final int MIN_HEIGHT_MEDIUM = 20;
    private static final int MIN_WIDTH_LARGE = 180;
    private static final int MIN_HEIGHT_LARGE = 40;

    /**
     * Dots per frame; the constructor renders DOT_COUNT + 2 = 6 frames.
     */
    private static final int DOT_COUNT = 4;

    private int size;
    private int activeColor;
    private int inactiveColor;
    private int frameDuration;

    public LoadingDrawable(Context context) {
        // Small size, default colours (selected by colour ids of 0) and 200 ms frames.
        this(context, SIZE_SMALL, 0, 0, DEFAULT_FRAME_DURATION);
    }

    public LoadingDrawable(Context context, int size, int activeColorId, int inactiveColorId,
                           int frameDuration) {
        Log.e("jdoe", "LoadingDrawable");
        int i, width = 0, height = 0;

        this.size = size;
        // Only activeColorId is tested. When it is non-zero, inactiveColorId is also resolved as a
        // colour resource.
        if (activeColorId == 0) {
            activeColor = Color.parseColor("#80ff9600");
            inactiveColor = Color.parseColor("#30000000");
        } else {
            activeColor = context.getResources().getColor(activeColorId);
            inactiveColor = context.getResources().getColor(inactiveColorId);
        }
        this.frameDuration = frameDuration;

        Resources r = context.getResources();

        // Not one-shot, so the frames repeat until the animation is stopped.
        setOneShot(false);

        float activeDotRadius = 0.0f;
        float inactiveDotRadius = 0.0f;
        float xOffset = 0.0f;
        float dotSpace = 0.0f;

        // For each size, the x offset equals the dot spacing and the inactive radius is half the
        // spacing; the active radius comes from a separate resource. Any other size leaves these
        // values and the bitmap width and height at 0.
        switch (this.size) {
            case SIZE_SMALL:
                dotSpace = r.getDimension(R.dimen.space_small);
                xOffset = dotSpace;
                activeDotRadius = r.getDimension(R.dimen.space_small_h) / 2.0f;
                inactiveDotRadius = dotSpace / 2.0f;
                width = (int) r.getDimension(R.dimen.width_small);
                height = (int) r.getDimension(R.dimen.height_small);
                break;
            case SIZE_MEDIUM:
                dotSpace = r.getDimension(R.dimen.space_medium);
                xOffset = dotSpace;
                activeDotRadius = r.getDimension(R.dimen.space_medium_h) / 2.0f;
                inactiveDotRadius = dotSpace / 2.0f;
                width = (int) r.getDimension(R.dimen.width_medium);
                height = (int) r.getDimension(R.dimen.height_medium);
                break;
            case SIZE_LARGE:
                dotSpace = r.getDimension(R.dimen.space_large);
                xOffset = dotSpace;
                activeDotRadius = r.getDimension(R.dimen.space_large_h) / 2.0f;
                inactiveDotRadius = dotSpace / 2.0f;
                width = (int) r.getDimension(R.dimen.width_large);
                height = (int) r.getDimension(R.dimen.height_large);
                break;
        }

        Bitmap bg;
        Canvas canvas = new Canvas();
        Paint active = new Paint();
        active.setColor(activeColor);
        active.setStyle(Paint.Style.FILL);
        active.setAntiAlias(true);

        Paint inactive = new Paint();
        inactive.setColor(inactiveColor);
        inactive.setStyle(Paint.Style.FILL);
        inactive.setAntiAlias(true);

        int dot, cx, cy;
        float x1, x2, y1, y2;

        // 帧只在位图创建成功后才计数，内存不足时不再添加帧
        for (i = 0; i < (DOT_COUNT + 2); ) {
            bg = null;
            try {
                bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                break;
            }
            if (bg == null) {
                continue;
            }
            canvas.setBitmap(bg);
            // Clears the bitmap to fully transparent before the dots are drawn.
            canvas.drawColor(0);
            cx = 0;
            cy = height / 2;
            // Produces a ping-pong order: frames i = 0..5 highlight dots 0, 1, 2, 3, 2, 1, so the
            // loop returns to dot 0 without repeating an end dot.
            dot = i < 4 ? i : 3 - (i % 3);
            for (int j = 0; j < DOT_COUNT; j++) {
                if (j == 0) {
                    // With spacing s, the first centre sits at s + s/2 = 1.5s and each later one
                    // 2s further on, giving 1.5s, 3.5s, 5.5s and 7.5s, each truncated to int as it
                    // accumulates.
                    cx = (int) (cx + (xOffset + inactiveDotRadius));
                } else {
                    cx = (int) (cx + (xOffset + dotSpace));
                }
                if (j == dot) {
                    x1 = cx - activeDotRadius;
                    y1 = cy - activeDotRadius;
                    x2 = cx + activeDotRadius;
                    y2 = cy + activeDotRadius;
                    // Uses drawRect, so each dot is a square with sides twice its radius.
                    canvas.drawRect(x1, y1, x2, y2, active);
                } else {
                    x1 = cx - inactiveDotRadius;
                    y1 = cy - inactiveDotRadius;
                    x2 = cx + inactiveDotRadius;
                    y2 = cy + inactiveDotRadius;
                    canvas.drawRect(x1, y1, x2, y2, inactive);
                }
            }
            // i advances only after a bitmap has been drawn. An OutOfMemoryError ends the loop
            // early and leaves fewer than six frames.
            i++;
            canvas.save();
            addFrame(new BitmapDrawable(bg), this.frameDuration);
        }
    }

    @Override
    public int getMinimumHeight() {
        // Returns the constant for the current size rather than the dimension resources used to
        // build the frames; an unknown size falls back to the AnimationDrawable value.
        int minHeight = 0;
        switch (this.size) {
            case SIZE_SMALL:
                minHeight = MIN_HEIGHT_SMALL;
                break;
            case SIZE_MEDIUM:
                minHeight = MIN_HEIGHT_MEDIUM;
                break;
            case SIZE_LARGE:
                minHeight = MIN_HEIGHT_LARGE;
                break;
            default:
                minHeight = super.getMinimumHeight();
                break;
        }

        return minHeight;
    }

    @Override
    public int getMinimumWidth() {
        // Same rule as getMinimumHeight: a per-size constant, or the AnimationDrawable value for
        // an unknown size.
        int minWidth = 0;
        switch (this.size) {
            case SIZE_SMALL:
                minWidth = MIN_WIDTH_SMALL;
                break;
            case SIZE_MEDIUM:
                minWidth = MIN_WIDTH_MEDIUM;
                break;
            case SIZE_LARGE:
                minWidth = MIN_WIDTH_LARGE;
                break;
            default:
                minWidth = super.getMinimumWidth();
                break;
        }

        return minWidth;
    }
}
