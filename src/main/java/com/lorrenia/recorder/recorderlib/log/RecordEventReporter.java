/*
 * Turns recording, preview and distortion events into parameter maps and passes them to the
 * EventLogger singleton. Most methods build a fresh map and make a single logging call. The
 * methods differ in the keys they fill and in the logger entry point they use: logEvent,
 * logRecordEvent, logResultEvent, logErrorEvent, logPageEvent, logPageParams or logTypedEvent.
 * Booleans are written as Boolean values, as 1 or 0, as "success" or "failed", or as "vertical" or
 * "horizontal", depending on the key. getMediaSourceType returns a value instead of logging.
 */
package com.lorrenia.recorder.recorderlib.log;

import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.quasato.audio.parms.RecordVars;

import java.util.HashMap;
import java.util.Map;

public class RecordEventReporter {
    public static String partChoose = "part_choose";

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one leaves subtype out. song_id,
     * r_info and the Integer volume are put even when they are null. vertical becomes "vertical"
     * or "horizontal", and headphoneOn is stored as a Boolean.
     */
    public static void logPartChoose(String category, String tag, String eventId, String dataSrc, String songId,
                                     int partIdx, String rInfo, String mediaType, String subType, boolean vertical, boolean headphoneOn,
                                     String captureSourceStr, Integer volume) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        if (!TextUtils.isEmpty(subType))
            parameters.put("subtype", subType);
        parameters.put("status", vertical ? "vertical" : "horizontal");
        parameters.put("is_use_headphones", headphoneOn);
        parameters.put("capture_source", captureSourceStr);
        parameters.put("data_source", dataSrc);
        parameters.put("r_info", rInfo);
        parameters.put("guide_volume", volume);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    /**
     * Uses the same core keys as logPartChoose plus the finish details. beautyEnable and
     * vocalBackOn are written as 1 or 0 rather than as Booleans; for example, true becomes 1.
     */
    public static void logPartFinish(String category, String tag, String eventId, String dataSrc, String songId,
                                     int partIdx, String rInfo, String mediaType, String subType, String finishType, long songLength,
                                     long recordLength, String filterName, boolean beautyEnable, int pitchEffect, boolean vocalBackOn,
                                     String captureSourceStr, Integer volume) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        if (!TextUtils.isEmpty(subType))
            parameters.put("subtype", subType);
        parameters.put("finish_type", finishType);
        parameters.put("song_length", songLength);
        parameters.put("recording_length", recordLength);
        parameters.put("filter", filterName);
        parameters.put("beauty_enable", beautyEnable ? 1 : 0);
        parameters.put("pitch_effect", pitchEffect);
        parameters.put("vocie_back", vocalBackOn ? 1 : 0);
        parameters.put("capture_source", captureSourceStr);
        parameters.put("data_source", dataSrc);
        parameters.put("r_info", rInfo);
        parameters.put("guide_volume", volume);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    /**
     * Logs only the song, index and media type. logPartStart and logPartEnd build the identical
     * map and differ only in the ids the caller passes.
     */
    public static void logPartIndex(String category, String tag, String eventId, String songId, int partIdx, String mediaType) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    /**
     * The part index arrives here as a String, unlike the int in the part methods, and is stored
     * under index unchanged. build_id is the device's Build.ID. r_info is left out only when it is
     * null, whereas subtype is left out when it is null or empty.
     */
    public static void logRecordingResult(String category, String tag, String eventId, String dataSrc, String songId,
                                          String partIdx, String mediaType, String subType, int filterId, String filterName,
                                          int cameraId, int publicState, int coverChange, int descChange, long songLength,
                                          long recordLength, String reason, int bufferSize, int latencyFromServer, int latency,
                                          boolean adjustLatency, boolean vertical, int beautyLevel, int pitchEffect, boolean vocalBackOn,
                                          boolean adjustReverbGain, float reverbGain, boolean adjustRoomSize, float roomSize, String rInfo,
                                          int repair, int repairSentence, long repairTime, int validSentence, int sungSentence,
                                          String micName, String eqType, String captureSourceStr, String grade, String duetSrc) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        if (!TextUtils.isEmpty(subType))
            parameters.put("subtype", subType);
        parameters.put("filter_type", filterId);
        parameters.put("audio_effect", filterName);
        parameters.put("camera", cameraId);
        parameters.put("public", publicState);
        parameters.put("cover_change", coverChange);
        parameters.put("description", descChange);
        parameters.put("song_length", songLength);
        parameters.put("recording_length", recordLength);
        parameters.put("reason", reason);
        parameters.put("build_id", Build.ID);
        parameters.put("buffer_size", bufferSize);
        parameters.put("latency_time_from_server", latencyFromServer);
        parameters.put("latency_time", latency);
        parameters.put("is_user_adjust_latency", adjustLatency);
        parameters.put("status", vertical ? "vertical" : "horizontal");
        parameters.put("beauty_type", beautyLevel);
        parameters.put("pitch_effect", pitchEffect);
        parameters.put("vocie_back", vocalBackOn ? 1 : 0);
        parameters.put("adjust_reverb", adjustReverbGain);
        parameters.put("reverb_value", reverbGain);
        parameters.put("adjust_roomsize", adjustRoomSize);
        parameters.put("roomsize_value", roomSize);
        parameters.put("audio_repair", repair);
        parameters.put("repair_sentence", repairSentence);
        parameters.put("repair_time", repairTime);
        parameters.put("valid_sentence", validSentence);
        parameters.put("sung_sentence", sungSentence);
        parameters.put("microphone_model", micName);
        parameters.put("eq_type", eqType);
        parameters.put("capture_source", captureSourceStr);
        parameters.put("data_source", dataSrc);
        parameters.put("duet_source", duetSrc);
        if (rInfo != null)
            parameters.put("r_info", rInfo);
        parameters.put("grade", grade);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    /**
     * Carries the latency, effect and device keys of logRecordingResult, without the song or part
     * keys, and adds result. r_info and subtype follow the same omission rules.
     */
    public static void logRecordingSummary(String category, String tag, String eventId, String dataSrc, String rInfo,
                                           String result, String reason, int bufferSize, int latencyFromServer, int latency,
                                           boolean adjustLatency, int filterId, int beautyLevel, boolean adjustReverbGain,
                                           float reverbGain, boolean adjustRoomSize, float roomSize, String micName, String eqType,
                                           String captureSourceStr, String mediaType, String subType, String grade) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("result", result);
        parameters.put("reason", reason);
        parameters.put("media_type", mediaType);
        if (!TextUtils.isEmpty(subType))
            parameters.put("subtype", subType);
        parameters.put("build_id", Build.ID);
        parameters.put("buffer_size", bufferSize);
        parameters.put("latency_time_from_server", latencyFromServer);
        parameters.put("latency_time", latency);
        parameters.put("is_user_adjust_latency", adjustLatency);
        parameters.put("filter_type", filterId);
        parameters.put("beauty_type", beautyLevel);
        parameters.put("adjust_reverb", adjustReverbGain);
        parameters.put("reverb_value", reverbGain);
        parameters.put("adjust_roomsize", adjustRoomSize);
        parameters.put("roomsize_value", roomSize);
        parameters.put("microphone_model", micName);
        parameters.put("eq_type", eqType);
        parameters.put("capture_source", captureSourceStr);
        parameters.put("data_source", dataSrc);
        if (rInfo != null)
            parameters.put("r_info", rInfo);
        parameters.put("grade", grade);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    public static void logPartStart(String category, String tag, String eventId, String songId, int partIdx, String mediaType) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    public static void logPartEnd(String category, String tag, String eventId, String songId, int partIdx, String mediaType) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("index", partIdx);
        parameters.put("media_type", mediaType);
        EventLogger.getInstance().logEvent(category, tag, eventId, parameters);
    }

    @Deprecated
    public static void logEvent(String category, String tag, String eventId, boolean result, int errorCode, String errorReason) {
        // The reason value joins the text and the code. For example, errorReason "timeout" with
        // errorCode 3 gives "timeout : 3", and a null reason gives "null : 3".
        Map map = new HashMap();
        map.put("success", result);
        map.put("erroCode", errorCode);
        map.put("reason", errorReason + " : " + errorCode);
        EventLogger.getInstance().logResultEvent(category, tag, eventId, map);
    }

    @Deprecated
    public static void logEvent(String category, String songId, int errorCode, String errorReason) {
        Map map = new HashMap();
        map.put("song_id", songId);
        map.put("erroCode", errorCode);
        map.put("reason", errorReason + " : " + errorCode);
        // Sent as an error event with a null tag and a null event id, so only the category and the
        // map identify it.
        EventLogger.getInstance().logErrorEvent(category, null, null, map);
    }

    /**
     * Category and tag are fixed to "recording" and "score" with no event id; isMidi is stored as
     * 1 or 0.
     */
    public static void logScore(String songId, String songModel, int score, String grade, int validSentence,
                                int sungSentence, int sentenceAverage, boolean isMidi) {
        Map<String, Object> map = new HashMap<>();
        map.put("song_id", songId);
        map.put("media_type", songModel);
        map.put("point", score);
        map.put("grade", grade);
        map.put("valid_sentence", validSentence);
        map.put("sung_sentence", sungSentence);
        map.put("avg_score", sentenceAverage);
        map.put("is_midi", isMidi ? 1 : 0);
        EventLogger.getInstance().logRecordEvent("recording", "score", null, map);
    }

    /**
     * Returns "audio" for audio records. For video, singing media gives "hook" and photo media
     * gives "video"; the singing check is made first, so it wins if both hold. Any other
     * combination returns null, and vars must be non-null.
     */
    public static String getMediaSourceType(RecordVars vars) {
        String mediaSourceType = null;
        if ("audio".equals(vars.getRecordType())) {
            mediaSourceType = "audio";
        } else if ("video".equals(vars.getRecordType())) {
            if (vars.isSingingMediaType()) {
                mediaSourceType = "hook";
            } else if (vars.isPhotoMediaType()) {
                mediaSourceType = "video";
            }
        }
        return mediaSourceType;
    }

    public static void logEventCode(int eventCode) {
        // The code is sent as the event id string with no parameters; for example, 1024 becomes
        // "1024".
        EventLogger.getInstance().logEvent("recording", "event_code", String.valueOf(eventCode), null);
    }

    public static void logEffectChange(String dataSrc, String songId, String audioEffect) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        parameters.put("audio_effect", audioEffect);
        // The data source is used as the event id under the preview category and the change_effect
        // tag.
        EventLogger.getInstance().logEvent("preview", "change_effect", dataSrc, parameters);
    }

    public static void logPreviewEvent(String dataSrc, String action) {
        EventLogger.getInstance().logEvent("preview", action, dataSrc, null);
    }

    public static void logEarBack(int open) {
        // The map is sized for its single entry, and the event id is an empty string rather than
        // null.
        Map<String, Object> parameters = new ArrayMap<>(1);
        parameters.put("status", open);
        EventLogger.getInstance().logEvent("preview", "ear_back", "", parameters);
    }

    public static void logBufferLatency(int bufferSize, int latency) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("buffer_size", bufferSize);
        parameters.put("latency_time", latency);
        parameters.put("build_id", Build.ID);
        // Sent through logPageParams for the preview page instead of as a named event.
        EventLogger.getInstance().logPageParams("preview", parameters);
    }

    /**
     * logInvalidArguments and logSpaceFull build the same shape of map and differ only in the
     * reason value. logJsonError goes through logTypedEvent instead.
     */
    public static void logInvalidArguments(String tag, String message) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reason", "invalid_argments");
        parameters.put("reason_msg", message);
        EventLogger.getInstance().logEvent(tag, "record_error_report", null, parameters);
    }

    public static void logJsonError(String tag, String message) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reason", "json_exception");
        parameters.put("reason_msg", message);
        // The extra "error" argument selects the typed-event path, which the two sibling error
        // reports do not use.
        EventLogger.getInstance().logTypedEvent(tag, "error", "record_error_report", null, parameters);
    }

    public static void logSpaceFull(String tag, String message) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("reason", "record_space_full");
        parameters.put("reason_msg", message);
        EventLogger.getInstance().logEvent(tag, "record_error_report", null, parameters);
    }

    public static void logEvent(String tag, String key, String value, Map<String, Object> parameters) {
        // Passes its arguments straight through, for callers that build their own map.
        EventLogger.getInstance().logEvent(tag, key, value, parameters);
    }

