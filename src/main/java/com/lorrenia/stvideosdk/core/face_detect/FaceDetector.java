/*
 * Wraps a native face key-point detector. The static block runs native_setup when the class loads,
 * the constructor runs native_create, and the native side keeps per-object state behind
 * mNativeContext. CameraController calls init with the model path and the capture size before it
 * detects. detectFaceKeyPoints sends a frame to one of two native entry points, depending on the
 * buffer kind, and returns the native int unchanged. clearFaces and release forward straight to
 * native code.
 */
package com.lorrenia.stvideosdk.core.face_detect;

import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.image.CameraThread;

import java.nio.ByteBuffer;

public class FaceDetector {
    private long mNativeContext; // accessed by native methods
    private static final native int native_setup();
    private final native int native_create();
    private final native int native_init(String modelPath, int pathType, int width, int height);
    private final native void native_release();
    private final native void native_clearDetectedFaces();
    private native int native_detectFaceKeyPointsArray(byte[] data, int width, int height, int format,
                                                       int orientation, boolean cameraFollow,
                                                       float[] scale, boolean requiresBgrOutput, boolean modelResult);
    private native int native_detectFaceKeyPointsBuffer(ByteBuffer data, int width, int height, int format,
                                                       int orientation, boolean cameraFollow,
                                                       float[] scale, boolean requiresBgrOutput, boolean modelResult);
    private final native void native_setFaceResultManager(long face_result_manager_instance);
    static {
        native_setup();
    }

    public FaceDetector() {
        native_create();
    }

    public void init(String modelPath, int pathType, int width, int height) throws STVideoException {
        int ret = native_init(modelPath, pathType, width, height);
        // Any nonzero native return counts as failure and is kept as the exception's error code.
        if (0 != ret) {
            throw new STVideoException(ret, "Init Face Detector Failed!");
        }
    }

    public void setFaceResultManager(long faceResultManagerInstance) {
        native_setFaceResultManager(faceResultManagerInstance);
    }

    public int detectFaceKeyPoints(ByteBuffer buff, int width, int height, int format,
                                    boolean cameraFollow, boolean modelResult) {
        // The rotation is read from CameraThread on every call rather than passed in by the
        // caller.
        int orientation = CameraThread.getRotation();
        float[] scale = null;
        int id = 0;
        // Direct buffers go to native code as a ByteBuffer, and heap buffers go through their
        // backing array. In both calls the native cameraFollow slot gets false, scale is null, and
        // the caller's cameraFollow flag fills the requiresBgrOutput slot.
        if (buff.isDirect()) {
            id = native_detectFaceKeyPointsBuffer(buff, width, height, format, orientation, false, scale, cameraFollow, modelResult);
        } else {
            id = native_detectFaceKeyPointsArray(buff.array(), width, height, format, orientation, false, scale, cameraFollow, modelResult);
        }

        // CameraController stores this value in the frame's index field.
        return id;
    }

    public void clearFaces() {
        native_clearDetectedFaces();
    }

    public void release() {
        native_release();
    }

}
