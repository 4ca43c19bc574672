package com.lorrenia.stvideosdk.core.camera;

import android.hardware.Camera;

import com.lorrenia.stvideosdk.core.byte_render.FrameBuffer;
import com.lorrenia.stvideosdk.core.exception.STCameraException;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.Resolution;

import java.io.IOException;
import java.util.List;

/**
 * Opens one camera at a time with the android.hardware.Camera API and feeds its preview into a
 * FrameBuffer. Error codes: 1001 no camera of that facing, 1002 open failed, 1003 flashlight
 * failed (1004, preview texture failed, is raised by CameraController).
 */
public class CameraManager {
    private Camera camera;
    private Camera.ErrorCallback errorCallback;
    private int cameraFacingId;
    private int sizeRatio;

    public void setErrorCallback(Camera.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        if (camera != null) {
            camera.setErrorCallback(errorCallback);
        }
    }

    /**
     * cameraFacingId is Camera.CameraInfo.CAMERA_FACING_BACK (0) or _FRONT (1). The preview size is
     * the supported size nearest to the display size of sizeRatio (Resolution.forMode), in the
     * camera's landscape orientation.
     */
    public CameraConfigInfo2 openCamera(int cameraFacingId, int sizeRatio) throws STCameraException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacingId) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            throw new STCameraException(1001, "No camera with facing " + cameraFacingId);
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new STCameraException(1002, "Open camera failed!", e);
        }
        if (camera == null) {
            throw new STCameraException(1002, "Open camera failed!");
        }
        camera.setErrorCallback(errorCallback);
        this.cameraFacingId = cameraFacingId;
        this.sizeRatio = sizeRatio;
        Resolution display = Resolution.forMode(sizeRatio);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), display.height, display.width);
        int width = size != null ? size.width : display.height;
        int height = size != null ? size.height : display.width;
        parameters.setPreviewSize(width, height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        CameraConfigInfo2 config = new CameraConfigInfo2(info.orientation, width, height, cameraFacingId);
        Logger.debug("openCamera()--->>" + config);
        return config;
    }

    /**
     * The supported size whose area is nearest to width x height, among those of its aspect when
     * there are any.
     */
    static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        long target = (long) width * height;
        for (Camera.Size size : sizes) {
            boolean sameAspect = size.width * height == size.height * width;
            boolean bestSameAspect = best != null && best.width * height == best.height * width;
            if (best == null || (sameAspect && !bestSameAspect)
                    || (sameAspect == bestSameAspect && Math.abs((long) size.width * size.height - target)
                    < Math.abs((long) best.width * best.height - target))) {
                best = size;
            }
        }
        return best;
    }

    public CameraConfigInfo2 switchCamera(int cameraFacingId) throws STCameraException {
        closeCamera();
        return openCamera(cameraFacingId, sizeRatio);
    }

    public void setPreviewTexture(FrameBuffer frameBuffer) throws IOException {
        camera.setPreviewTexture(frameBuffer.getSurfaceTexture());
        camera.startPreview();
    }

    public void setFlashlight(boolean on) throws STCameraException {
        if (camera == null) {
            throw new STCameraException(1003, "The camera is not open!");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                throw new STCameraException(1003, "Flash mode " + mode + " is not supported by camera " + cameraFacingId);
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            throw new STCameraException(1003, "Set flashlight failed!", e);
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
