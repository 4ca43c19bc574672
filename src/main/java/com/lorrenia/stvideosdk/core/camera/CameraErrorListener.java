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
     * Called when stopping the camera preview failed.
     */
    public void onStopFailed(STCameraException e);

    /**
     * Called when the camera preview failed.
     */
    public void onPreviewFailed(STCameraException e);

    /**
     * Called when switching the camera failed.
     */
    public void onSwitchFailed(STCameraException e);

}
