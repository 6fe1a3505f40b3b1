package cn.wellabex.mobilegames.mixed.view.shapeimageview;

import android.graphics.Path;

/**
 * ShapeImageView的裁剪形状: 给出填满 width x height 区域的闭合路径.
 */
public abstract class BaseShape {

    public abstract Path getPath(int width, int height);
}
