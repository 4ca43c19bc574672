/*
 * Gson request body describing a finished recording to be created on the server. The constructor
 * fills the song, device, effect, sentence-count, volume, delay and voice fields. update then
 * copies chorus, scoring and media details from a MyRecordings, and in doing so overwrites the
 * mediaType and audioEffect the constructor set. The fields neither call sets (lyricStart,
 * lyricEnd, height, width, cover, uniqueKey) keep their defaults unless assigned directly.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.bean.MediaRequest;
import com.lorrenia.quasato.bean.RecordingVoiceInfo;

public class CreateRecordingRequest {
    @SerializedName("song_completed")
    public int songCompleted;

    @SerializedName("song_id")
    public String songId;

    @SerializedName("duration")
    public int duration;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("device_uuid")
    public String deviceUuid;

    @SerializedName("description")
    public String description;

    @SerializedName("promotion_id")
    public String promotion_id;

    /**
     * Boxed, so it stays null until update assigns it, whereas primitive fields such as duration
     * always carry a value, even 0.
     */
    @SerializedName("player")
    public Integer player;

    @SerializedName("start_recording_id")
    public String startRecordingId;

    @SerializedName("chorus_rule_id")
    public Long chorusRuleId;

    @SerializedName("score")
    public String score;

    @SerializedName("grade")
    public String grade;

    @SerializedName("audio_effect")
    public String audioEffect;

    @SerializedName("user_sentences")
    public int userSentences;

    @SerializedName("lyric_sentences")
    public int lyricSentences;

    @SerializedName("voice_volume")
    public int voiceVolume;

    @SerializedName("music_volume")
    public int musicVolume;

    @SerializedName("delay_time")
    public int delayTime;

    /**
     * Sent under the key nosing_rate, which differs from the field name.
     */
    @SerializedName("nosing_rate")
    public float noSingRate;

    @SerializedName("lyric_start")
    public long lyricStart;

    @SerializedName("lyric_end")
    public long lyricEnd;

    /**
     * The recording dimensions go out under the plain keys height and width.
     */
    @SerializedName("height")
    public int recordingHeight;

    @SerializedName("width")
    public int recordingWidth;

    @SerializedName("cover")
    public String cover;

    public MediaRequest media;

    @SerializedName("voice")
    public RecordingVoiceInfo voiceInfo;

    @SerializedName("unique_key")
    public String uniqueKey;

    /**
     * The useSentences parameter feeds userSentences. The boxed, lyric-range, dimension, cover,
     * media and uniqueKey fields are not touched here.
     */
    public CreateRecordingRequest(int songCompleted, String songId, int duration, String mediaType, String deviceUuid,
                                  String description, String promotion_id, String audioEffect, int useSentences, int lyricSentences,
                                  int voiceVolume, int musicVolume, int delayTime, float noSingRate, RecordingVoiceInfo mVoiceInfo) {
        this.songCompleted = songCompleted;
        this.songId = songId;
        this.duration = duration;
        this.mediaType = mediaType;
        this.deviceUuid = deviceUuid;
        this.description = description;
        this.promotion_id = promotion_id;
        this.audioEffect = audioEffect;
        this.userSentences = useSentences;
        this.lyricSentences = lyricSentences;
        this.voiceVolume = voiceVolume;
        this.musicVolume = musicVolume;
        this.delayTime = delayTime;
        this.noSingRate = noSingRate;
        this.voiceInfo = mVoiceInfo;
    }

    /**
     * info must be non-null. This replaces mediaType and audioEffect with the recording's type
     * name and effect, discarding the constructor's values for them, and each call builds a fresh
     * MediaRequest from info.
     */
    public void update(MyRecordings info) {
        this.player = info.getPlayer();
        this.startRecordingId = info.getStartRecordingId();
        this.chorusRuleId = info.getChorusRuleId();
        this.score = info.getScore();
        this.grade = info.getGrade();
        this.mediaType = info.getTypeName();
        this.audioEffect = info.getAudioEffect();
        MediaRequest media = new MediaRequest(info);
        this.media = media;
    }

    @Override
    public String toString() {
        // Lists only part of the state: noSingRate, the lyric bounds, the dimensions, cover,
        // media, voiceInfo and uniqueKey are left out.
        return "CreateRecordingRequest{" +
                "songCompleted=" + songCompleted +
                ", songId='" + songId + '\'' +
                ", duration=" + duration +
                ", mediaType='" + mediaType + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", description='" + description + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", player=" + player +
                ", startRecordingId='" + startRecordingId + '\'' +
                ", chorusRuleId=" + chorusRuleId +
                ", score='" + score + '\'' +
                ", grade='" + grade + '\'' +
                ", audioEffect='" + audioEffect + '\'' +
                ", userSentences=" + userSentences +
                ", lyricSentences=" + lyricSentences +
                ", voiceVolume=" + voiceVolume +
                ", musicVolume=" + musicVolume +
                ", delayTime=" + delayTime +
                '}';
    }
}
