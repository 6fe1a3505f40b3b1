/*
 * Turns RoundImageView's rounded clip into a circle by making the corner radius half the shorter
 * side; a 100 x 60 view gets radius 30, so non-square views become pill-shaped.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像: 圆角半径取宽高较小者的一半.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getCornerRadius(int width, int height) {
        return Math.min(width, height) / 2f;
    }
}
