/*
 * Fades the content of a FrameLayout to transparent toward any of its four edges, each edge
 * switched on by a bit flag and given its own fade length. Children are drawn into an offscreen
 * layer. A gradient rectangle for each enabled edge is then drawn over them with DST_IN, which
 * keeps the layer's pixels in proportion to the gradient's alpha. Gradients are rebuilt only when
 * needed: padding and size changes just set bits in pendingEdgeUpdates, and dispatchDraw rebuilds
 * the flagged edges before drawing. Rectangles lie inside the padding, and a fade never exceeds
 * the content length along its axis.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.lorrenia.quasato.framework.R;

public class FadingEdgeLayout extends FrameLayout {
    /**
     * Goes from opaque black to transparent. Under DST_IN only the alpha matters, so content is
     * kept at the gradient start and erased at its end.
     */
    private static final int[] FADE_OUT_COLORS = {-16777216, 0};
    /**
     * Goes from transparent to opaque black. It is used for the top and left edges, so content
     * vanishes at the outer edge and is whole further in.
     */
    private static final int[] FADE_IN_COLORS = {0, -16777216};
    private Rect bottomRect;
    private int bottomSize;
    private boolean bottomEnabled;
    private Paint bottomPaint;
    private boolean leftEnabled;
    private Rect leftRect;
    private int leftSize;
    private Paint leftPaint;
    private boolean rightEnabled;
    private Rect rightRect;
    private int rightSize;
    private Paint rightPaint;
    private boolean topEnabled;
    private Rect topRect;
    private int topSize;
    private Paint topPaint;
    /**
     * Bit set naming the edges whose rectangle and gradient are stale. It uses the same bits as
     * the edge attribute: 1 top, 2 bottom, 4 left, 8 right.
     */
    private int pendingEdgeUpdates = 0;

    public FadingEdgeLayout(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Unit 1 is dip, so every fade defaults to 80 dp converted to pixels for this display.
        int defaultEdgeSize = (int) TypedValue.applyDimension(1, 80.0f, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FadingEdgeLayout, defStyleAttr, 0);
            // Example: a flag value of 5 sets bits 1 and 4, enabling only the top and left fades.
            int edgeFlags = a.getInt(R.styleable.FadingEdgeLayout_fel_edge, 0);
            this.topEnabled = (edgeFlags & 1) == 1;
            this.bottomEnabled = (edgeFlags & 2) == 2;
            this.leftEnabled = (edgeFlags & 4) == 4;
            this.rightEnabled = (edgeFlags & 8) == 8;
            this.topSize = a.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fel_size_top, defaultEdgeSize);
            this.bottomSize = a.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fel_size_bottom, defaultEdgeSize);
            this.leftSize = a.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fel_size_left, defaultEdgeSize);
            this.rightSize = a.getDimensionPixelSize(R.styleable.FadingEdgeLayout_fel_size_right, defaultEdgeSize);
            // Edges with zero size are never drawn, so they are not marked for a rebuild.
            if (this.topEnabled && this.topSize > 0) {
                this.pendingEdgeUpdates |= 1;
            }
            if (this.leftEnabled && this.leftSize > 0) {
                this.pendingEdgeUpdates |= 4;
            }
            if (this.bottomEnabled && this.bottomSize > 0) {
                this.pendingEdgeUpdates |= 2;
            }
            if (this.rightEnabled && this.rightSize > 0) {
                this.pendingEdgeUpdates |= 8;
            }
            a.recycle();
        } else {
            // Without attributes no edge is enabled, so dispatchDraw draws the children normally;
            // only the default sizes are set.
            this.topSize = defaultEdgeSize;
            this.bottomSize = defaultEdgeSize;
            this.leftSize = defaultEdgeSize;
            this.rightSize = defaultEdgeSize;
        }
        // One DST_IN mode is shared by all four paints, and each paint gets its own shader later.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Flag 1 is anti-aliasing.
        this.topPaint = new Paint(1);
        this.topPaint.setXfermode(xfermode);
        this.bottomPaint = new Paint(1);
        this.bottomPaint.setXfermode(xfermode);
        this.leftPaint = new Paint(1);
        this.leftPaint.setXfermode(xfermode);
        this.rightPaint = new Paint(1);
        this.rightPaint.setXfermode(xfermode);
        this.topRect = new Rect();
        this.leftRect = new Rect();
        this.bottomRect = new Rect();
        this.rightRect = new Rect();
    }

    @Override // android.view.View
    public void setPadding(int left, int top, int right, int bottom) {
        // A changed padding side marks the fade on that same side as stale.
        if (getPaddingLeft() != left) {
            this.pendingEdgeUpdates |= 4;
        }
        if (getPaddingTop() != top) {
            this.pendingEdgeUpdates |= 1;
        }
        if (getPaddingRight() != right) {
            this.pendingEdgeUpdates |= 8;
        }
        if (getPaddingBottom() != bottom) {
            this.pendingEdgeUpdates |= 2;
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change marks the left and right fades stale, and a height change marks the top
        // and bottom ones. The first layout from size 0 therefore marks all four.
        if (w != oldw) {
            this.pendingEdgeUpdates |= 4;
            this.pendingEdgeUpdates |= 8;
        }
        if (h != oldh) {
            this.pendingEdgeUpdates |= 1;
            this.pendingEdgeUpdates |= 2;
        }
    }

    @Override // android.view.ViewGroup
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        boolean hasEdges = this.topEnabled || this.bottomEnabled || this.leftEnabled || this.rightEnabled;
        // Visibility 8 is GONE. A gone, zero-sized or edge-less layout draws its children straight
        // onto the canvas, without a layer or gradients, and its pending bits stay set for a later
        // pass.
        if (getVisibility() == 8 || width == 0 || height == 0 || !hasEdges) {
            super.dispatchDraw(canvas);
            return;
        }
        if ((this.pendingEdgeUpdates & 1) == 1) {
            // Clearing the bit before the rebuild means each stale gradient is rebuilt once. -2 is
            // every bit except 1, and -5, -3 and -9 clear 4, 2 and 8 in the same way.
            this.pendingEdgeUpdates &= -2;
            updateTopFade();
        }
        if ((this.pendingEdgeUpdates & 4) == 4) {
            this.pendingEdgeUpdates &= -5;
            updateLeftFade();
        }
        if ((this.pendingEdgeUpdates & 2) == 2) {
            this.pendingEdgeUpdates &= -3;
            updateBottomFade();
        }
        if ((this.pendingEdgeUpdates & 8) == 8) {
            this.pendingEdgeUpdates &= -9;
            updateRightFade();
        }
        // The layer (flag 31 is all save flags) isolates the children, so DST_IN erases only their
        // pixels and not what lies behind this view.
        int saveCount = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, 31);
        super.dispatchDraw(canvas);
        if (this.topEnabled && this.topSize > 0) {
            canvas.drawRect(this.topRect, this.topPaint);
        }
        if (this.bottomEnabled && this.bottomSize > 0) {
            canvas.drawRect(this.bottomRect, this.bottomPaint);
        }
        if (this.leftEnabled && this.leftSize > 0) {
            canvas.drawRect(this.leftRect, this.leftPaint);
        }
        if (this.rightEnabled && this.rightSize > 0) {
            canvas.drawRect(this.rightRect, this.rightPaint);
        }
        // Restoring composites the faded layer back onto the canvas.
        canvas.restoreToCount(saveCount);
    }

    private void updateTopFade() {
        int contentHeight = getHeight() - getPaddingTop();
        int contentHeight2 = contentHeight - getPaddingBottom();
        // The fade length is capped at the content height between the paddings, so with 60 px of
        // content and topSize 80 the rectangle is 60 px high.
        int size = Math.min(this.topSize, contentHeight2);
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getWidth() - getPaddingRight();
        int b = t + size;
        this.topRect.set(l, t, r, b);
        // A vertical gradient runs from transparent at the top padding line to opaque at the
        // rectangle's inner end.
        LinearGradient gradient = new LinearGradient(l, t, l, b, FADE_IN_COLORS, (float[]) null, Shader.TileMode.CLAMP);
        this.topPaint.setShader(gradient);
    }

    private void updateLeftFade() {
        int contentWidth = getWidth() - getPaddingLeft();
        int contentWidth2 = contentWidth - getPaddingRight();
        int size = Math.min(this.leftSize, contentWidth2);
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = l + size;
        int b = getHeight() - getPaddingBottom();
        this.leftRect.set(l, t, r, b);
        // A horizontal gradient runs from transparent at the left padding line to opaque size
        // pixels further in.
        LinearGradient gradient = new LinearGradient(l, t, r, t, FADE_IN_COLORS, (float[]) null, Shader.TileMode.CLAMP);
        this.leftPaint.setShader(gradient);
    }

    private void updateBottomFade() {
        int contentHeight = getHeight() - getPaddingTop();
        int contentHeight2 = contentHeight - getPaddingBottom();
        int size = Math.min(this.bottomSize, contentHeight2);
        int l = getPaddingLeft();
        // The rectangle ends at the bottom padding line. Height 500, paddings 10 and 20 and size
        // 80 give content 470, then t = 10 + 470 - 80 = 400 and b = 480.
        int t = (getPaddingTop() + contentHeight2) - size;
        int r = getWidth() - getPaddingRight();
        int b = t + size;
        this.bottomRect.set(l, t, r, b);
        // The reversed colours put the transparent end at the outer bottom edge.
        LinearGradient gradient = new LinearGradient(l, t, l, b, FADE_OUT_COLORS, (float[]) null, Shader.TileMode.CLAMP);
        this.bottomPaint.setShader(gradient);
    }

    private void updateRightFade() {
        int contentWidth = getWidth() - getPaddingLeft();
        int contentWidth2 = contentWidth - getPaddingRight();
        int size = Math.min(this.rightSize, contentWidth2);
        // This mirrors the bottom case horizontally: the rectangle ends at the right padding line
        // and fades to transparent toward it.
        int l = (getPaddingLeft() + contentWidth2) - size;
        int t = getPaddingTop();
        int r = l + size;
        int b = getHeight() - getPaddingBottom();
        this.rightRect.set(l, t, r, b);
        LinearGradient gradient = new LinearGradient(l, t, r, t, FADE_OUT_COLORS, (float[]) null, Shader.TileMode.CLAMP);
        this.rightPaint.setShader(gradient);
    }
}
