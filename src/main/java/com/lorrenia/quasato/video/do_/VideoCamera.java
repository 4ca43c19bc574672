/*
 * Wraps the legacy android.hardware.Camera API to open one device, configure it for NV21 preview
 * at a chosen size, and feed preview frames into an OpenGL texture through a SurfaceTexture. A
 * caller opens a camera with openCamera, which returns orientation, size and facing in a
 * CameraConfigInfo. It then calls setPreviewTexture with a texture id to start preview, and calls
 * updateTexImage as frames arrive. The camera, the SurfaceTexture and the flash flag are shared
 * state; releaseCamera clears all three, and openCamera calls it first when a camera is already
 * open. Frame arrivals and errors are reported through the optional CameraListener.
 */
package com.lorrenia.quasato.video.do_;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.live.video.camera.CameraConfigInfo;
import com.lorrenia.quasato.live.video.camera.CameraParamSettingException;
import com.lorrenia.quasato.utils.DeviceModelUtils;

import java.lang.reflect.Field;
import java.util.List;

public class VideoCamera {
    /**
     * The open device: null before openCamera and after releaseCamera. setPreviewTexture and the
     * flash methods read its parameters and need it set.
     */
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * Tracks torch state for toggleFlash. turnFlashOn sets it only after setParameters succeeds,
     * and it is reset whenever the camera is released.
     */
    private boolean flashOn = false;
    /**
     * Requested preview size passed to the size selector; the size actually used can differ and is
     * returned in CameraConfigInfo.
     */
    private int width;
    private int height;

