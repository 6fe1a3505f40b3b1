package cn.wellabex.mobilegames.mixed.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales a decoded bitmap by a fixed factor before it is cached and shown.
 */
public class ScaleBitmapProcessor implements BitmapProcessor {

    private final float scale;

    public ScaleBitmapProcessor(float scale) {
        this.scale = scale;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
