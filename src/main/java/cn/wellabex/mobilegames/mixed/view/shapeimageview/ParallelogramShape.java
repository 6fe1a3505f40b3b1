/*
 * Builds a parallelogram path whose top and bottom edges are offset by the absolute skew times the
 * width, capped at the width.
 */
package cn.wellabex.mobilegames.mixed.view.shapeimageview;

import android.content.Context;
import android.graphics.Path;

/**
 * 平行四边形: 斜边的水平偏移为 -skew * 宽度, skew为0时即矩形.
 */
public class ParallelogramShape extends BaseShape {

    private float skew;

    public ParallelogramShape(Context context) {
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    @Override
    public Path getPath(int width, int height) {
        float offset = Math.min(Math.abs(skew) * width, width);
        Path path = new Path();
        // With width 100 and skew -0.2 the corners are (20,0), (100,0), (80,h), (0,h); skew 0.2
        // gives (0,0), (80,0), (100,h), (20,h).
        if (skew <= 0) {
            path.moveTo(offset, 0);
            path.lineTo(width, 0);
            path.lineTo(width - offset, height);
            path.lineTo(0, height);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width - offset, 0);
            path.lineTo(width, height);
            path.lineTo(offset, height);
        }
        path.close();
        return path;
    }
}
