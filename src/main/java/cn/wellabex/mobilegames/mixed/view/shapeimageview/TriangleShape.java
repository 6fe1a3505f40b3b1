/*
 * Builds a triangle path filling a width x height box, chosen by TriangleType, and can rotate it
 * about the box centre and scale it back to fit.
 */
package cn.wellabex.mobilegames.mixed.view.shapeimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 三角形: 直角三角形的直角位于所选象限的角上(第二、三象限为底边在左的三角形),
 * 可旋转, 旋转后缩放回区域内.
 */
public class TriangleShape extends BaseShape {

    /**
     * Each quadrant type puts the right angle at one corner: first top-right, second top-left,
     * third bottom-left, fourth bottom-right. The second-third type is an isosceles triangle with
     * its base on the left edge and its tip at mid-height on the right.
     */
    public enum TriangleType {
        TRIANGLE_TYPE_FIRST_QUADRANT,
        TRIANGLE_TYPE_SECOND_QUADRANT,
        TRIANGLE_TYPE_THIRD_QUADRANT,
        TRIANGLE_TYPE_FOURTH_QUADRANT,
        TRIANGLE_TYPE_SECOND_THIRD_QUADRANT
    }

    private TriangleType triangleType = TriangleType.TRIANGLE_TYPE_FIRST_QUADRANT;
    private boolean rotate;
    private float degrees;

    public TriangleShape(Context context) {
    }

    public void setTriangleType(TriangleType triangleType) {
        this.triangleType = triangleType;
    }

    public void setRotate(boolean rotate, float degrees) {
        this.rotate = rotate;
        this.degrees = degrees;
    }

    @Override
    public Path getPath(int width, int height) {
        float w = width;
        float h = height;
        Path path = new Path();
        switch (triangleType) {
            case TRIANGLE_TYPE_FIRST_QUADRANT:
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                break;
            case TRIANGLE_TYPE_SECOND_QUADRANT:
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(0, h);
                break;
            case TRIANGLE_TYPE_THIRD_QUADRANT:
                path.moveTo(0, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                break;
            case TRIANGLE_TYPE_FOURTH_QUADRANT:
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                break;
            default:
                path.moveTo(0, 0);
                path.lineTo(w, h / 2);
                path.lineTo(0, h);
                break;
        }
        path.close();
        if (rotate && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, w / 2, h / 2);
            path.transform(matrix);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Maps the rotated bounds back into the box, centred and keeping the aspect ratio. A
            // 100 x 50 box rotated 90 degrees has 50 x 100 bounds, which are scaled by 0.5 to 25 x
            // 50.
            matrix.setRectToRect(bounds, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            path.transform(matrix);
        }
        return path;
    }
}
