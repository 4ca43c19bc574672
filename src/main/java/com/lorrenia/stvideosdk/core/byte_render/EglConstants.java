package com.lorrenia.stvideosdk.core.byte_render;

/**
 * Coordinate tables of the programs. A quad is 4 vertices in triangle-strip order: bottom-left,
 * bottom-right, top-left, top-right; vertices are in [-1, 1], texture coordinates in [0, 1].
 */
public class EglConstants {
    public static final float[] FULL_RECTANGLE_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] FULL_RECTANGLE_TEXCOORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] FULL_RECTANGLE_TEXCOORDS_FLIPPED = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Texture coordinates that show a frameWidth x frameHeight frame in a viewWidth x viewHeight
     * target without stretching: the frame is cut evenly on the sides that overflow. A 720x1280
     * frame in a 720x720 view keeps t in [0.21875, 0.78125].
     */
    public static float[] cropCoordinates(int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        return cropCoordinatesWithFlip(frameWidth, frameHeight, viewWidth, viewHeight, false, false);
    }

    /**
     * As cropCoordinates, then mirrored left to right (flipHorizontal) and/or upside down
     * (flipVertical). Any size that is not positive gives the whole frame.
     */
    public static float[] cropCoordinatesWithFlip(int frameWidth, int frameHeight, int viewWidth, int viewHeight,
                                                  boolean flipHorizontal, boolean flipVertical) {
        float s0 = 0f, s1 = 1f, t0 = 0f, t1 = 1f;
        if (frameWidth > 0 && frameHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float frameAspect = (float) frameWidth / frameHeight;
            float viewAspect = (float) viewWidth / viewHeight;
            if (frameAspect > viewAspect) {
                float margin = (1f - viewAspect / frameAspect) / 2f;
                s0 = margin;
                s1 = 1f - margin;
            } else if (frameAspect < viewAspect) {
                float margin = (1f - frameAspect / viewAspect) / 2f;
                t0 = margin;
                t1 = 1f - margin;
            }
        }
        if (flipHorizontal) {
            float s = s0;
            s0 = s1;
            s1 = s;
        }
        if (flipVertical) {
            float t = t0;
            t0 = t1;
            t1 = t;
        }
        return new float[]{s0, t0, s1, t0, s0, t1, s1, t1};
    }

    /**
     * Turns texture coordinates by rotation degrees (a multiple of 90, clockwise) about the
     * centre, then flips them.
     */
    public static float[] transform(float[] coords, int rotation, boolean flipVertical, boolean flipHorizontal) {
        float[] out = new float[coords.length];
        int turns = ((rotation / 90) % 4 + 4) % 4;
        for (int i = 0; i + 1 < coords.length; i += 2) {
            float s = coords[i];
            float t = coords[i + 1];
            for (int k = 0; k < turns; k++) {
                float turned = t;
                t = 1f - s;
                s = turned;
            }
            out[i] = flipHorizontal ? 1f - s : s;
            out[i + 1] = flipVertical ? 1f - t : t;
        }
        return out;
    }

    /**
     * Vertices of a side-by-side part that takes ratio of the width: the left part when forward,
     * else the right one.
     */
    public static float[] createMappedCoords(boolean forward, float ratio) {
        float left = forward ? -1f : 1f - 2f * ratio;
        float right = forward ? -1f + 2f * ratio : 1f;
        return new float[]{left, -1f, right, -1f, left, 1f, right, 1f};
    }

    /**
     * Vertices of a stacked part that takes ratio of the height: the top part when forward, else
     * the bottom one.
     */
    public static float[] createInverseMappedCoords(boolean forward, float ratio) {
        float bottom = forward ? 1f - 2f * ratio : -1f;
        float top = forward ? 1f : -1f + 2f * ratio;
        return new float[]{-1f, bottom, 1f, bottom, -1f, top, 1f, top};
    }

    /**
     * Shrinks the quad about its centre so that a videoWidth x videoHeight picture fits the
     * regionWidth x regionHeight part that the quad covers, without stretching (letterbox).
     */
    public static void adjustCoords(float[] cube, int videoWidth, int videoHeight, int regionWidth, int regionHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || regionWidth <= 0 || regionHeight <= 0) {
            return;
        }
        float videoAspect = (float) videoWidth / videoHeight;
        float regionAspect = (float) regionWidth / regionHeight;
        float scaleX = videoAspect < regionAspect ? videoAspect / regionAspect : 1f;
        float scaleY = videoAspect > regionAspect ? regionAspect / videoAspect : 1f;
        float centerX = (cube[0] + cube[2]) / 2f;
        float centerY = (cube[1] + cube[5]) / 2f;
        for (int i = 0; i + 1 < cube.length; i += 2) {
            cube[i] = centerX + (cube[i] - centerX) * scaleX;
            cube[i + 1] = centerY + (cube[i + 1] - centerY) * scaleY;
        }
    }

    /**
     * The whole picture, for a quad already fitted by adjustCoords, flipped as asked.
     */
    public static float[] createFlippedCoords(int videoWidth, int videoHeight, int regionWidth, int regionHeight,
                                              boolean flipHorizontal, boolean flipVertical) {
        return cropCoordinatesWithFlip(videoWidth, videoHeight, videoWidth, videoHeight, flipHorizontal, flipVertical);
    }
}
