package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image under ClipImageBorderView's square: it is moved with one finger and zoomed with two,
 * and always covers the square (getWidth() - 2 * horizontalPadding wide, centred vertically), which
 * cropBitmap cuts out.
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private float minScale = 1f;
    private float lastX, lastY;
    private int lastPointerCount;
    private boolean fitted;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        fitToSquare();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fitToSquare();
    }

    private int squareSide() {
        return getWidth() - horizontalPadding * 2;
    }

    /** Scales the image so that it just covers the square, and centres it. */
    private void fitToSquare() {
        Drawable d = getDrawable();
        if (fitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int side = squareSide();
        minScale = Math.max(side * 1f / d.getIntrinsicWidth(), side * 1f / d.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * minScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * minScale) / 2);
        setImageMatrix(imageMatrix);
        fitted = true;
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /** Moves the image back so that no edge of it lies inside the square. */
    private void keepSquareCovered() {
        RectF rect = imageRect();
        int side = squareSide();
        float left = horizontalPadding, top = (getHeight() - side) / 2f;
        float dx = 0, dy = 0;
        if (rect.left > left) dx = left - rect.left;
        if (rect.right < left + side) dx = left + side - rect.right;
        if (rect.top > top) dy = top - rect.top;
        if (rect.bottom < top + side) dy = top + side - rect.bottom;
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of the fingers; it restarts when a finger is added or lifted.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastX, y - lastY);
                keepSquareCovered();
                setImageMatrix(imageMatrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // The zoom stays between the covering scale and four times it.
        float factor = Math.max(minScale / scale, Math.min(detector.getScaleFactor(), minScale * MAX_ZOOM / scale));
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepSquareCovered();
        setImageMatrix(imageMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The part of the image inside the square, at screen size.
     */
    public Bitmap cropBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = squareSide();
        return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
