/*
 * Holds a user's profile and ranking data as Gson reads it from JSON: follow, verification, VIP
 * and noble flags, nickname, portrait, gold sent, starlight and levels, plus nested pendant,
 * name-colour, verification and noble models. It implements Serializable, so the nested model
 * types must be serializable as well for Java serialization to succeed.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

import java.io.Serializable;

public class StarModel implements Serializable {

    @SerializedName("isFollow")
    public boolean isFollow;

    @SerializedName("isVerified")
    public boolean isVerified;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("nick")
    public String nick;

    @SerializedName("portrait")
    public String portrait;

    @SerializedName("send_gold")
    public long send_gold;

    @SerializedName("starlight")
    public long starlight;

    @SerializedName("uid")
    public String uid;

    @SerializedName("ulevel")
    public int ulevel;

    @SerializedName("user_level")
    public int userLevel;

    @SerializedName("level_value")
    public int level_value;

    @SerializedName("portrait_pendant_info")
    public PortraitPendantInfo portraitPendantInfo;

    @SerializedName("name_high")
    public UserNameColorModel userNameColorModel;

    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;

    @SerializedName("noble_privilege")
    public NobleUserModel nobleUserModel;

    @SerializedName("vip_level")
    public int vipLevel;

    @SerializedName("gender")
    public int gender;

    /**
     * These are boxed Booleans defaulting to false. A missing key keeps false, but an explicit
     * JSON null sets the field to null.
     */
    @SerializedName("is_noble")
    public Boolean isNoble = false;

    @SerializedName("is_noble_visiable")
    public Boolean isNobleVisiable = false;//贵族身份卡片是否可见


    /**
     * These fields have no SerializedName, so Gson matches them by their exact field names.
     */
    public String cb_abbr;
    public String sg_abbr;
    public String sl_abbr;

    public long contribution;

}
