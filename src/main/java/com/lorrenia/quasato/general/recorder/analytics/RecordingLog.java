/*
 * Sends recording diagnostics to the shared EventLogger. reportError and reportRecordingCost each
 * pack their arguments into a fresh map and log it with the same "recording" and "info" arguments
 * and a null third argument. Only the map keys tell the two reports apart.
 */
package com.lorrenia.quasato.general.recorder.analytics;

import com.lorrenia.framework.log.EventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用作录制模块中的一些打点信息
 */
public class RecordingLog {

    /**
     * 上报录制的错误
     *
     * @param script_id 歌曲ID
     * @param errorLog  错误信息
     */
    public static void reportError(String script_id, String errorLog) {
        Map<String, Object> params = new HashMap<>();
        // The script_id argument goes out under the key song_id, and errorLog goes out under
        // errorType.
        params.put("song_id", script_id);
        params.put("errorType", errorLog);
        EventLogger.getInstance().logEvent("recording", "info", null, params);
    }

    /**
     * 上报录制花费的时间
     *
     * @param script_id    歌曲ID
     * @param cost_time    花费的时间大小
     * @param mediaTypeStr 媒体类型
     * @param reason       原因标记
     */
    public static void reportRecordingCost(String script_id, long cost_time, String mediaTypeStr, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", script_id);
        params.put("cost_time", cost_time);
        params.put("mediaTypeStr", mediaTypeStr);
        params.put("reason", reason);
        EventLogger.getInstance().logEvent("recording", "info", null, params);
    }
}
