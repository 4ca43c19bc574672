/*
 * Holds the camera rotation in degrees, the texture width and height and the camera facing id. All
 * four are set once in the constructor, in that order, and there are no setters. Only the texture
 * size has getters; the other two values are seen only through toString.
 */
package com.lorrenia.stvideosdk.core.camera;

/**
 * Data object that stored camera configuration information.
 */
public class CameraConfigInfo2 {
    private int degrees;

    private int textureWidth;

    private int textureHeight;

    private int cameraFacingId;

    public CameraConfigInfo2(int degress, int textureWidth, int textureHeight, int cameraFacingId) {
        this.degrees = degress;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.cameraFacingId = cameraFacingId;
    }
    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    @Override
    public String toString() {
        return "CameraConfigInfo{" +
                "cameraFacingId=" + cameraFacingId +
                ", degress=" + degrees +
                ", textureWidth=" + textureWidth +
                ", textureHeight=" + textureHeight +
                '}';
    }
}
