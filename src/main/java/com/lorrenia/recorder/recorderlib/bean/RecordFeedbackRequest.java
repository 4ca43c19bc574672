/*
 * Carries a recording feedback report: the user, the song, the problems described and the phone
 * type. The field names are already snake_case, so a serialiser that uses field names emits these
 * keys without annotations.
 */
package com.lorrenia.recorder.recorderlib.bean;

/**
 * 录音问题反馈
 */
public class RecordFeedbackRequest {
    public String user_id;
    public String song_id;
    public String questions;
    public String phone_type;

    public RecordFeedbackRequest(String userId, String songId, String questions, String phoneType) {
        this.user_id = userId;
        this.song_id = songId;
        this.questions = questions;
        this.phone_type = phoneType;
    }
}
