/*
 * Draws one filled bar that grows from the horizontal center of the view toward a side to show a
 * pitch offset between minPitch and maxPitch, -12..12 by default. Layout stores the width, integer
 * pixels per pitch unit and a track rectangle in local coordinates. updateIndicator turns an
 * offset into the bar's rectangle from those values and redraws, and onDraw only paints that
 * rectangle. The direction is mirrored in a right-to-left layout.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 
 * 进度显示的view
 */
public class PitchProgressView extends View {
	private Paint paint;
	private int minPitch = -12;
	private int maxPitch = 12;
	private int viewWidth = 0;
	private Rect trackRect = new Rect();
	private Rect indicatorRect = new Rect();
	int[] screenLocation = new int[2];

	public PitchProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public PitchProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public PitchProgressView(Context context) {
		super(context);
		initPaint();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.viewWidth = getMeasuredWidth();
		// Integer division: width 300 with range 24 gives 12 pixels per unit, leaving 12 pixels
		// that no unit step covers. A zero range leaves the previous value.
		if (this.pitchRange != 0) {
			this.pixelsPerUnit = this.viewWidth / this.pitchRange;
		}
		getLocationOnScreen(screenLocation);
		this.trackRect.set(screenLocation[0], screenLocation[1],
				screenLocation[0] + viewWidth, screenLocation[1] + getMeasuredHeight());
		// Offsetting by the same screen point the rectangle was built from puts it at 0,0 with the
		// view's size, i.e. in local coordinates.
		this.trackRect.offset(-screenLocation[0], -screenLocation[1]);
	}

	private int pixelsPerUnit = 0;
	private int pitchRange = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void initPaint() {
		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.rgb(245, 69, 82));
		pitchRange = maxPitch - minPitch;
	}

	/**
	 * pixelsPerUnit is only recomputed in onLayout, so a new range takes effect at the next layout
	 * pass.
	 */
	public void setPitchRange(int minPitch, int maxPitch) {
		this.minPitch = minPitch;
		this.maxPitch = maxPitch;
		pitchRange = maxPitch - minPitch;
	}

	public void updateIndicator(int progressY) {
		// update rectangle
		if (ResourceUtils.isLayoutRtl()) {
			// Mirrored: negative offsets grow right from the center, with minPitch reaching the
			// right edge; positive ones start maxPitch - progressY units from the left edge and
			// end at the center.
			if (progressY < 0 && progressY != minPitch) {
				int start = trackRect.left + viewWidth/2;
				int end = start - progressY*pixelsPerUnit;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else if (progressY > 0){
				int start = trackRect.left + (maxPitch - progressY) * pixelsPerUnit;
				int end = trackRect.left + viewWidth/2;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else if (progressY < 0){
				int start = trackRect.left + viewWidth / 2;
				int end = trackRect.right;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else {
				// Only zero reaches here, and an empty rectangle draws nothing.
				indicatorRect.setEmpty();
			}
		} else {
			if (progressY < 0) {
				// Example with width 288 and 12 pixels per unit: -3 gives start (12 - 3) * 12 =
				// 108 and end at center 144, a bar of 36 pixels.
				int start = trackRect.left + (-minPitch + progressY) * pixelsPerUnit;
				int end = trackRect.left + viewWidth/2;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else if (progressY > 0 && progressY != maxPitch){
				int start = trackRect.left + viewWidth/2;
				int end = progressY * pixelsPerUnit + start;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else if (progressY == maxPitch){
				int start = trackRect.left + viewWidth/2;
				int end = trackRect.right;
				indicatorRect.set(start, trackRect.centerY() - getMeasuredHeight() / 2, end, trackRect.centerY() + getMeasuredHeight() / 2);
			} else {
				// Only zero reaches here, and an empty rectangle draws nothing.
				indicatorRect.setEmpty();
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	    // The rectangle spans the full measured height and is in local coordinates, so it can be
	    // drawn directly.
	    canvas.drawRect(indicatorRect, paint);
	}
}
