/*
 * Models one recommended user, filled by Gson from JSON, by fromUserBean from a
 * RecommendFriendItem, or from a parcel. The nested verified-info, pendant and family objects are
 * written as Parcelables inside this item's parcel. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them. isShowed and doingFollow have no JSON keys but are
 * parcelled, so their values survive passing the item through a parcel.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.Family;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.RecommendFriendItem;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * 推荐关注，推荐好友用户Bean
 */
public class TrendRecommendItem implements Parcelable {

    public long id;
    @SerializedName("user_level")
    public int userLevel = 0;
    @SerializedName("vip_level")
    public int vipLevel = 0;
    @SerializedName("stage_name")
    public String stageName;
    @SerializedName("profile_image")
    public String profileImage;
    @SerializedName("is_verified")
    public boolean isVerified;
    @SerializedName("desc")
    public String desc;
    public boolean isShowed = false;
    @SerializedName("is_follow")
    public boolean isFollow;
    @SerializedName("recommend_reason")
    public String reason;// 标签
    @SerializedName("container_sub_type")
    public String recommendSource;
    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;
    @SerializedName("portrait_pendant_info")
    public PortraitPendantInfo portraitInfo;
    @SerializedName("family")
    public Family family;
    public boolean doingFollow = false;
    @SerializedName("r_info")
    public String rInfo;

    public TrendRecommendItem() {
    }

    protected TrendRecommendItem(Parcel in) {
        id = in.readLong();
        userLevel = in.readInt();
        vipLevel = in.readInt();
        stageName = in.readString();
        profileImage = in.readString();
        isVerified = in.readByte() != 0;
        // Each nested object is read with its own class loader so its Creator can be found; a null
        // written by writeParcelable reads back as null.
        verifiedInfoModel = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        desc = in.readString();
        isFollow = in.readByte() != 0;
        reason = in.readString();
        recommendSource = in.readString();
        family = in.readParcelable(Family.class.getClassLoader());
        rInfo = in.readString();
        portraitInfo = in.readParcelable(PortraitPendantInfo.class.getClassLoader());
        isShowed = in.readByte() != 0;
        doingFollow = in.readByte() != 0;
    }

    public static final Creator<TrendRecommendItem> CREATOR = new Creator<TrendRecommendItem>() {
        @Override
        public TrendRecommendItem createFromParcel(Parcel in) {
            return new TrendRecommendItem(in);
        }

        @Override
        public TrendRecommendItem[] newArray(int size) {
            return new TrendRecommendItem[size];
        }
    };

    /**
     * Copies only the fields a RecommendFriendItem shares with this bean. userLevel and vipLevel
     * stay 0, desc and recommendSource stay null, and isShowed and doingFollow stay false.
     * Long.parseLong throws NumberFormatException when userBean.id is null or not a decimal long:
     * "12345" becomes 12345L, but "u12" throws, so callers must pass numeric ids.
     */
    public static TrendRecommendItem fromUserBean(RecommendFriendItem userBean) {
        TrendRecommendItem friendItem = new TrendRecommendItem();
        friendItem.id = Long.parseLong(userBean.id);
        friendItem.stageName = userBean.name;
        friendItem.profileImage = userBean.avatar;
        friendItem.isVerified = userBean.isVerified;
        // These nested objects are assigned by reference, not copied, so a change to one through
        // userBean shows here as well.
        friendItem.verifiedInfoModel = userBean.verifiedInfoModel;
        friendItem.portraitInfo = userBean.portraitPendantInfo;
        friendItem.isFollow = userBean.isFollow;
        friendItem.reason = userBean.reason;
        friendItem.family = userBean.family;
        friendItem.rInfo = userBean.rInfo;
        return friendItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(userLevel);
        dest.writeInt(vipLevel);
        dest.writeString(stageName);
        dest.writeString(profileImage);
        // Booleans go out as bytes 1 or 0, matching the != 0 checks in the Parcel constructor.
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeParcelable(verifiedInfoModel, flags);
        dest.writeString(desc);
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeString(reason);
        dest.writeString(recommendSource);
        dest.writeParcelable(family, flags);
        dest.writeString(rInfo);
        dest.writeParcelable(portraitInfo, flags);
        dest.writeByte((byte) (isShowed ? 1 : 0));
        dest.writeByte((byte) (doingFollow ? 1 : 0));
    }
}
