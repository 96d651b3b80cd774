/*
 * Static file helpers: one picks a writable app directory, one renders a ScrollView's full content
 * to a bitmap, and one saves a bitmap as a JPEG in the public Pictures folder and registers it
 * with the media scanner.
 */
package com.oblario.mpos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOUtil {

    /**
     * 应用可写的数据目录（优先外部存储的应用目录，拍照输出也放这里）
     */
    public static String getDataDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available, so the app's
        // internal files directory is the fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 截取 ScrollView 的全部内容（包括滚出屏幕的部分）
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // Summing the children's heights gives the full scrolled content, not just the visible
        // window.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // still yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes any area the views leave transparent come out white.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 图片以 JPEG 存到外部存储的 Pictures 目录，并登记到系统图库
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan registers the new file so gallery apps list it; false is returned only when
        // writing the file fails.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        return true;
    }
}
