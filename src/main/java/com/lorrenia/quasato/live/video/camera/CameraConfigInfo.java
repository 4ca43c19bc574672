/*
 * Immutable holder for one camera setup: the constructor sets the degress value, preview width and
 * height, and facing id, and only getters follow, so the values never change after creation.
 */
package com.lorrenia.quasato.live.video.camera;

public class CameraConfigInfo {

    private int degress;

    private int cameraPreviewWidth;

    private int cameraPreviewHeight;
    //Camera.CameraInfo.CAMERA_FACING_FRONT
    private int cameraFacingId;

    /**
     * Values are stored exactly as given, with no range checks.
     */
    public CameraConfigInfo(int degress, int cameraPreviewWidth, int cameraPreviewHeight, int cameraFacingId) {
        this.degress = degress;
        this.cameraPreviewWidth = cameraPreviewWidth;
        this.cameraPreviewHeight = cameraPreviewHeight;
        this.cameraFacingId = cameraFacingId;
    }

    public int getDegress() {
        return degress;
    }

    public int getCameraPreviewWidth() {
        return cameraPreviewWidth;
    }

    public int getCameraPreviewHeight() {
        return cameraPreviewHeight;
    }

    public int getCameraFacingId() {
        return cameraFacingId;
    }
}
