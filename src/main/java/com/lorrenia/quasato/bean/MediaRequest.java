/*
 * Upload request body for a recording, with boxed fields that stay null when unknown. Of the three
 * constructors, one copies values from MyRecordings, one adds multipart settings on top of that
 * copy, and one takes every value directly.
 */
package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.lorrenia.quasato.MyRecordings;

import java.io.File;

public class MediaRequest {
    public String recording_id;
    public Long upload_content_length;
    public String privacy_status;
    public String description;
    public String resolution;
    public Integer camera_type;
    public Integer tone;
    public Integer beauty;
    public String video_filter;
    public String audio_effect;
    public String autotune;
    public Integer recording_duration;
    public boolean recording_multipart;
    public int recording_part_count;

    public MediaRequest(MyRecordings myRecordings) {
        recording_id = myRecordings.getRecordingId();
        // The length is taken only for a non-empty path; File.length() gives 0 for a path with no
        // file.
        if (!TextUtils.isEmpty(myRecordings.getRecordingPath())) {
            upload_content_length = new File(myRecordings.getRecordingPath()).length();
        }
        // This constructor always requests public privacy.
        privacy_status = "public";
        description = myRecordings.getPublishDes();
        resolution = myRecordings.getResolution();
        camera_type = myRecordings.getCameraType();
        tone = myRecordings.getTone();
        beauty = myRecordings.getBeauty();
        video_filter = myRecordings.getVideoFilter();
        autotune = myRecordings.getAutoTune();
        audio_effect = myRecordings.getAudioEffect();
        // The duration is divided by 1000 and truncated to int, so 125900 becomes 125; a null
        // duration leaves the field null.
        if (myRecordings.getRecordingDuration() != null) {
            recording_duration = (int) (myRecordings.getRecordingDuration() / 1000);
        }
    }

    public MediaRequest(MyRecordings myRecordings, boolean recordingMultipart, int recordingPartCount) {
        // Runs the copy constructor first; the other two constructors leave recording_multipart
        // false and recording_part_count 0.
        this(myRecordings);
        recording_multipart = recordingMultipart;
        recording_part_count = recordingPartCount;
    }
    /**
     * Primitive arguments are boxed, so only String fields can end up null; autotune comes before
     * audio_effect in this argument list.
     */
    public MediaRequest(String recording_id, long upload_content_length, String privacy_status, String description, String resolution, int camera_type, int tone, int beauty, String video_filter, String autotune, String audio_effect, int recording_duration) {
        this.recording_id = recording_id;
        this.upload_content_length = upload_content_length;
        this.privacy_status = privacy_status;
        this.description = description;
        this.resolution = resolution;
        this.camera_type = camera_type;
        this.tone = tone;
        this.beauty = beauty;
        this.video_filter = video_filter;
        this.autotune = autotune;
        this.audio_effect = audio_effect;
        this.recording_duration = recording_duration;
    }
}
