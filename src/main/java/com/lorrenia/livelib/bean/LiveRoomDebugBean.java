package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A debug notice of a live room: an error type with its text, and the users it went between.
 */
public class LiveRoomDebugBean {

    @SerializedName("type")
    public int type;

    @SerializedName("param")
    public String param;

    @SerializedName("target_uid")
    public long targetUid;

    @SerializedName("source_uid")
    public long sourceUid;
}
