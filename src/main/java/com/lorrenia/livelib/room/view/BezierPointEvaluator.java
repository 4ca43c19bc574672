/*
 * Animator evaluator that maps an animation fraction to a point on a cubic Bezier curve. The two
 * inner control points are fixed at construction; the start and end points come from the animator
 * on each call.
 */
package com.lorrenia.livelib.room.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

class BezierPointEvaluator implements TypeEvaluator {
	private PointF control1;
	private PointF control2;

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// The animator's start and end values must be PointF instances, or this cast throws
		// ClassCastException.
		return interpolate(fraction, (PointF) startValue, (PointF) endValue);
	}

	public BezierPointEvaluator(PointF p1, PointF p2) {
		this.control1 = p1;
		this.control2 = p2;
	}

	// Cubic Bezier curve point at t
	public PointF interpolate(float t, PointF startPointF, PointF endPointF) {
		// At t = 0.5, rt is 0.5 and the four weights are 0.125, 0.375, 0.375 and 0.125, so the
		// point is that weighted mix of start, control1, control2 and end.
		float rt = 1 - t;
		PointF point = new PointF();
		float temp1x = startPointF.x * rt * rt * rt;
		float temp2x = (control1.x * 3 * rt * rt * t + temp1x);
		float temp3x = (control2.x * 3 * rt * t * t) + temp2x;
		float temp4x = endPointF.x * t * t * t;
		float temp1y = startPointF.y * rt * rt * rt;
		float temp2y = (control1.y * 3 * rt * rt * t + temp1y);
		float temp3y = (control2.y * 3 * rt * t * t) + temp2y;
		float temp4y = endPointF.y * t * t * t;

		point.x = temp3x + temp4x;
		point.y = temp3y + temp4y;
		return point;
	}

}
