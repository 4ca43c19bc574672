// Stand-in for the vendor screen-recorder library (com.azx.myandroidscreenrecordandcrop, not served): the screen
// capture session. Capture needs the system's screen-capture consent and an encoder, which this
// stand-in doesn't drive, so no capture starts and no callback fires.
package com.azx.myandroidscreenrecordandcrop;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.azx.myandroidscreenrecordandcrop.recorder.CharProto;

public class CredentialStore {
    public interface Presenter {
        void onMediaProjectionReady(MediaProjection projection);
    }

    public CredentialStore(Activity activity) {
    }

    public void addCallback(Presenter presenter) {
    }

    public void addCallback(CosUploadUrlFetcher callback) {
    }

    public void startCapture(Activity activity) {
    }

    public void prepare(Intent data, CharProto recorder) {
    }

    public void startRecording(CharProto recorder) {
    }

    public boolean isCapturing() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public void release() {
    }
}
