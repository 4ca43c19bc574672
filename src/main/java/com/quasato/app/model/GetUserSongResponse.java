package com.quasato.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer for one song to sing. Here only its chorus part: the chorus rule and which
 * singer sings each part.
 */
public class GetUserSongResponse {
    @SerializedName("chorusRuleId")
    public long chorusRuleId;
    @SerializedName("playerList")
    public List<Integer> playerList;
}
