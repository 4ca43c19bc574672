/*
 * Builds comma-separated strings of vertex and texture coordinates for picture-in-picture
 * rendering from EglConstants helpers. Each public entry point picks a direction flag and one of
 * two builders: buildForward maps vertices with createMappedCoords, and buildReverse with
 * createInverseMappedCoords. Within each builder, scaleRatio decides how texture coordinates are
 * made. The result lists all vertex values first, then all texture values, and is also logged.
 */
package com.lorrenia.stvideosdk.core.effect;

import com.lorrenia.stvideosdk.core.byte_render.EglConstants;
import com.lorrenia.stvideosdk.core.image.Logger;

public class CoordinateFormatter {
    
    /**
     * Passes direction true to buildForward; the view and surface sizes matter only when
     * scaleRatio is 1 or 2.
     */
    public static String forwardCoordinates(float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        return buildForward(true, pipRatio, scaleRatio, mViewWidth, mViewHeight, mSurfaceWidth, mSurfaceHeight);
    }
    
    
    /**
     * Same as forwardCoordinates but with direction false.
     */
    public static String reverseCoordinates(float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        return buildForward(false, pipRatio, scaleRatio, mViewWidth, mViewHeight, mSurfaceWidth, mSurfaceHeight);
    }
    
    /**
     * Throws IllegalArgumentException for any scaleRatio other than 0, 1 or 2. In modes 1 and 2
     * the surface width is scaled by pipRatio and truncated, e.g. 1081 * 0.5 = 540.5 becomes 540.
     */
    private static String buildForward(boolean direction, float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        float[] cubeArray;
        float[] textureCoordinateArray;
        
        if (scaleRatio == 0) {
            cubeArray = EglConstants.createMappedCoords(direction, pipRatio);
            // Mode 0 takes a clone of the full-rectangle texture coordinates, so the shared
            // constant array is never handed out.
            textureCoordinateArray = EglConstants.FULL_RECTANGLE_TEXCOORDS.clone();
        } else if (scaleRatio == 1) {
            cubeArray = EglConstants.createMappedCoords(direction, pipRatio);
            textureCoordinateArray = EglConstants.cropCoordinates(mViewWidth, mViewHeight, (int) (mSurfaceWidth * pipRatio), mSurfaceHeight);
        } else if (scaleRatio == 2) {
            cubeArray = EglConstants.createMappedCoords(direction, pipRatio);
            // Mode 2 adjusts the vertex array in place before flipped texture coordinates are
            // built for the same sizes.
            EglConstants.adjustCoords(cubeArray, mViewWidth, mViewHeight, (int) (mSurfaceWidth * pipRatio), mSurfaceHeight);
            textureCoordinateArray = EglConstants.createFlippedCoords(mViewWidth, mViewHeight, (int) (mSurfaceWidth * pipRatio), mSurfaceHeight, false, false);
        } else {
            throw new IllegalArgumentException("the scale type is not support!");
        }
        
        StringBuilder cubeSb = new StringBuilder();
        StringBuilder textureCoordinateSb = new StringBuilder();
        // Indexes both arrays with the vertex array's length, so the texture array must be at
        // least that long or an ArrayIndexOutOfBoundsException is thrown. With vertices [a, b] and
        // texture [c, d] the output is "a,b,c,d".
        for (int i = 0; i < cubeArray.length; i++) {
            cubeSb.append(cubeArray[i]).append(",");
            textureCoordinateSb.append(textureCoordinateArray[i]).append(",");
        }
        String coordinatesStr = cubeSb.append(textureCoordinateSb).toString();
        // Removes the trailing comma; an empty vertex array would make this substring call throw.
        coordinatesStr = coordinatesStr.substring(0, coordinatesStr.length() - 1);
        Logger.info("coordinatesStr = " + coordinatesStr);
        return coordinatesStr;
    }
    
    /**
     * Passes direction true to buildReverse, which uses inverse-mapped vertices.
     */
    public static String forwardCoordinatesScaled(float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        return buildReverse(true, pipRatio, scaleRatio, mViewWidth, mViewHeight, mSurfaceWidth, mSurfaceHeight);
    }
    
    
    public static String reverseCoordinatesScaled(float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        return buildReverse(false, pipRatio, scaleRatio, mViewWidth, mViewHeight, mSurfaceWidth, mSurfaceHeight);
    }
    
    /**
     * Mirrors buildForward except that vertices come from createInverseMappedCoords and, for
     * texture coordinates in modes 1 and 2, the surface height rather than the width is scaled by
     * pipRatio.
     */
    private static String buildReverse(boolean direction, float pipRatio, int scaleRatio, int mViewWidth, int mViewHeight, int mSurfaceWidth, int mSurfaceHeight) {
        float[] cubeArray;
        float[] textureCoordinateArray;
        
        if (scaleRatio == 0) {
            cubeArray = EglConstants.createInverseMappedCoords(direction, pipRatio);
            textureCoordinateArray = EglConstants.FULL_RECTANGLE_TEXCOORDS.clone();
        } else if (scaleRatio == 1) {
            cubeArray = EglConstants.createInverseMappedCoords(direction, pipRatio);
            textureCoordinateArray = EglConstants.cropCoordinates(mViewWidth, mViewHeight, mSurfaceWidth, (int) (mSurfaceHeight * pipRatio));
        } else if (scaleRatio == 2) {
            cubeArray = EglConstants.createInverseMappedCoords(direction, pipRatio);
            EglConstants.adjustCoords(cubeArray, mViewWidth, mViewHeight, (int) (mSurfaceWidth * pipRatio), mSurfaceHeight);
            textureCoordinateArray = EglConstants.createFlippedCoords(mViewWidth, mViewHeight, mSurfaceWidth, (int) (mSurfaceHeight * pipRatio), false, false);
        } else {
            throw new IllegalArgumentException("the scale type is not support!");
        }
        
        StringBuilder cubeSb = new StringBuilder();
        StringBuilder textureCoordinateSb = new StringBuilder();
        for (int i = 0; i < cubeArray.length; i++) {
            cubeSb.append(cubeArray[i]).append(",");
            textureCoordinateSb.append(textureCoordinateArray[i]).append(",");
        }
        String coordinatesStr = cubeSb.append(textureCoordinateSb).toString();
        coordinatesStr = coordinatesStr.substring(0, coordinatesStr.length() - 1);
        Logger.info("coordinatesStr = " + coordinatesStr);
        return coordinatesStr;
    }
}
