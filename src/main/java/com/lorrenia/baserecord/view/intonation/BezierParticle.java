/*
 * Draws one glowing dot moving along a random cubic Bézier path. The particle keeps no progress of
 * its own between calls. Instead, the caller owns an int array holding the frame, the frame count
 * and four path points, passes it to draw, and gets it back updated. draw restores the path or
 * rolls a new one, advance moves two frames on and sets the radius, bezierPoint locates the dot,
 * and getColor picks the tint from colorMode. When a path ends, the first two slots are written
 * back as zero, so the next looping call starts a fresh path from (width, height).
 */
package com.lorrenia.baserecord.view.intonation;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

/**
 * Recorder - BezierParticle
 * 音准的粒度
 */
public class BezierParticle {

    private Point startPoint;
    private Point endPoint;
    private Point control1;
    private Point control2;

    private Paint paint;

    private int width;
    private int height;

    private float radius;
    private float totalFrames;
    private float frame;

    private int colorMode;

    private Random random;

    /**
     * Tints are stored as red, green, blue, and getColor returns these arrays themselves, so
     * writing into a returned array changes every later draw.
     */
    private int[] whiteColor = new int[]{255, 255, 255};
    private int[] pinkColor = new int[]{255, 69, 114};
    private int[] blueColor = new int[]{66, 188, 255};
    private int[] greenColor = new int[]{63, 207, 155};

    public boolean looping = false;

    public BezierParticle() {
        radius = 0;
        totalFrames = 30;
        frame = 0;

        random = new Random();
        initPaint();
    }

    /**
     * state must hold at least ten ints: [0] is the frame, [1] the frame count, then x,y pairs for
     * the start, end, first control and second control point. The same array is returned.
     */
    public int[] draw(Canvas canvas, int width, int height, int[] state, int range) {
        this.width = width;
        this.height = height;
        frame = state[0];
        totalFrames = state[1];

        if (frame == totalFrames && looping) {
            //重置状态
            totalFrames = randomOffset(range / 4, random.nextInt(15)) + 1; //+1避免除0错误
            frame = 0;
            startPoint = new Point(width, height);
            endPoint = randomPointOnCircle(startPoint.x, startPoint.y, (int) totalFrames);
            control1 = randomPointOnCircle(startPoint.x, startPoint.y, random.nextInt(range / 16));
            control2 = randomPointOnCircle(endPoint.x, endPoint.y, random.nextInt(range / 16));
        } else {
            startPoint.set(state[2], state[3]);
            endPoint.set(state[4], state[5]);
            control1.set(state[6], state[7]);
            control2.set(state[8], state[9]);
        }

        // advance runs before sampling, so the first dot drawn on a new path is already at t =
        // 2/frames, not at the start point.
        advance();

        Point point = bezierPoint(frame / totalFrames, startPoint, control1, control2, endPoint);

        int[] curColor = getColor();
        // Alpha is rerolled from 0 to 127 on every draw, so the dot flickers and is never more
        // than half opaque.
        paint.setColor(Color.argb(random.nextInt(128), curColor[0], curColor[1], curColor[2]));
        canvas.drawCircle(point.x, point.y, radius, paint);

        // advance sets frame and frame count to zero once the path is done, so this branch marks
        // the slots as finished instead of saving the points.
        if (frame == totalFrames) {
            state[0] = 0;
            state[1] = 0;
        } else {
            state[0] = (int) frame;
            state[1] = (int) totalFrames;
            state[2] = startPoint.x;
            state[3] = startPoint.y;
            state[4] = endPoint.x;
            state[5] = endPoint.y;
            state[6] = control1.x;
            state[7] = control1.y;
            state[8] = control2.x;
            state[9] = control2.y;
        }

        return state;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * 动作序列
     */
    private void advance() {
        // The radius rises linearly to 7 at the halfway frame and falls back after it. With 20
        // frames, frame 4 gives 4/10*7 = 2.8 and frame 14 gives 7-(1.4-1)*7 = 4.2. A frame exactly
        // at the halfway point matches neither branch and keeps the previous radius.
        frame += 2; // Move two frames ahead
        if (frame < (totalFrames / 2) && frame != 0) {
            radius = (frame / (totalFrames / 2)) * 7; // Make particle grow
        } else if (frame > (totalFrames / 2) && frame < totalFrames) {
            radius = 7 - ((((frame / (totalFrames / 2)) - 1)) * 7);
        } else if (frame >= totalFrames) {
            frame = 0;
            totalFrames = 0;
            radius = 0;
        }
    }

    /**
     * Generate a randomized point on the edge of a circle
     * Parameters x0 and y0 are the center of the circle, and r is the radius
     */
    private Point randomPointOnCircle(int x0, int y0, int r) {
        if (r <= 0) {
            r = 1;
        }
        // x is drawn from 0 to r-1 and y completes the right triangle, so r = 5 with x = 3 gives y
        // = 4. The integer square root puts other points slightly inside the circle.
        int x = random.nextInt(r);
        int y = (int) Math.sqrt(r * r - x * x);
        // x is always negated while y gets a random sign, so every point lands on the left half of
        // the circle.
        x = signedOffset(false, x);
        y = signedOffset(true, y);
        return new Point(x0 + x, y0 + y);
    }

    /**
     * Generate a random value in [0, d), or in [0, d / 4) when i is non-zero
     */
    private int randomOffset(int d, int i) {
        // With a nonzero i the bound is d/4, so d = 80 gives 0 to 19 instead of 0 to 79.
        if (i != 0) {
            return random.nextInt(d / 4);
        }
        return random.nextInt(d);
    }

    /**
     * Negate r, or give it a random sign when q is true
     */
    private int signedOffset(boolean q, int r) {
        if (q) {
            if (random.nextBoolean()) {
                return r;
            } else {
                return (0 - r);
            }
        } else {
            return (0 - r);
        }

    }

    /**
     * Interpolates a point on a cubic bezier curve
     */
    private Point bezierPoint(float t, Point p0, Point c0, Point c1, Point p1) {
        // These are the cubic Bernstein weights u³, 3u²t, 3ut² and t³; at t = 0.5 they are 0.125,
        // 0.375, 0.375 and 0.125. Each += casts back to int, so every term is truncated
        // separately.
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        Point p = new Point((int) (p0.x * uuu), (int) (p0.y * uuu));
        p.x += 3 * uu * t * c0.x;
        p.y += 3 * uu * t * c0.y;
        p.x += 3 * u * tt * c1.x;
        p.y += 3 * u * tt * c1.y;
        p.x += ttt * p1.x;
        p.y += ttt * p1.y;

        return p;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // The SOLID blur keeps the circle's interior opaque and adds a soft 3-pixel halo outside
        // it.
        paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
    }

    private int[] getColor() {
        int[] color;
        // Modes 1 to 3 choose pink, blue and green; 0 and any other value fall back to white.
        switch (colorMode) {
            case 0:
                color = whiteColor;
                break;
            case 1:
                color = pinkColor;
                break;
            case 2:
                color = blueColor;
                break;
            case 3:
                color = greenColor;
                break;
            default:
                color = whiteColor;
        }
        return color;
    }
}
