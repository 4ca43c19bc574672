/*
 * Gson-mapped user entry carrying profile fields, verification, VIP and user levels, decoration,
 * follow state, starlight, and noble, name-colour and pendant models. Snake-case JSON keys are
 * bound to camel-case fields through @SerializedName. Fields without the annotation, such as id,
 * name, signature and starlight, use their own names as keys. The accessors only read and write
 * the fields.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * 收到礼物榜用户bean
 */

public class ProfileGiftRankUserListBean {

    /**
     * id is held as text; Gson's string adapter also accepts a JSON number for it.
     */
    private String id;
    private String name;
    @SerializedName("stage_name")
    private String stageName;
    private String signature;
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * The primitive booleans here stay false and the ints stay 0 when their key is absent from the
     * JSON.
     */
    @SerializedName("is_verified")
    private boolean isVerified;
    /**
     * v_info maps to a nested VerifiedInfoModel that is null when the key is absent; nothing in
     * this class ties it to isVerified.
     */
    @SerializedName("v_info")
    private VerifiedInfoModel verifiedInfoModel;
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("vip_level")
    private int vipLevel;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("is_show_decoration")
    private boolean isShowDecoration;
    /**
     * decorationId is 0 when its key is missing; nothing here ties it to isShowDecoration.
     */
    @SerializedName("decoration_id")
    private int decorationId;
    @SerializedName("is_follow")
    private boolean isFollow;
    private int starlight;
    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers and a
     * missing key leaves false, but an explicit JSON null still stores null in these boxed fields.
     */
    @SerializedName("is_noble")
    public Boolean isNoble = false;
    @SerializedName("is_noble_visiable")
    public Boolean isNobleVisiable = false;
    /**
     * The three nested models are public and also have accessors; both paths reach the same field.
     */
    @SerializedName("noble_privilege")
    public NobleUserModel nobleUserModel;
    @SerializedName("name_high")
    public UserNameColorModel userNameColorModel;
    @SerializedName("portrait_pendant_info")
    public PortraitPendantInfo portraitPendantInfo;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * The accessor pairs for the is-prefixed booleans drop the prefix, as in setVip,
     * setShowDecoration and setFollow.
     */
    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public VerifiedInfoModel getVerifiedInfoModel() {
        return verifiedInfoModel;
    }

    public void setVerifiedInfoModel(VerifiedInfoModel verifiedInfoModel) {
        this.verifiedInfoModel = verifiedInfoModel;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isShowDecoration() {
        return isShowDecoration;
    }

    public void setShowDecoration(boolean showDecoration) {
        isShowDecoration = showDecoration;
    }

    public int getDecorationId() {
        return decorationId;
    }

    public void setDecorationId(int decorationId) {
        this.decorationId = decorationId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getStarlight() {
        return starlight;
    }

    public void setStarlight(int starlight) {
        this.starlight = starlight;
    }

    /**
     * Returns the boxed value, which is null after a JSON null, so unboxing it in a condition
     * without a check throws.
     */
    public Boolean getNoble() {
        return isNoble;
    }

    public void setNoble(Boolean noble) {
        isNoble = noble;
    }

    public Boolean getNobleVisiable() {
        return isNobleVisiable;
    }

    public void setNobleVisiable(Boolean nobleVisiable) {
        isNobleVisiable = nobleVisiable;
    }

    public NobleUserModel getNobleUserModel() {
        return nobleUserModel;
    }

    public void setNobleUserModel(NobleUserModel nobleUserModel) {
        this.nobleUserModel = nobleUserModel;
    }

    public UserNameColorModel getUserNameColorModel() {
        return userNameColorModel;
    }

    public void setUserNameColorModel(UserNameColorModel userNameColorModel) {
        this.userNameColorModel = userNameColorModel;
    }

    public PortraitPendantInfo getPortraitPendantInfo() {
        return portraitPendantInfo;
    }

    public void setPortraitPendantInfo(PortraitPendantInfo portraitPendantInfo) {
        this.portraitPendantInfo = portraitPendantInfo;
    }
}
