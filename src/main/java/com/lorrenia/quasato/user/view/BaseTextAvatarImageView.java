/*
 * Draws a circular avatar that shows either a bitmap cropped to the circle or text on a coloured
 * disc, with an optional ring border. The setters choose the mode through drawMode and call
 * invalidate only when something changed, and onDraw then dispatches to the bitmap path or the
 * text path. The radius, centre and text size are recomputed in onSizeChanged, so drawing relies
 * on a layout pass having happened. ImageView's own drawable handling is bypassed:
 * setImageDrawable and setImageResource convert their input to a bitmap, and onDraw never calls
 * super.
 */
package com.lorrenia.quasato.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrenia.quasato.user.R;

public class BaseTextAvatarImageView extends ImageView {
    public static final int[] defaultColors = new int[]{
            0xff44bb66,
            0xff55ccdd,
            0xffbb7733,
            0xffff6655,
            0xffffbb44,
            0xff44aaff
    };
    private static final int defaultColorCount = defaultColors.length;// 默认背景颜色数目
    private static final Bitmap.Config highQualityConfig = Bitmap.Config.ARGB_8888;
    private static final Bitmap.Config lowQualityConfig = Bitmap.Config.ARGB_4444;
    private static final int DRAW_MODE_DRAWABLE = 0;// 绘制图片模式
    private static final int DRAW_MODE_TEXT = 1;// 绘制文字模式

    private int drawMode = DRAW_MODE_DRAWABLE;

    private int avatarColor = defaultColors[0];
    private int textColor = Color.WHITE;
    private int borderColor = Color.WHITE;

    private int borderWidth = 4;// 边框宽度

    /**
     * Fraction of the diameter used as the text size; with radius 40 and 0.4 the text is 32 px.
     */
    private float textSizeRatio = 0.4f;// 文字大小占直径的比例
    /**
     * Sets the radius of the off-screen bitmap used for multi-character text to circleRadius /
     * textMaskRatio; with radius 40 and 0.8 that bitmap is 100 x 100 px.
     */
    private float textMaskRatio = 0.8f;// mask占半径的比例

    private boolean showBorder = false;// 默认不显示边框

    private int circleRadius;
    private int centerX;
    private int centerY;

    private Matrix shaderMatrix;
    private String text = "";

    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint circlePaint;
    private Paint borderPaint;
    private Paint.FontMetrics fontMetrics;

    public BaseTextAvatarImageView(Context context) {
        super(context);
        initPaints();
    }

