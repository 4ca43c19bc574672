/*
 * Picks a conversion backend by Android API level: MuxerConverter from 18 up, AacEncoder on 16 and
 * 17, and none below 16. Each public method forwards to the backend and does nothing when there is
 * none, so on older devices the controller stays inert.
 */
package com.lorrenia.quasato.controller;

import android.os.Build;

import com.lorrenia.quasato.audio.AacEncoder;
import com.lorrenia.quasato.audio.AudioConverter;
import com.lorrenia.quasato.audio.Cancelable;
import com.lorrenia.quasato.audio.MuxerConverter;

public class VersionAwareAudioController implements Cancelable {
    private AudioBackend backend;

    public interface AudioBackend {
        void setProgress(long progress, long duration);

        void stop();

        int getState();

        void start();

        void setCallback(AudioConverter.ConverterCallback callback);
    }

    public VersionAwareAudioController(String srcPath, String desPath) {
        // The second branch runs only for levels 16 and 17, since 18 and above already matched.
        if (Build.VERSION.SDK_INT >= 18) {
            backend = new MuxerConverter(srcPath, desPath);
        } else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 18) {
            backend = new AacEncoder(srcPath, desPath);
        }
    }

    public void updateProgress(long progress, long duration) {
        if (backend != null) backend.setProgress(progress, duration);
    }

    public void start() {
        if (backend != null) backend.start();
    }

    @Override
    public void cancel() {
        if (backend != null) backend.stop();
    }

    public void pause() {
        if (backend != null) backend.getState();
    }

    /**
     * A null callback is not passed to the backend, so this method cannot clear a callback already
     * set.
     */
    public void setCallback(AudioConverter.ConverterCallback callback) {
        if (callback != null && backend != null) {
            backend.setCallback(callback);
        }
    }
}
