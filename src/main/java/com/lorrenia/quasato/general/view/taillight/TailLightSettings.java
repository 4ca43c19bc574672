/*
 * Holds one integer per tail-light kind, stored in preferences as JSON under the snake_case keys
 * in the annotations; TailLightManager fills it with fixed defaults when nothing is stored.
 */
package com.lorrenia.quasato.general.view.taillight;

import com.google.gson.annotations.SerializedName;

/**
 * 尾灯配置类（强类型）
 */
public class TailLightSettings {

    @SerializedName("noble")
    public int noble;

    @SerializedName("identity")
    public int identity;

    @SerializedName("vip")
    public int vip;

    @SerializedName("user_level")
    public int userLevel;

    @SerializedName("anchor_level")
    public int anchorLevel;

    @SerializedName("family_slogan")
    public int familySlogan;

    @SerializedName("family_role")
    public int familyRole;

    @SerializedName("family_title")
    public int familyTitle;
}
