/*
 * Picture file helpers: read a file as Base64 text, decode it down to a size limit, scale a bitmap
 * to fit a box, and write a bitmap as JPEG. The file-based compressImage picks a power-of-two
 * sample size, then passes the decoded bitmap to the bitmap-based compressImage for the exact fit.
 */
package com.oblario.mpos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapUtil {

    /**
     * JPEG 图片文件的字节转成 Base64 字符串（上传用），读不到时返回 null
     */
    public static String bitmapToString(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按采样率解码图片文件，使其不超过 maxW x maxH
     */
    public static Bitmap compressImage(String path, int maxW, int maxH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while one more halving would still reach the limit: a 4000x3000 file
        // with a 1000x1000 limit ends at sample 4, decoding to 1000x750, which then needs no
        // further scaling.
        while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap == null ? null : compressImage(bitmap, maxW, maxH, true);
    }

    /**
     * 等比缩放到 w x h 以内；recycleSrc 为 true 时回收原图
     */
    public static Bitmap compressImage(Bitmap src, int w, int h, boolean recycleSrc) {
        // The smaller ratio makes both sides fit; a scale of 1 or more returns src as is, so small
        // images are never enlarged.
        float scale = Math.min((float) w / src.getWidth(), (float) h / src.getHeight());
        if (scale >= 1) {
            return src;
        }
        // Each side is rounded and kept at least 1 pixel, so a very thin image never gets a zero
        // side.
        Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        // The source is recycled only when a different bitmap came back, so the returned bitmap is
        // never the recycled one.
        if (recycleSrc && dst != src) {
            src.recycle();
        }
        return dst;
    }

    /**
     * 以 JPEG 写入文件
     */
    public static void writeToCacheJPEG(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
