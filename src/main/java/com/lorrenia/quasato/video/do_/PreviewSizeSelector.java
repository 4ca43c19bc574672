package com.lorrenia.quasato.video.do_;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size for a wanted size: the same size if the camera offers it (in
 * either orientation), else the offered size of the closest aspect ratio, the larger one on a tie.
 */
public class PreviewSizeSelector {

    public static Camera.Size selectPreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        // Camera sizes are landscape; a portrait request is compared turned.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float wanted = (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            int sizeShort = Math.min(size.width, size.height);
            if (sizeLong == longSide && sizeShort == shortSide) {
                return size;
            }
            float diff = Math.abs((float) sizeLong / sizeShort - wanted);
            if (diff < bestDiff || (diff == bestDiff && best != null && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
