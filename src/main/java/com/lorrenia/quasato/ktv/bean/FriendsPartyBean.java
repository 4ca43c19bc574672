/*
 * Describes one friend's party entry in the lobby, extending RoomBean with the friend's profile
 * data. That data covers identity strings, verified and VIP flags, levels, decoration settings,
 * and nested models for noble, card, name color, anchor level, tail light, family, verification
 * and portrait pendant info. Gson fills the fields from the JSON keys named in the annotations,
 * and plain getters and setters expose them. So that instances can travel in a Parcel,
 * writeToParcel and the Parcel constructor share one field order, each handling the RoomBean part
 * first, and CREATOR connects that constructor to the framework.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.AnchorLevelModel;
import com.lorrenia.quasato.user.model.CardInfoModel;
import com.lorrenia.quasato.user.model.Family;
import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.TailLightEntry;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class FriendsPartyBean extends RoomBean implements Parcelable {

    /**
     * isNoble, isNobleVisiable, nobleUserModel, cardInfo and userNameColorModel are not written to
     * the parcel. A copy rebuilt from a Parcel therefore holds their initializer values: false for
     * the flags and fresh empty instances for the models.
     */
    @SerializedName("is_noble")
    private boolean isNoble = false;
    @SerializedName("is_noble_visiable")
    private boolean isNobleVisiable = false;
    /**
     * Starts as a new instance, so on a bean made by the no-argument constructor the getter
     * returns non-null unless the JSON sets this key to null or the setter is given null. The same
     * holds for cardInfo and userNameColorModel.
     */
    @SerializedName("noble_privilege")
    private NobleUserModel nobleUserModel = new NobleUserModel();
    @SerializedName("card")
    private CardInfoModel cardInfo = new CardInfoModel();
    @SerializedName("name_high")
    private UserNameColorModel userNameColorModel = new UserNameColorModel();
    /**
     * These three start null and stay null unless the JSON carries their keys; unlike the noble
     * fields, they do travel through the parcel.
     */
    @SerializedName("anchor_level_info")
    private AnchorLevelModel anchorLevelModel = null;
    @SerializedName("tail_light")
    private TailLightEntry tailLightEntry = null;
    @SerializedName("family")
    private Family family = null;
    @SerializedName("id")
    private String friendUserId;
    /**
     * "name" and "stage_name" are separate keys kept in separate fields, each with its own getter
     * and setter, and both are written to the parcel.
     */
    @SerializedName("name")
    private String stageNameIOS;
    @SerializedName("stage_name")
    private String friendStageName;
    @SerializedName("signature")
    private String friendSignature;
    @SerializedName("profile_image_friend")
    private String friendProfileImage;
    @SerializedName("is_verified")
    private boolean isFriendVerified;
    @SerializedName("is_vip")
    private boolean isFriendVip;
    @SerializedName("vip_level")
    private int friendVipLevel;
    @SerializedName("user_level")
    private int friendUserLevel;
    @SerializedName("is_show_decoration")
    private boolean isFriendShowDecoration;
    @SerializedName("decoration_id")
    private int friendDecorationId;
    @SerializedName("ts")
    private int friendTs;
    @SerializedName("v_info")
    private VerifiedInfoModel friendVInfo;
    @SerializedName("portrait_pendant_info")
    private PortraitPendantInfo friendPortraitPendantInfo;

    public boolean isNoble() {
        return isNoble;
    }

    public void setNoble(boolean noble) {
        isNoble = noble;
    }

    public boolean isNobleVisiable() {
        return isNobleVisiable;
    }

    public void setNobleVisiable(boolean nobleVisiable) {
        isNobleVisiable = nobleVisiable;
    }

    public NobleUserModel getNobleUserModel() {
        return nobleUserModel;
    }

    public void setNobleUserModel(NobleUserModel nobleUserModel) {
        this.nobleUserModel = nobleUserModel;
    }

    public CardInfoModel getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfoModel cardInfo) {
        this.cardInfo = cardInfo;
    }

    public UserNameColorModel getUserNameColorModel() {
        return userNameColorModel;
    }

    public void setUserNameColorModel(UserNameColorModel userNameColorModel) {
        this.userNameColorModel = userNameColorModel;
    }

    public String getUserId() {
        return friendUserId;
    }

    public void setUserId(String userId) {
        this.friendUserId = userId;
    }

    public String getStageNameIOSName() {
        return stageNameIOS;
    }

    public void setStageNameIOStName(String stageNameIOS) {
        this.stageNameIOS = stageNameIOS;
    }

    public String getStageName() {
        return friendStageName;
    }

    public void setStageName(String stageName) {
        this.friendStageName = stageName;
    }

    public String getSignature() {
        return friendSignature;
    }

    public void setSignature(String signature) {
        this.friendSignature = signature;
    }

    public String getFriendProfileImage() {
        return friendProfileImage;
    }

    public void setFriendProfileImage(String profile_image_friend) {
        this.friendProfileImage = profile_image_friend;
    }

    public boolean isIsVerified() {
        return isFriendVerified;
    }

    public void setIsVerified(boolean is_verified) {
        this.isFriendVerified = is_verified;
    }

    public boolean isIsVip() {
        return isFriendVip;
    }

    public void setIsVip(boolean is_vip) {
        this.isFriendVip = is_vip;
    }

    public int getVipLevel() {
        return friendVipLevel;
    }

    public void setVipLevel(int vip_level) {
        this.friendVipLevel = vip_level;
    }

    public int getUserLevel() {
        return friendUserLevel;
    }

    public void setUser_level(int user_level) {
        this.friendUserLevel = user_level;
    }

    public boolean isIsShowDecoration() {
        return isFriendShowDecoration;
    }

    public void setIs_show_decoration(boolean is_show_decoration) {
        this.isFriendShowDecoration = is_show_decoration;
    }

    public int getDecorationId() {
        return friendDecorationId;
    }

    public void setDecorationId(int decorationId) {
        this.friendDecorationId = decorationId;
    }

    public int getTs() {
        return friendTs;
    }

    public void setTs(int ts) {
        this.friendTs = ts;
    }

    public VerifiedInfoModel getVInfo() {
        return friendVInfo;
    }

    public void setVInfo(VerifiedInfoModel vInfo) {
        this.friendVInfo = vInfo;
    }

    public PortraitPendantInfo getPortraitPendantInfo() {
        return friendPortraitPendantInfo;
    }

    public void setPortraitPendantInfo(PortraitPendantInfo portraitPendantInfo) {
        this.friendPortraitPendantInfo = portraitPendantInfo;
    }

    public AnchorLevelModel getAnchorLevelModel() {
        return anchorLevelModel;
    }

    public void setAnchorLevelModel(AnchorLevelModel anchorLevelModel) {
        this.anchorLevelModel = anchorLevelModel;
    }

    public TailLightEntry getTailLightEntry() {
        return tailLightEntry;
    }

    public void setTailLightEntry(TailLightEntry tailLightEntry) {
        this.tailLightEntry = tailLightEntry;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    /**
     * Leaves every field at its initializer; Gson or the setters fill in the rest.
     */
    public FriendsPartyBean() {

    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the RoomBean part first, then this class's fields in a fixed order. The Parcel
     * constructor must read them back in exactly this order and with matching types, or every
     * later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.friendUserId);
        dest.writeString(this.stageNameIOS);
        dest.writeString(this.friendStageName);
        dest.writeString(this.friendSignature);
        dest.writeString(this.friendProfileImage);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isFriendVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFriendVip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.friendVipLevel);
        dest.writeInt(this.friendUserLevel);
        dest.writeByte(this.isFriendShowDecoration ? (byte) 1 : (byte) 0);
        dest.writeInt(this.friendDecorationId);
        dest.writeInt(this.friendTs);
        // Nested models are written with their class name, so a null field is written as a null
        // marker and comes back null.
        dest.writeParcelable(this.friendVInfo, flags);
        dest.writeParcelable(this.friendPortraitPendantInfo, flags);
        dest.writeParcelable(this.anchorLevelModel, flags);
        dest.writeParcelable(this.tailLightEntry, flags);
        dest.writeParcelable(this.family, flags);
    }

    /**
     * Mirrors writeToParcel: super(in) must run first to consume the RoomBean part before these
     * reads.
     */
    protected FriendsPartyBean(Parcel in) {
        super(in);
        this.friendUserId = in.readString();
        this.stageNameIOS = in.readString();
        this.friendStageName = in.readString();
        this.friendSignature = in.readString();
        this.friendProfileImage = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 encoding in writeToParcel.
        this.isFriendVerified = in.readByte() != 0;
        this.isFriendVip = in.readByte() != 0;
        this.friendVipLevel = in.readInt();
        this.friendUserLevel = in.readInt();
        this.isFriendShowDecoration = in.readByte() != 0;
        this.friendDecorationId = in.readInt();
        this.friendTs = in.readInt();
        // Each nested model is rebuilt with its own class's loader so that its Creator can be
        // found.
        this.friendVInfo = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        this.friendPortraitPendantInfo = in.readParcelable(PortraitPendantInfo.class.getClassLoader());
        this.anchorLevelModel = in.readParcelable(AnchorLevelModel.class.getClassLoader());
        this.tailLightEntry = in.readParcelable(TailLightEntry.class.getClassLoader());
        this.family = in.readParcelable(Family.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<FriendsPartyBean> CREATOR = new Creator<FriendsPartyBean>() {
        @Override
        public FriendsPartyBean createFromParcel(Parcel source) {
            return new FriendsPartyBean(source);
        }

        @Override
        public FriendsPartyBean[] newArray(int size) {
            return new FriendsPartyBean[size];
        }
    };
}
