/*
 * Draws a solid fill, optionally with rounded corners, and punches the text out of it so whatever
 * lies behind the view shows through the letters. Text and fill are drawn into two offscreen
 * bitmaps sized in onSizeChanged. Both are then combined on the real canvas inside a saved layer,
 * where the text bitmap is drawn with a DST_OUT paint that erases the fill wherever the glyphs are
 * opaque.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrenia.quasato.R;

public class HollowTextView extends AppCompatTextView {

	/**
	 * Read from the first styleable entry; it stays 0, fully transparent, when no attributes are
	 * given.
	 */
	private int fillColor;
	private Bitmap fillBitmap;
	/**
	 * Receives the text as the parent class draws it; its alpha decides where the fill is cut
	 * away.
	 */
	private Bitmap maskBitmap;
	private Canvas fillCanvas;
	private Canvas maskCanvas;
	private Paint clearPaint;
	private Paint fillPaint;
	private RectF bounds;

	/**
	 * Read in pixels from the second styleable entry; 0 or less gives a plain rectangular fill.
	 */
	private int cornerRadius;

	public HollowTextView(Context context) {
		this(context, null);
	}

	public HollowTextView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read before the paints are built because fillPaint copies fillColor when
		// it is created.
		readAttributes(attrs, defStyleAttr);
		initPaints();
	}

	private void readAttributes(AttributeSet attributeSet, int defStyle) {
		if (attributeSet == null) {
			return;
		}
		TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.HollowTextView, defStyle, 0);
		fillColor = ta.getColor(0, 0);
		cornerRadius = ta.getDimensionPixelOffset(1, 0);
		ta.recycle();
	}

	private void initPaints() {
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		clearPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both bitmaps are reallocated at the new size on every size change, and onDraw relies on
		// this having run before it.
		fillBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		fillCanvas = new Canvas(fillBitmap);

		maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		maskCanvas = new Canvas(maskBitmap);

		bounds = new RectF(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The mask and fill bitmaps are cleared and then redrawn on every frame.
		maskBitmap.eraseColor(Color.TRANSPARENT);
		fillBitmap.eraseColor(Color.TRANSPARENT);
		// Sending the parent's drawing to maskCanvas keeps the text off the screen canvas; only
		// its shape is used.
		super.onDraw(maskCanvas);
		drawFill(fillCanvas);

		int saveCount;
		// The layer isolates the blend so DST_OUT erases only the fill just drawn, not content
		// already beneath the view; from API 21 the flagless overload is used, and older levels
		// pass ALL_SAVE_FLAG.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null);
		} else {
			saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
		}
		canvas.drawBitmap(fillBitmap, 0f, 0f, null);
		// DST_OUT keeps the destination only where the source is transparent, so the fill survives
		// around the letters and disappears under them.
		canvas.drawBitmap(maskBitmap, 0f, 0f, clearPaint);
		canvas.restoreToCount(saveCount);
	}

	private void drawFill(Canvas canvas) {
		// drawColor ignores bounds and paints the whole bitmap, which here covers the same area
		// because both match the view's size.
		if (cornerRadius > 0) {
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
		} else {
			canvas.drawColor(fillColor);
		}
	}
}
