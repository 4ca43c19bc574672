/*
 * Draws a filled circle with centred text. The text, its colour and its size come from XML
 * attributes at construction, and the setters update the paints and request a redraw. onMeasure
 * takes the smaller side as the circle's diameter, and onDraw centres both the circle and the text
 * baseline in the view.
 */
package com.lorrenia.quasato.connect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class TextAvatar extends View {

    /**
     * Pink by default; it is not read from XML and changes only through setBackgroundColor.
     */
    private int backgroundColor = ResourceUtils.getColor2(R.color.st_pink);
    /**
     * The static defaults below are set when the class loads, before any instance exists, so these
     * initializers see their values even though the defaults are declared later.
     */
    private int textColor = defaultColor;
    private String text = defaultText;

    private float textSize = defaultTextSize;
    private Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    private static float defaultTextSize = 25;
    private static String defaultText = "";
    private static int defaultColor = Color.WHITE;

    private int diameter;
    private RectF bounds;
    private TextPaint textPaint;
    private Paint fillPaint;

    public TextAvatar(Context context) {
        this(context, null);
    }

    public TextAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attributes are read by index: 0 as the text, kept only if present; 1 as a colour; and 2 as a
     * dimension, each falling back to the static defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextAvatar, defStyleAttr, 0);
        if (a.hasValue(0)) {
            text = a.getString(0);
        }
        textColor = a.getColor(1, defaultColor);
        textSize = a.getDimension(2, defaultTextSize);
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLinearText(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);

        bounds = new RectF();
    }

    private void updateText() {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        invalidate();
    }

    private void updateBackground() {
        fillPaint.setColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an EXACTLY spec the given size is used, AT_MOST caps 100 at the limit, and
        // UNSPECIFIED gives 100.
        int width = resolveSize(100, widthMeasureSpec);
        int height = resolveSize(100, heightMeasureSpec);
        // A 200x120 view gets a diameter of 120, so the circle fits the shorter side.
        diameter = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, diameter, diameter);
        // Centres the square; for 200x120 with diameter 120, the offset is (40, 0).
        bounds.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);

        float cx = bounds.centerX();
        // Shifts the baseline so the glyphs sit centred vertically. With an ascent of -20 and a
        // descent of 5, the baseline lands 7.5 px below the centre, then is truncated to an int.
        int cy = (int) (bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2);

        canvas.drawOval(bounds, fillPaint);
        canvas.drawText(text, (int) cx, cy,
                textPaint);
    }

    /**
     * Only the text changes, so no paint update is needed before invalidate.
     */
    public void setContent(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateBackground();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateText();
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        updateText();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateText();
    }
}
