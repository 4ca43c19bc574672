package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A guide overlay: it darkens the screen with the mask colour and cuts a hole around the anchor
 * view, so the user sees what the guide points at; its children (the tip) draw above the mask.
 * Shapes: 0 an oval, 1 a rounded rectangle, 2 a circle, each the anchor's size times the ratio.
 * Subclasses place the hole (updateDstRect) and draw the mask (drawMask) their own way.
 */
public class GuideLayout extends FrameLayout {

    private static final float SIZE_DIVISOR = 2f;

    private final Paint paintHole = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dstRect = new RectF();
    private View anchor;
    private int shape;
    private float ratio = 1.2f;
    private int maskColor = 0xB3000000;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paintHole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Half sizes: a hole of width w spans w / getSizeDivisor() each side of the centre. */
    public static float getSizeDivisor() {
        return SIZE_DIVISOR;
    }

    public View getAnchor() {
        return anchor;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
        invalidate();
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public RectF getDstRect() {
        return dstRect;
    }

    public Paint getPaintHole() {
        return paintHole;
    }

    /** Places the hole over the anchor, in this layout's coordinates. */
    protected void updateDstRect() {
        if (anchor == null) {
            dstRect.setEmpty();
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int[] own = new int[2];
        getLocationOnScreen(own);
        float centerX = location[0] - own[0] + anchor.getWidth() / 2f;
        float centerY = location[1] - own[1] + anchor.getHeight() / 2f;
        float halfW = anchor.getWidth() * ratio / SIZE_DIVISOR;
        float halfH = anchor.getHeight() * ratio / SIZE_DIVISOR;
        if (shape == 2) {
            halfW = halfH = (float) Math.hypot(halfW, halfH);
        }
        dstRect.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
    }

    protected void drawMask(Canvas canvas) {
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(maskColor);
        if (shape == 1) {
            float radius = dstRect.height() / 4f;
            canvas.drawRoundRect(dstRect, radius, radius, paintHole);
        } else {
            canvas.drawOval(dstRect, paintHole);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updateDstRect();
        drawMask(canvas);
        super.dispatchDraw(canvas);
    }
}
