/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks and hex-encoding
 * the 16-byte result. A failure to open or read the file, or a missing algorithm, yields null
 * after the stack trace is printed.
 */
package cn.wellabex.mobilegames.mixed.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要.
 */
public class HashUtils {

    private HashUtils() {
    }

    /** 文件的 MD5, 32 位小写十六进制; 读不到文件时为 null. */
    public static String getFileHash(String path) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // The 0xff mask turns the signed byte into 0–255, so -1 prints "ff"; %02x pads
                // with a zero, so 10 prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in is still null when opening the file failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
