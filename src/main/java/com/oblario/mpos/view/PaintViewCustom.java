/*
 * A signature pad that records each touch stroke as a Path and redraws all of them with one black,
 * round-capped, 6-pixel stroke paint. onTouchEvent starts a path on down and extends it on move
 * and up. getCanvasBitmap renders the same paths on white, and clearCanvas empties the list.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证签名板: 每一笔是一条 Path, mPathList 为空表示还没有签名。
 */
public class PaintViewCustom extends View {

    public List<Path> mPathList = new ArrayList<Path>();
    /**
     * The stroke being drawn; it is null after clearCanvas until the next touch down.
     */
    private Path mPath;
    private Paint mPaint;

    public PaintViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : mPathList) {
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                // The path joins the list right away, so onDraw shows it while it is still
                // growing.
                mPathList.add(mPath);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up that arrives with no stroke started, such as after clearCanvas
                // mid-gesture, is ignored.
                if (mPath != null) {
                    mPath.lineTo(x, y);
                }
                break;
        }
        invalidate();
        // Consuming every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * @return 白底的签名图片, 大小与控件相同
     */
    public Bitmap getCanvasBitmap() {
        // This needs a laid-out view, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Path path : mPathList) {
            canvas.drawPath(path, mPaint);
        }
        return bitmap;
    }

    public void clearCanvas() {
        mPathList.clear();
        mPath = null;
        invalidate();
    }
}
