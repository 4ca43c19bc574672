/*
 * Holds a single process-wide face-engine configuration. The lazily created instance copies the
 * caller's parameters into its own FaceEngineParam on the first successful init and then starts
 * the native bridge. Later init calls return without doing anything. Other code, such as
 * CameraController, reads the stored parameters through getEngineParam.
 */
package com.lorrenia.stvideosdk.core.face_detect;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.stvideosdk.core.exception.STFaceEngineException;
import com.lorrenia.stvideosdk.core.jni.NativeBridge;
import com.lorrenia.stvideosdk.helper.SdkHelper;

public class FaceDetectEngine {
    private FaceEngineParam engineParam;
    private boolean initialized = false;

    public static FaceDetectEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FaceDetectEngine() {
        engineParam = new FaceEngineParam();
    }

    public  void init(Context context, FaceEngineParam param) throws STFaceEngineException {

        // After one successful init, later calls are ignored even when they pass different
        // parameters, so the first model path stays in effect.
        if (initialized) {
            return;
        }

        // This check runs before anything is copied, so a rejected call leaves the stored
        // parameters and the flag unchanged.
        if (TextUtils.isEmpty(param.getBinaryPath())) {
            throw new IllegalArgumentException("The model path could not be null!");
        }

        engineParam.copyFrom(param);
        NativeBridge.initApp(SdkHelper.INSTANCE.getContext());
        initialized = true;
    }

    public FaceEngineParam getEngineParam() { return engineParam; }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static FaceDetectEngine INSTANCE = new FaceDetectEngine();
    }
}
