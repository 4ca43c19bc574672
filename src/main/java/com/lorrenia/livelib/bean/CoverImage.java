package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The cover photo that the server keeps for a user's live room.
 */
public class CoverImage {

    @SerializedName("photo_url")
    public String photo_url;

    @Override
    public String toString() {
        return "CoverImage{photo_url='" + photo_url + "'}";
    }
}
