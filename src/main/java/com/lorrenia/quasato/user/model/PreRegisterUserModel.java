package com.lorrenia.quasato.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the server already knows of a user before registration (for example from a sign-in
 * service), used to prefill the new user's profile: avatar, stage name and gender (1 male, 2
 * female, anything else unset).
 */
public class PreRegisterUserModel {
    @SerializedName("profile_image")
    private String avatar;

    @SerializedName("stage_name")
    private String stageName;

    @SerializedName("gender")
    private int gender;

    public String getAvatar() {
        return avatar;
    }

    public String getStageName() {
        return stageName;
    }

    public int getGender() {
        return gender;
    }
}
