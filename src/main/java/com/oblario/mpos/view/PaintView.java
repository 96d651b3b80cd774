/*
 * Captures a handwritten signature on a bitmap stamped with a grey reference code, and exports it
 * as a PNG file or as a JBIG-compressed 1-bit image. init() must run first to set the code text
 * and create the point list. onSizeChanged then builds the backing bitmap and canvas at the view's
 * size. Touches grow a Path that onDraw draws live and touch_up burns into the bitmap, while the
 * raw touch points are logged with stroke markers. The export methods scale the bitmap so its
 * longer side is 600 pixels, pack pixels into bits and pass them to the native jbigEncode.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class PaintView extends View {
    static {
        System.loadLibrary("jbig-jni");
    }

    private static float mTextSize = 80;// 字体大小
    private Context mContext;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint codePaint = new Paint();
    private String sCode;
    private int sCodeH;
    private int sCodeW;
    public boolean cleared = false;
    private Path path = new Path();
    public Paint paintLine;
    private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    private boolean hasSign = false;
    private boolean isConfirm = false;
    /**
     * Holds the raw touch samples in view pixels, with STROKE_END appended after each finger-up.
     * The list is created only in init(), so touch input must not arrive before init() runs.
     */
    private List<Point> points;

    protected static final Point STROKE_END = new Point(0xFF, 0x00);
    // 字符结束
    protected static final Point CHAR_END = new Point(0xFF, 0xFF);


    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;
    private static final float TOUCH_SLOP = 4;

    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
        mContext = context;
    }

    public PaintView(Context context) {
        this(context, null);
        mContext = context;
    }

    public PaintView(Context context, AttributeSet attrs,
                     boolean checkInEditMode) {
        super(context, attrs);
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setDither(true);
        paintLine.setColor(Color.BLACK);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        paintLine.setStrokeWidth(5);
    }

    public void init(String code, Context context) {
        mContext = context;
        sCode = code;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        points = new Vector<>();

        String familyName = "Times New Roman";
        Typeface font = Typeface.create(familyName, Typeface.NORMAL);
        codePaint.setTypeface(font);
        codePaint.setTextSize(50);
        codePaint.setTextAlign(Paint.Align.CENTER);
        codePaint.setColor(0xff999999);
        Rect r = new Rect();
        // Measures the code's bounds at text size 50. Only the height is kept, to centre the text
        // vertically in clear() and onSizeChanged.
        codePaint.getTextBounds(code, 0, code.length(), r);
        sCodeH = (r.bottom - r.top);

    }
    /**
     * Wipes the signature by replacing the bitmap with a fresh transparent one of the view's size
     * and redrawing the code text. If the view has no size yet, nothing is redrawn, but hasSign is
     * still reset. The point list is left untouched.
     */
    public void clear() {
        hasSign = false;
        // 清屏
        cleared = false;
        int w = this.getWidth();
        int h = this.getHeight();
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (mBitmap != null) {
                mCanvas = new Canvas(mBitmap);
                if (mCanvas != null && codePaint != null && sCode != null) {
                    // With Align.CENTER, x is the view's middle. The baseline centres the measured
                    // text height: for h = 400 and sCodeH = 36, the baseline is 218, so the glyphs
                    // span roughly 182 to 218.
                    mCanvas.drawText(sCode, w / 2, (sCodeH + h) / 2, codePaint);
                    invalidate();
                }
            }
        }
    }

    /**
     * First runs JBig_Encode, which writes the encoded image to bmp.txt on external storage. It
     * then writes the full-size bitmap as a PNG to FileName. If the output stream cannot be
     * opened, it returns after printing the stack trace.
     */
    public void saveMyBitmap(String FileName) {
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        JBig_Encode();

        File f = new File(FileName);
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the JBIG-encoded signature trimmed to its encoded length. It returns null when the
     * encoding exceeds 1000 bytes or any exception is thrown.
     */
    public byte[] getBitmapByte() {
        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        byte[] dest = null;
        Bitmap resizeBmp = small(mBitmap);
        int w = resizeBmp.getWidth(), h = resizeBmp.getHeight();
        resizeBmp.getByteCount();
        // Row stride in bytes, rounded up to whole bytes: a 600-pixel row needs 75 bytes and a
        // 601-pixel row needs 76.
        int wb = (w + 7) / 8;
        byte[] src = new byte[wb * h];
        try {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < wb; x++) {
                    src[wb * y + x] = 0;
                }
            }
            // 每个非透明像素置为1，按行打包为位图
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int clr = resizeBmp.getPixel(x, y);
                    // Any non-zero ARGB pixel counts as ink, including the grey code text and
                    // anti-aliased edges; only fully transparent pixels stay 0.
                    if (clr != 0) {
                        byte old = src[wb * y + x / 8];
                        // Bits are stored most significant first: subtraction binds before the
                        // shift, so pixel x = 10 sets mask 0x20 in byte 1 of its row.
                        src[wb * y + x / 8] = (byte) ((1 << 7 - (x % 8)) | old);
                    }
                }
            }
            dest = new byte[4096];
            int en_len = this.jbigEncode(src, w, h, dest);
            if (en_len > 1000) {
                dest = null;
            } else {
                byte[] dest2 = new byte[en_len];
                System.arraycopy(dest, 0, dest2, 0, en_len);
                dest = dest2;
            }
        } catch (Exception e) {
            dest = null;
        }
        return dest;
    }


    public boolean hasSign() {
        return hasSign;
    }

    public Bitmap getBimatp() {

        mCanvas.save(Canvas.ALL_SAVE_FLAG);
        mCanvas.restore();
        Bitmap resizeBmp = small(mBitmap);

        return resizeBmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        canvas.drawBitmap(mBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paintLine);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the bitmap on every size change, so strokes already drawn are discarded and
        // only the code text is redrawn.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (mBitmap != null) {
            mCanvas = new Canvas(mBitmap);
            if (mCanvas != null && sCode != null && codePaint != null)
                mCanvas.drawText(sCode, w / 2, (sCodeH + h) / 2, codePaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while the signature is confirmed. The method returns true either
        // way, so the view consumes every touch sequence.
        if (isConfirm == false) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
        }
        return true;
    }

    private void touch_start(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        mX = x;
        mY = y;
        points.add(new Point((int) x, (int) y));
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Every move sample is logged, even ones too small to extend the path below.
        points.add(new Point((int) x, (int) y));
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the stroke with a quadratic curve that uses the previous point as its
            // control and ends at the midpoint. Moving from (100,100) to (110,104) curves to
            // (105,102).
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Ends the stroke at the last accepted point and commits it to the bitmap. The extra dot
        // means a tap without movement still leaves a mark.
        path.lineTo(mX, mY);
        mCanvas.drawPath(path, paintLine);// 用这个path对画布mCanvas进行绘制
        mCanvas.drawPoint(mX, mY, paintLine);

        path.reset();
        points.add(STROKE_END);
        hasSign = true;
    }

    /**
     * Scales uniformly so the longer side becomes 600 pixels, which also enlarges smaller images.
     * For example, a 1200 x 800 bitmap becomes 600 x 400 at scale 0.5.
     */
    private static Bitmap small(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight = 600;
        int newWidth = 600;

        // 计算缩放比例
        float scale = 0;

        if (width > height) {
            scale = (float) newWidth / width;
        } else {
            scale = (float) newHeight / height;
        }

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        return resizeBmp;
    }

    public native int jbigEncode(byte[] src, int w, int h, byte[] dest);

    /**
     * Uses the same bit packing as getBitmapByte, but writes the encoded bytes to bmp.txt and
     * discards any exception.
     */
    public void JBig_Encode() {
        byte[] dest;
        Bitmap resizeBmp = small(mBitmap);
        int w = resizeBmp.getWidth(), h = resizeBmp.getHeight();
        resizeBmp.getByteCount();
        int wb = (w + 7) / 8;
        byte[] src = new byte[wb * h];
        try {
            OutputStream fos1 = new FileOutputStream(Environment
                    .getExternalStorageDirectory().getPath() + "/bmp.txt");
            for (int y = 0; y < h; y++)
                for (int x = 0; x < wb; x++) {
                    src[wb * y + x] = 0;
                }
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int clr = resizeBmp.getPixel(x, y);

                    if (clr != 0) {
                        byte old = src[wb * y + (x / 8)];
                        src[wb * y + (x / 8)] = (byte) ((1 << (7 - (x % 8))) | old);
                    }
                }
            dest = new byte[4096];
            int en_len = this.jbigEncode(src, w, h, dest);
            fos1.write(dest, 0, en_len);
            fos1.close();

        } catch (Exception e) {
        }

    }

    public boolean getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

}