    public VideoCamera(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Defaults the requested preview size to 640 by 480.
     */
    public VideoCamera() {
        this(640, 480);
    }

    /**
     * Returns the configured camera's details, or null after reporting the failure to the
     * listener. An id past the last camera falls back to camera 0, e.g. with two cameras an id of
     * 2 opens camera 0.
     */
    public CameraConfigInfo openCamera(int newCameraId) {
        // Releasing first frees the old device and texture so the new one can be opened.
        if (camera != null) {
            this.releaseCamera();
        }

        int cameraCount = getCameraCount();
        int tmpCameraId;
        if (newCameraId >= cameraCount) {
            tmpCameraId = 0;
        } else {
            tmpCameraId = newCameraId;
        }

        try {
            CameraConfigInfo configInfo = this.configureCamera(tmpCameraId);
            return configInfo;
        } catch (CameraParamSettingException e) {
            if (listener != null) {
                listener.onError("" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Requires an open camera. Binds the given GL texture id to a new SurfaceTexture, attaches it
     * as the preview target and starts preview. Each new frame fires onFrameAvailable2, and
     * failures go to onError instead of being thrown.
     */
    public void setPreviewTexture(int textureId) {
        Log.i("VideoCamera", "setCameraPreviewTexture...");
        // Each call releases an earlier SurfaceTexture before replacing the field.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureId);

        try {
            camera.setPreviewTexture(surfaceTexture);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (listener != null) {
                        listener.onFrameAvailable2();
                    }
                }
            });
            camera.startPreview();
            Log.i("VideoCamera", "setCameraPreviewTexture success!...");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("" + e.getMessage());
            }
        }
    }

    /**
     * Latches the newest preview frame into the texture; SurfaceTexture requires this on the
     * thread whose GL context owns the texture. Does nothing before setPreviewTexture or after
     * release.
     */
    public void updateTexImage() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                // A null callback means the focus result is ignored; failures are only logged.
                camera.autoFocus(null);
            } catch (Exception e) {
                Log.e("VideoCamera", "autoFocus", e);
            }
        }
    }

    /**
     * With no open camera this configures camera 0 directly, so a failure is thrown to the caller
     * rather than sent to the listener.
     */
    public void toggleFlash() throws CameraParamSettingException {
        if (camera == null) {
            this.configureCamera(0);
        }

        if (flashOn) {
            turnFlashOff();
        } else {
            turnFlashOn();
        }
    }

    public void turnFlashOn() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // Torch mode keeps the light on continuously; flashOn changes only if the device accepts
        // the setting.
        try {
            camera.setParameters(parameters);
            flashOn = true;
        } catch (RuntimeException e) {
            Log.e("VideoCamera", "turnFlashOn", e);
        }
    }

    public void turnFlashOff() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        flashOn = false;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public int getCameraCount() {
        int cameraCount = Camera.getNumberOfCameras();
        return cameraCount;
    }


    /**
     * Tears down in dependency order: the SurfaceTexture first, then preview (stopped only on
     * models DeviceModelUtils flags), then the preview callback and the device. Any exception is
     * printed and swallowed. A second call does nothing because both fields are already null.
     */
    public void releaseCamera() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (camera != null) {
                if (DeviceModelUtils.shouldStopPreview(Build.MODEL)) {
                    camera.stopPreview();
                }

                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                flashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens device id and applies settings in order: NV21 format (required, else failure), then
     * preview size, then best-effort continuous video focus and flash off. Each optional step
     * re-reads parameters from the camera, so a rejected optional setting does not undo earlier
     * ones. The outer handler catches any exception, including this method's own
     * CameraParamSettingException, releases the camera and rethrows with the same message.
     */
    private CameraConfigInfo configureCamera(int id) throws CameraParamSettingException {
        try {
            try {
                camera = this.openCameraDevice(id);
                Log.i("VideoCamera", "getCameraInstance success...id = " + id);
            } catch (CameraParamSettingException e) {
                throw e;
            }

            if (!this.checkPermission()) {
                throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
            }

            Camera.Parameters parameters = camera.getParameters();

            List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
            if (!supportedPreviewFormats.contains(ImageFormat.NV21)) {
                throw new CameraParamSettingException("视频参数设置错误:设置预览图像格式异常");
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size previewSize = PreviewSizeSelector.selectPreviewSize(parameters, width, height);
            // Used when the selector returns null, so configuration still proceeds at 640 by 480.
            int realWidth = 640;
            int realHeight = 480;
            if (previewSize != null) {
                realWidth = previewSize.width;
                realHeight = previewSize.height;
            }

            parameters.setPreviewSize(realWidth, realHeight);

            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                throw new CameraParamSettingException("视频参数设置错误");
            }

            try {
                Camera.Parameters cp = camera.getParameters();
                List<String> focusModes = cp.getSupportedFocusModes();
                if (focusModes.contains("continuous-video")) {
                    cp.setFocusMode("continuous-video");
                }
                camera.setParameters(cp);
            } catch (Exception e) {
                AppLog.error("setFocusMode failed!!!", e);
            }

            try {
                Camera.Parameters cp = camera.getParameters();
                cp.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cp);
            } catch (Exception e) {
                AppLog.error("setFlashMode failed!!!", e);
            }

            int orientation = getCameraOrientation(id);

            int facing = getCameraFacing(id);

            CameraConfigInfo finalConfigParam = new CameraConfigInfo(orientation, realWidth, realHeight, facing);
            return finalConfigParam;
        } catch (Exception e) {
            this.releaseCamera();
            throw new CameraParamSettingException(e.getMessage());
        }
    }

    /**
     * Reads a private mHasPermission field of the Camera object by reflection. If the field is
     * absent or unreadable, the catch leaves the result true; it is false only when no camera is
     * open or the field holds false.
     */
    private boolean checkPermission() {
        boolean hasPermission = true;
        if (camera == null) {
            hasPermission = false;
        } else {
            try {
                Class<?> cls = this.camera.getClass();
                Field field = cls.getDeclaredField("mHasPermission");
                if (field != null) {
                    field.setAccessible(true);
                    hasPermission = ((Boolean) field.get(this.camera)).booleanValue();
                }
            } catch (Exception e) {
                // field not available on this device; assume permission granted
            }
        }
        return hasPermission;
    }

    private Camera openCameraDevice(int id) throws CameraParamSettingException {
        Log.i("problem", "getCameraInstance id is" + id);
        Camera c = null;
        try {
            c = Camera.open(id);
        } catch (Exception e) {
            throw new CameraParamSettingException("拍摄权限被禁用或被其他程序占用, 请确认后再录制");
        }
        return c;
    }

    /**
     * Maps CameraInfo.facing to 1 for a front camera and 0 for every other value.
     */
    private static int getCameraFacing(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing == 1 ? 1 : 0;
    }

    /**
     * Both branches keep values already in 0 to 359 unchanged, e.g. 270 stays 270 for a back
     * camera and 90 stays 90 for a front one.
     */
    private static int getCameraOrientation(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing == 1 ? info.orientation % 360 : (info.orientation + 360) % 360;
    }

    /**
     * Optional; every path that checks it skips the callback when it is null.
     */
    private CameraListener listener;
    public interface CameraListener {
        void onFrameAvailable2();
        void onError(String err);
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }
}
