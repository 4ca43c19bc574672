/*
 * Eases an animation along a cubic Bezier curve from (0,0) to (1,1) with fixed control points
 * (0.38, 0.03) and (0.43, 0.99). getInterpolation inverts the x polynomial by linear search over
 * t, then evaluates y at the t it found, calling cubicBezier for both steps.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

    private int lastIndex = 0;

    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    public CubicBezierInterpolator() {
        controlPoint1.x = 0.38f;
        controlPoint1.y = 0.03f;

        controlPoint2.x = 0.43f;
        controlPoint2.y = 0.99f;
    }

    /**
     * Solves x(t) = input by stepping t in 1/4096 steps from t = 0, then returns y(t), so inputs
     * may arrive in any order.
     */
    @Override
    public float getInterpolation(float input) {
        // y轴值
        float result;
        // 贝塞尔曲线参数t
        float middleResult = input;
        double x;
        for (int i = 0; i < 4096; i++) {
            // If input exceeds every sampled x, the loop ends with t at 4095/4096.
            middleResult = i * 1.f / 4096;
            // 取P0、P1、P2、P3为[0, 0]、controlPoint1.x、controlPoint2.x、[1, 1]
            x = cubicBezier(middleResult, 0d, controlPoint1.x,
                    controlPoint2.x, 1d);
            // 贝塞尔曲线的x值达到传入值时结束查找
            if (x >= input) {
                lastIndex = i;
                break;
            }
        }
        // 取P0、P1、P2、P3为[0, 0]、controlPoint1.y、controlPoint2.y、[1, 1]
        x = cubicBezier(middleResult, 0d, controlPoint1.y, controlPoint2.y,
                1d);
        // 接近1时直接取1，并重置查找起点
        if (x > 0.999) {
            x = 1d;
            lastIndex = 0;
        }
        // 返回y轴合成结果
        result = (float) x;
        return result;
    }

    /**
     * Bernstein form of a one-dimensional cubic; at percent 0.5 with 0, 0.38, 0.43, 1 it gives
     * 0.375 × 0.38 + 0.375 × 0.43 + 0.125 = 0.42875.
     */
    public static double cubicBezier(double percent, double c0, double c1, double c2, double c3) {
        double inverse = 1.0 - percent;
        double percentSquared = percent * percent;
        double inverseSquared = inverse * inverse;
        return inverseSquared * inverse * c0 + inverseSquared * 3.0 * percent * c1
                + inverse * 3.0 * percentSquared * c2 + percentSquared * percent * c3;
    }
}
