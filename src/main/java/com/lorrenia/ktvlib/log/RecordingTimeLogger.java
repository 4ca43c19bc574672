/*
 * Process-wide recorder of how long a recording ran. Callers set the start time and the recording
 * flag, then logRecordingLength stores the elapsed value divided by 1000 as recording_length in
 * the inherited map that getParams returns. reset drops the shared instance, so the next
 * getInstance starts from a fresh one while old references keep their data.
 */
package com.lorrenia.ktvlib.log;

import java.util.HashMap;

public class RecordingTimeLogger extends EventParams {

    private static RecordingTimeLogger instance;

    private RecordingTimeLogger() {
    }

    private boolean recording = false;
    private long startTime;

    public static RecordingTimeLogger getInstance() {
        if (instance == null) {
            instance = new RecordingTimeLogger();
        }
        return instance;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void logRecordingLength(long currentTime) {
        // Truncating division, e.g. start 5000 and current 65500 give 60.
        long interval = currentTime - startTime;
        putParam("recording_length", interval / 1000);
    }

    public void reset() {
        instance = null;
    }

    public void putParam(String key, Object param) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, param);
    }

}
