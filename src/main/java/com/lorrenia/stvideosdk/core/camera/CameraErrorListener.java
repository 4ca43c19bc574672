package com.lorrenia.stvideosdk.core.camera;

import com.lorrenia.stvideosdk.core.exception.STCameraException;

/**
 * Callback interface for camera error notification.
 */
public interface CameraErrorListener {

    /**
     * Called when starting the camera preview failed.
     */
    public void onStartFailed(STCameraException e);

    /**
     * Called when switching the camera failed.
     */
    public void onSwitchFailed(STCameraException e);

    /**
     * Called when toggling the flashlight failed.
     */
    public void onFlashlightFailed(STCameraException e);

    /**
     * Called when setting the preview texture failed (code 1004).
     */
    public void onPreviewFailed(STCameraException e);

}