    public BaseTextAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public BaseTextAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Runs before initPaints in the constructors, so the border and text values read here reach
     * the paints. The one-argument constructor skips it and keeps the defaults. Unknown attributes
     * are ignored.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextAvatarImageView);
        if (a == null) {
            return;
        }

        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TextAvatarImageView_tiv_text_size_ratio) {
                textSizeRatio = a.getFloat(attr, 0.4f);
            } else if (attr == R.styleable.TextAvatarImageView_tiv_text_mask_ratio) {
                textMaskRatio = a.getFloat(attr, 0.8f);
            } else if (attr == R.styleable.TextAvatarImageView_tiv_boarder_width) {
                borderWidth = a.getDimensionPixelSize(attr, 4);
            } else if (attr == R.styleable.TextAvatarImageView_tiv_boarder_color) {
                borderColor = a.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.TextAvatarImageView_tiv_text_color) {
                textColor = a.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.TextAvatarImageView_tiv_show_boarder) {
                showBorder = a.getBoolean(attr, false);
            }
        }

        a.recycle();
    }

    /**
     * Init paint.
     */
    private void initPaints() {
        shaderMatrix = new Matrix();

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int width = w - paddingLeft - getPaddingRight();
        int height = h - paddingTop - getPaddingBottom();
        // The radius comes from the smaller padded dimension, and the centre is placed one radius
        // in from the left and top padding, so in a non-square view the circle sits at the
        // top-left. For example, 100 x 80 with no padding gives radius 40 and centre (40, 40).
        circleRadius = (width < height ? width : height) / 2;
        centerX = paddingLeft + circleRadius;
        centerY = paddingTop + circleRadius;

        // The text size depends on the radius, so the metrics are refreshed here; fontMetrics
        // stays null until this first runs.
        updateTextMetrics();
    }

    private void updateTextMetrics() {
        textPaint.setTextSize(textSizeRatio * 2 * circleRadius);
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * Copies avatarColor and textColor into the paints just before a single-character draw,
     * because setTextAndColor only stores the colour.
     */
    private void syncPaintColors() {
        if (avatarColor != backgroundPaint.getColor()) {
            backgroundPaint.setColor(avatarColor);
        }
        if (textColor != textPaint.getColor()) {
            textPaint.setColor(textColor);
        }
    }

    /**
     * 设置字母和背景色
     *
     * @param text  字母
     * @param color 颜色
     */
    public void setTextAndColor(String text, int color) {
        // Redraws only when the mode, the text (compared null-safely) or the colour differs.
        if (drawMode != DRAW_MODE_TEXT
                || !equalsNullSafe(text, this.text) || color != avatarColor) {
            this.text = text;
            this.avatarColor = color;
            drawMode = DRAW_MODE_TEXT;
            invalidate();
        }
    }

    /**
     * 设置字母颜色
     *
     * @param color 文字颜色
     */
    public void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            textPaint.setColor(this.textColor);
            invalidate();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current image stays, which also covers drawables that
        // fail to convert. Bitmaps are compared by identity, so passing the same object again does
        // not redraw.
        if (bitmap == null) {
            return;
        }

        boolean needUpdate = drawMode != DRAW_MODE_DRAWABLE || bitmap != this.bitmap;
        if (needUpdate) {
            this.bitmap = bitmap;
            drawMode = DRAW_MODE_DRAWABLE;
            invalidate();
        }
    }

    public void setDrawable(Drawable drawable) {
        setBitmap(drawableToBitmap(drawable));
    }

    /**
     * Convert drawable to bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable has no intrinsic size, so a single pixel is drawn. The clamping
            // shader then stretches that colour over the whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, highQualityConfig);
            } else {
                // A drawable without an intrinsic size reports -1, which makes createBitmap throw.
                // The catch turns that into null, and setBitmap then ignores it.
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        highQualityConfig
                );
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the current mode's data is missing, only the optional border is drawn.
        if (bitmap != null && drawMode == DRAW_MODE_DRAWABLE) {
            drawBitmapAvatar(canvas);
        } else if (text != null && drawMode == DRAW_MODE_TEXT) {
            drawTextAvatar(canvas);
        }

        if (showBorder) {
            drawBorder(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Resources.getDrawable(int) is used below API 21, where Context.getDrawable is not
        // available.
        if (Build.VERSION.SDK_INT < 21) {
            setDrawable(
                    getContext().getResources().getDrawable(resId)
            );
        } else {
            setDrawable(
                    getContext().getDrawable(resId)
            );
        }
    }

    /**
     * 绘制文字大头像 & 文字头像（>1字符）
     */
    private void drawTextAvatar(Canvas canvas) {
        // Exactly one character is drawn straight onto the view. Any other length, including an
        // empty string, goes through an off-screen bitmap that is drawn unscaled and centred, so
        // only its middle shows inside the circle.
        if (text.length() == 1) {
            drawTextCircle(canvas);
        }
        else {
            Bitmap bitmap = createTextBitmap((int) (circleRadius / textMaskRatio));
            drawBitmapCircle(canvas, bitmap, false);
        }
    }

    /**
     * 绘制自定义图片头像
     */
    private void drawBitmapAvatar(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        drawBitmapCircle(canvas, bitmap, true);
    }

    private void drawBitmapCircle(Canvas canvas, Bitmap bitmap, boolean fit) {
        updateShader(bitmap, fit);
        circlePaint.setShader(bitmapShader);
        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
    }

    private void updateShader(Bitmap bitmap, boolean fit) {
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        shaderMatrix.reset();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // With fit, the bitmap is scaled so its shorter side equals the diameter and the longer
        // side is centred. For a 200 x 100 bitmap and radius 40, the scale is 0.8, giving 160 x
        // 80, and translateX = paddingLeft - 40, which puts the bitmap's centre on centerX.
        if (fit) {
            int smallerDimension = bitmapWidth < bitmapHeight ? bitmapWidth : bitmapHeight;
            float scale = circleRadius * 2f / smallerDimension;
            shaderMatrix.setScale(scale, scale);
            if (bitmapWidth > bitmapHeight) {
                float translateX = -(bitmapWidth * scale / 2 - circleRadius - getPaddingLeft());
                shaderMatrix.postTranslate(translateX, getPaddingTop());
            } else {
                float translateY = -(bitmapHeight * scale / 2 - circleRadius - getPaddingTop());
                shaderMatrix.postTranslate(getPaddingLeft(), translateY);
            }
        } else {
            // Without fit, the bitmap keeps its size and is only shifted so its centre lands on
            // the circle's centre. bitmapWidth * 1/2 is integer arithmetic, so odd sizes drop half
            // a pixel.
            float translateX = -(bitmapWidth * 1/2 - circleRadius - getPaddingLeft());
            float translateY = -(bitmapHeight * 1/2 - circleRadius - getPaddingTop());
            shaderMatrix.postTranslate(translateX, translateY);
        }
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    /**
     * 创建多字符文字的Bitmap
     */
    private Bitmap createTextBitmap(int canvasRadius) {
        // The disc fills this whole bitmap, while the text size still comes from circleRadius
        // rather than canvasRadius, so the text matches a single-character avatar.
        Bitmap bitmap = Bitmap.createBitmap(canvasRadius * 2, canvasRadius * 2, lowQualityConfig);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        paint.setColor(avatarColor);
        canvas.drawCircle(canvasRadius, canvasRadius, canvasRadius, paint);

        paint.setTextSize(textSizeRatio * circleRadius * 2);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Adding half of |top + bottom| lowers the baseline so the glyph box is centred
        // vertically; with top -30 and bottom 8 the baseline sits 11 px below the centre.
        canvas.drawText(
                text,
                0,
                text.length(),
                canvasRadius,// x
                canvasRadius + Math.abs(fontMetrics.top + fontMetrics.bottom) / 2f,
                paint
        );

        return bitmap;
    }

    /**
     * 绘制单字符的圆形头像
     */
    private void drawTextCircle(Canvas canvas) {
        syncPaintColors();
        canvas.drawCircle(centerX, centerY, circleRadius, backgroundPaint);
        // Uses the same baseline centring as createTextBitmap, with the fontMetrics cached by
        // updateTextMetrics.
        canvas.drawText(
                text,
                0,
                text.length(),
                centerX,                // x
                centerY + Math.abs(fontMetrics.top + fontMetrics.bottom) / 2f,
                textPaint
        );
    }

    /**
     * 绘制边框
     */
    private void drawBorder(Canvas canvas) {
        // A stroke is centred on its path, so subtracting half its width keeps the ring inside the
        // circle. The division is integer, so a width of 5 insets the ring by 2.
        canvas.drawCircle(centerX, centerY, circleRadius - (borderWidth / 2), borderPaint);
    }

    private boolean equalsNullSafe(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
