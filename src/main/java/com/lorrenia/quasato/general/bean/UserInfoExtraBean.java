/*
 * Holds extra display data for a user, read from JSON: a stream type, a horse entry, decoration
 * ids, verification, a pendant, a tail light, an anchor level icon, a family, a super sid model
 * and a deeplink. `isRedVerify` and `isBlueVerify` read only the verification type. The class
 * parcels twelve of its fourteen fields through a matched write and read order. `bubbleInfoId` and
 * `barrageInfoId` are not parceled, so both are null on a copy rebuilt from a parcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.Family;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.SuperSidModel;
import com.lorrenia.quasato.user.model.TailLightEntry;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class UserInfoExtraBean implements Parcelable {

    @SerializedName("stream_type")
    public String streamType;
    @SerializedName("horse")
    public UserHorseBean.UserHorseData horse;
    @SerializedName("card")
    public String cardInfoId;
    @SerializedName("bubble")
    public String bubbleInfoId;
    @SerializedName("barrage")
    public String barrageInfoId;
    @SerializedName("noble_privilege")
    public String nobelPrivilegeInfoId;
    @SerializedName("name_high")
    public String nameHighId;
    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfo;
    @SerializedName("portrait_pendant_info")
    public PortraitPendantInfo portraitPendantInfo;
    @SerializedName("tail_light")
    public TailLightEntry tailLightEntry;
    @SerializedName("anchor_level_icon")
    public String anchorLevelIcon;
    @SerializedName("family")
    public Family family;
    //是否是 super sid
    @SerializedName("super_sid")
    public SuperSidModel superSid;
    // 新翻唱deeplink
    @SerializedName("new_singer_deeplink")
    public String ktvNewSingerDeeplink;

    /**
     * False when verifiedInfo or its type is null; true only for type 2, as isBlueVerify is true
     * only for type 1.
     */
    public boolean isRedVerify() {
        return verifiedInfo != null && verifiedInfo.verifiedType != null && verifiedInfo.verifiedType == 2;
    }

    public boolean isBlueVerify() {
        return verifiedInfo != null && verifiedInfo.verifiedType != null && verifiedInfo.verifiedType == 1;
    }

    public UserInfoExtraBean() {
    }

    /**
     * Mirrors writeToParcel field for field. Nested objects are read with their own class's
     * loader, and a null written with writeParcelable reads back as null.
     */
    protected UserInfoExtraBean(Parcel in) {
        horse = in.readParcelable(UserHorseBean.UserHorseData.class.getClassLoader());
        verifiedInfo = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        portraitPendantInfo = in.readParcelable(PortraitPendantInfo.class.getClassLoader());
        cardInfoId = in.readString();
        nobelPrivilegeInfoId = in.readString();
        nameHighId = in.readString();
        tailLightEntry = in.readParcelable(TailLightEntry.class.getClassLoader());
        anchorLevelIcon = in.readString();
        family = in.readParcelable(Family.class.getClassLoader());
        streamType = in.readString();
        superSid = in.readParcelable(SuperSidModel.class.getClassLoader());
        ktvNewSingerDeeplink = in.readString();
    }

    public static final Creator<UserInfoExtraBean> CREATOR = new Creator<UserInfoExtraBean>() {
        @Override
        public UserInfoExtraBean createFromParcel(Parcel in) {
            return new UserInfoExtraBean(in);
        }

        @Override
        public UserInfoExtraBean[] newArray(int size) {
            return new UserInfoExtraBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(horse, flags);
        dest.writeParcelable(verifiedInfo, flags);
        dest.writeParcelable(portraitPendantInfo, flags);
        dest.writeString(cardInfoId);
        dest.writeString(nobelPrivilegeInfoId);
        dest.writeString(nameHighId);
        dest.writeParcelable(tailLightEntry, flags);
        dest.writeString(anchorLevelIcon);
        dest.writeParcelable(family, flags);
        dest.writeString(streamType);
        dest.writeParcelable(superSid, flags);
        dest.writeString(ktvNewSingerDeeplink);
    }
}