//====================================   distortion ====================================

    @Deprecated
    public static void logEvent(int errorCode, String errorReason) {
        // Uses the same reason format as the other deprecated logEvent overloads and logs an error
        // event under the distortion category.
        Map map = new HashMap();
        map.put("erroCode", errorCode);
        map.put("reason", errorReason + " : " + errorCode);
        EventLogger.getInstance().logErrorEvent("distortion", null, null, map);
    }

    /**
     * The four logDistortionEvent overloads are told apart only by parameter types. A call with
     * two Strings reaches the recording-category variant, not this page event.
     */
    public static void logDistortionEvent(String eventId) {
        // A page event with only an event id; no parameters are sent.
        EventLogger.getInstance().logPageEvent("distortion", null, eventId, null);
    }

    public static void logDistortionEvent(String eventId, boolean result) {
        Map<String, Object> parameters = new HashMap<>();
        // The result becomes "success" or "failed" and is logged under the start tag of the
        // distortion category.
        parameters.put("rusult", result ? "success" : "failed");
        EventLogger.getInstance().logEvent("distortion", "start", eventId, parameters);
    }

    public static void logDistortionEvent(String tag, String songId) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("song_id", songId);
        // Logged as a record event under the recording category, with "distortion" as the tag and
        // the tag argument as the event id.
        EventLogger.getInstance().logRecordEvent("recording", "distortion", tag, parameters);
    }

    public static void logDistortionEvent(String eventId, boolean result, int payResult) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("rusult", result ? "success" : "failed");
        // payResult is prefixed with "mode"; for example, 2 becomes "mode2".
        parameters.put("owner", "mode" + payResult);
        EventLogger.getInstance().logRecordEvent("distortion", "finish", eventId, parameters);
    }

    public static void logBuyNow() {
        // Sends no parameters and no event id, so only the category and tag identify the event.
        EventLogger.getInstance().logEvent("distortion", "buy_now", null, null);
    }

    public static void logEvent(String tag, String eventId, String songId, String deviceModel) {
        Map<String, Object> parameters = new HashMap<>();
        // deviceModel is stored under media_type, and songId is passed in the event id position of
        // EventLogger.logEvent.
        parameters.put("media_type", deviceModel);
        EventLogger.getInstance().logEvent(tag, eventId, songId, parameters);
    }

    @Deprecated
    public static void logPartEvent(String category, String tag, String eventId, String songId, int partIdx, String mediaType) {
    }

}
