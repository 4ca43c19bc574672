package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class InsideUserModel {
    @SerializedName("stage_name")
    public String username;
    @SerializedName("profile_image")
    public String avatarUrl;
    /**
     * Boxed Boolean, so it is null when the server omits it.
     */
    @SerializedName("is_verified")
    public Boolean isVerified;
    @SerializedName("external_name")
    public String externalName;

    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;

    @SerializedName("r_info")
    public String rInfo;

    //是否已关注
    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("vip_level")
    public int vipLevel;

    public String id;
}
