/*
 * Builds a capture scheduler around a new 720 by 1280 camera; the no-argument form uses background
 * color 0.
 */
package com.lorrenia.quasato.video;

import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.video.do_.VideoCamera;
import com.lorrenia.quasato.video.capture.VideoCaptureScheduler;

public class VideoCaptureSchedulerFactory {
    private static final String TAG = VideoCaptureSchedulerFactory.class.getSimpleName();

    public static VideoCaptureScheduler createCaptureScheduler() throws  SMMediaException {
        return createCaptureScheduler(0);
    }
    public static VideoCaptureScheduler createCaptureScheduler( int backgroundColor) throws  SMMediaException {
        // 相机
        VideoCamera camera = new VideoCamera(
                720,
                1280);

        return new VideoCaptureScheduler(camera, backgroundColor);
    }
}
