/*
 * Recording operations a caller drives: camera and filter switching, start, pause, resume, stop
 * and release.
 */
package com.lorrenia.quasato.video;

/**
 * 录制控制器
 */

public interface RecordingControl {

    void switchCamera();

    void switchFilter(int currentFilter);

    void startRecord();

    void pauseRecord();

    void resumeRecord();

    void stopRecord();

    void release();
}
