/*
 * Draws the overlay above the zoomable image: a translucent black mask around a centered square,
 * optional dashed guide lines inside that square, and a centered tip text. The square's side is
 * the view width minus both horizontal paddings. onSizeChanged computes the square's geometry,
 * rebuilds the two guide paths for the current mode and positions the tip layout. onDraw only
 * paints from those cached values, so padding and mode must be set before layout or followed by a
 * size pass.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

public class ClipImageBorderView extends View {

    private int lineColor = ResourceUtils.getColor2(R.color.white);
    private int tipsColor = ResourceUtils.getColor2(R.color.white);
    /**
     * One dp, converted to pixels in the constructor.
     */
    private int lineWidth = 1;
    private int horizontalPadding;
    private int contentWidth;
    private int topOffset;
    private Paint paint;
    private Path firstBorderPath, secondBorderPath;
    /**
     * Draws dashes of 10 pixels with gaps of 5.
     */
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{10, 5}, 0);
    /**
     * 提示文字
     */
    private String tips;
    private TextPaint textPaint;
    /**
     * Rebuilt only from onSizeChanged through updateTipsLayout; null when the tip text is empty.
     */
    private StaticLayout tipsLayout;
    private float tipsOffsetY = 0;

    /**
     * 0 draws no lines, 1 draws two horizontal lines, and any other value draws two vertical
     * lines.
     */
    private int borderMode = 1;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth,
                getResources().getDisplayMetrics());
        tips = ResourceUtils.getString3(R.string.recording_edit_changecover_subtitle2);
        paint = new Paint();
        paint.setFilterBitmap(true); //设置开启过滤功能
        paint.setDither(true); //设置开启抖动功能
        paint.setAntiAlias(true); //设置开启抗锯齿功能
        firstBorderPath = new Path();
        secondBorderPath = new Path();

        textPaint = new TextPaint();
        textPaint.setFilterBitmap(true); //设置开启过滤功能
        textPaint.setDither(true); //设置开启抖动功能
        textPaint.setAntiAlias(true); //设置开启抗锯齿功能
        textPaint.setColor(tipsColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DimenUtils.dpToPx(14f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = getWidth() - horizontalPadding * 2;

        // Centers the square vertically. A 1080x1920 view with no padding gives a side of 1080 and
        // a topOffset of 420.
        topOffset = (getHeight() - contentWidth) / 2;

        updateTipsLayout(contentWidth);

        if (borderMode == 0) {
            // 没有边框
        } else if (borderMode == 1) {
            // 有边框
            buildHorizontalBorders();
            // Places the tip a quarter of the square's side above the square's bottom edge, then
            // lifts it by its own height. In the example above that is 1920 - 420 - 270 = 1230,
            // minus the layout height.
            tipsOffsetY = (float) (getHeight() - topOffset - contentWidth * 4d / 16d);
            if (tipsLayout != null) {
                tipsOffsetY -= tipsLayout.getHeight();
            }
        } else {
            buildVerticalBorders();
            // In vertical mode the tip sits 20 dp below the square.
            tipsOffsetY = (float) (getHeight() - topOffset) + ResourceUtils.dpToPx(20);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ResourceUtils.getColor2(R.color.c_black_60));
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles mask everything outside the square: full-height strips on the left and
        // right, then top and bottom bands between them.
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, topOffset, paint);
        canvas.drawRect(horizontalPadding, getHeight() - topOffset, getWidth() - horizontalPadding, getHeight(), paint);

        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);

        if (borderMode == 0) {
            // 什么都不画
        } else {
            // The dash effect is set here only for the guide lines; the mask rectangles were
            // already filled above.
            paint.setPathEffect(dashEffect);
            canvas.drawPath(firstBorderPath, paint);
            canvas.drawPath(secondBorderPath, paint);

            // 画提示文字
            if (!TextUtils.isEmpty(tips) && tipsLayout != null) {
                // StaticLayout draws from the canvas origin, so the canvas is first moved down to
                // tipsOffsetY.
                canvas.translate(0, tipsOffsetY);
                tipsLayout.draw(canvas);
            }
        }

    }

    /* 水平布局的两条边框 */
    private void buildHorizontalBorders() {
        float left = horizontalPadding;
        double dist = (double) contentWidth * 3.5 / 16.0;
        float topDist = (float) (topOffset + dist);
        firstBorderPath.reset();
        secondBorderPath.reset();
        firstBorderPath.moveTo(left, topDist);
        firstBorderPath.lineTo(getWidth() - horizontalPadding, topDist);

        secondBorderPath.moveTo(left, getHeight() - topDist);
        secondBorderPath.lineTo(getWidth() - horizontalPadding, getHeight() - topDist);
    }

    /* 垂直布局的两条边框 */
    private void buildVerticalBorders() {
        float topDist = topOffset;
        // Uses the same 3.5/16 inset, measured from the square's left edge and mirrored on the
        // right through getWidth() - leftDist.
        float leftDist = horizontalPadding + contentWidth * 3.5F / 16.0F;
        firstBorderPath.reset();
        secondBorderPath.reset();
        firstBorderPath.moveTo(leftDist, topDist);
        firstBorderPath.lineTo(leftDist, getHeight() - topOffset);

        secondBorderPath.moveTo(getWidth() - leftDist, topDist);
        secondBorderPath.lineTo(getWidth() - leftDist, getHeight() - topOffset);
    }

    /**
     * Builds a new layout only when none exists, the text differs from the laid-out text, or the
     * width changed, so repeated size passes reuse the existing one.
     */
    private void updateTipsLayout(int contentWidth) {
        if (TextUtils.isEmpty(tips)) {
            tipsLayout = null;
        } else {
            if (tipsLayout == null) {
                createTipsLayout(contentWidth);
            } else if (isTipsChanged(tips)) {
                createTipsLayout(contentWidth);
            } else if (isLayoutWidthChanged(contentWidth)) {
                createTipsLayout(contentWidth);
            }
        }
    }

    private boolean isTipsChanged(String tips) {
        if (tipsLayout == null) return true;
        return !TextUtils.equals(tipsLayout.getText(), tips);
    }

    private boolean isLayoutWidthChanged(int contentWidth) {
        if (tipsLayout == null) return false;
        return contentWidth != tipsLayout.getWidth();
    }

    private void createTipsLayout(int contentWidth) {
        // Center-aligned text wrapped to contentWidth, with a spacing multiplier of 1 and no extra
        // spacing.
        tipsLayout = new StaticLayout(tips, textPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
    }

    /**
     * 水平方向与View的边距
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Only stores the value; the square and paths change on the next onSizeChanged.
        this.horizontalPadding = mHorizontalPadding;
    }

    /**
     * 设置边框模式, 0-无矩形框,1-水平矩形框,2-垂直矩形框
     */
    public void setImageBorderMode(int borderMode) {
        // Guide paths and tip offset are computed in onSizeChanged, so they are rebuilt here once
        // the view has been laid out.
        this.borderMode = borderMode;
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    public void setTips(String tips) {
        // Stores the text and redraws; the layout takes the new text the next time onSizeChanged
        // runs.
        this.tips = tips;
        invalidate();
    }
}
