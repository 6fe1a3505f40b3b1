/*
 * Static wrapper over Android's Base64 encoder; NO_WRAP keeps the output on one line.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.util.Base64;

/**
 * 上传头像时把图片数据编码成 Base64 文本.
 */
public class BitmapEncoder {

    private BitmapEncoder() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
