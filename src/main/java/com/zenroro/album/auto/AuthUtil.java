/*
 * Turns images into byte arrays: one method compresses a Bitmap to JPEG at full quality, and the
 * other reads everything a URL returns.
 */
package com.zenroro.album.auto;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享用的图片数据
 */
public class AuthUtil {

    /**
     * 图片压缩为 JPEG 数据
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Recycling comes only after compress has written the bytes, because a recycled bitmap can
        // no longer be compressed.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 下载网络图片的数据
     */
    public static byte[] getHtmlByteArray(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        // Reads 4096 bytes at a time until read returns -1. The finally block closes the stream
        // even when a read throws.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } finally {
            in.close();
        }
    }
}
