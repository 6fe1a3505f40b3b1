/*
 * Checks local images in three ways. A file, stream or raw resource counts as GIF when its first
 * three characters read "gif" in any case. A path counts as an image by its extension alone. A
 * file path can also be decoded into a bitmap. Both GIF checks funnel into isGifStream, which
 * closes the stream it is given, including the resource stream opened for the caller.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 本地文件图片校验类
 *
 */
public class ImageFileUtils {

    /**
     * 验证是否gif
     */
    public static boolean isGifFile(File file) throws IOException {
        boolean bIsGif = false;
        if (file.exists()) {
            // A missing file returns false without opening anything. For an existing file, the
            // stream is closed by isGifStream, not here.
            bIsGif = isGifStream(new FileInputStream(file));
        }
        return bIsGif;
    }

    /**
     * 验证是否gif源
     */
    public static boolean isGifStream(InputStream fileInputStream) throws IOException {
        boolean bIsGif = false;
        if (fileInputStream != null) {
            // Closing the reader in the finally block also closes the wrapped stream, so callers
            // cannot reuse it afterwards. Only the first three decoded characters are compared,
            // which matches the GIF signature.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fileInputStream));
            try {
                char[] sourceCharBytes = new char[3];
                if (bufferReader.read(sourceCharBytes) != -1 && "gif".equalsIgnoreCase(new String(sourceCharBytes))) {
                    bIsGif = true;
                }
            } finally {
                bufferReader.close();
            }
        }
        return bIsGif;
    }

    public static boolean isGifResource(Context ctx, int resId) throws IOException {
        if (ctx != null) {
            // The raw resource stream is opened here and closed inside isGifStream. A null context
            // returns false.
            return isGifStream(ctx.getResources().openRawResource(resId));
        }
        return false;
    }

    public static boolean isImageFile(String file) {
        String ext = FileUtils.getExtension(file);

        // Only the extension is checked, ignoring case, so "a.PNG" is accepted and the file
        // contents are never read.
        if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public static android.graphics.Bitmap decodeBitmapFile(String filePath) {
        File file = new File(filePath);
        Bitmap bitMap = null;
        if (file.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel with no alpha, so a 100 x 100 image takes 20,000
                // bytes instead of 40,000 in ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Any decode exception is swallowed and the result stays null, the same result as
                // a missing file.
                bitMap = BitmapFactory.decodeStream(fs, null, options);
            } catch (Exception e) {
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitMap;
        }
        return bitMap;
    }

}
