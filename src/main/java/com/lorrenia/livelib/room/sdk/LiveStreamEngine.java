/*
 * Contract for a push-stream engine: lifecycle (start, stop, release), EGL and callback setup,
 * feeding raw video and audio frames with millisecond timestamps and SEI bytes, and queries for
 * running state, buffer statistics, stream id and push URL.
 */
package com.lorrenia.livelib.room.sdk;

import android.opengl.EGLContext;

import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;

public interface LiveStreamEngine {
    void start();
    void stop();
    void release();

    void setupEgl(int index, int size, int mirrorMode, EGLContext eglContext);
    void setListener(LiveRoomCallback listener);
    void setVideoCallback(SMRecordingScheduler callback);
    void setVideoEnabled(boolean enable);

    void sendSeiData(byte[] data);
    void pushVideoFrame(byte[] data, int width, int height, long tsMs, long seiPtsMs);
    void pushAudioFrame(byte[] pcm, int length, long tsMs);

    boolean isRunning();

    StreamStats getPreviewBuffer();
    StreamStats getEncodeBuffer();
    String getStreamId();
    String getPushUrl();
}
