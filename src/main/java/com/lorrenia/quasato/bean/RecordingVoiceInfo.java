/*
 * Gson-mapped timing info: start and end bind to startTime and endTime, and first_sentences_has
 * binds to hasVoiceFirstFewSentences. The constructor sets all three.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 包含有前奏，间奏人声信息的bean
 */

public class RecordingVoiceInfo {
    public RecordingVoiceInfo(int startTime, int endTime, boolean hasVoiceFirstFewSentences) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.hasVoiceFirstFewSentences = hasVoiceFirstFewSentences;
    }

    @SerializedName("start")
    public int startTime;
    @SerializedName("end")
    public int endTime;
    @SerializedName("first_sentences_has")
    public boolean hasVoiceFirstFewSentences;
}
