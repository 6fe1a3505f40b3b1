/*
 * Static file-name helper.
 */
package cn.wellabex.mobilegames.mixed.util;

/**
 * 文件名工具.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** 扩展名, 不带点; 没有扩展名时为空串. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash: "a.b/file" gives "", "x.tar.gz" gives "gz", and
        // a trailing dot gives "".
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
