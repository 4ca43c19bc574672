/*
 * Bundles a room with the current viewer's edit permissions, family entrance info, room config and
 * cover, as Gson parses them from the annotated keys. Parceling nests RoomBean and
 * RoomOwnerFamilyInfo through writeParcelable and packs each boolean into one byte. The parcel
 * constructor has to read in exactly the order writeToParcel writes.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.online.bean.PhotoBean;

public class RoomExtraBean implements Parcelable {

    public static final Creator<RoomExtraBean> CREATOR = new Creator<RoomExtraBean>() {
        @Override
        public RoomExtraBean createFromParcel(Parcel in) {
            return new RoomExtraBean(in);
        }

        @Override
        public RoomExtraBean[] newArray(int size) {
            return new RoomExtraBean[size];
        }
    };

    @SerializedName("room")
    public RoomBean room;
    @SerializedName("can_edit_basic")
    public boolean canEditBasic;
    @SerializedName("can_edit_who_can_join_sing")
    public boolean canEditRule;
    @SerializedName("can_multi_sing")
    public boolean canChorus;
    @SerializedName("can_edit_co_owner")
    public boolean canEditCoOwner;
    @SerializedName("can_edit_admin")
    public boolean canEditAdmin;
    @SerializedName("can_edit_lead_singer")
    public boolean canEditBroad;
    @SerializedName("family")
    public RoomOwnerFamilyInfo familyInfo;

    @SerializedName("show_challenge_guide")
    public boolean isShowChallengeGuide; // 是否展示点歌引导



    @SerializedName("config")
    public ConfigBean config;

    @SerializedName("cover")
    public PhotoBean cover;

    @SerializedName("can_edit_management")
    public Recommendations recommendations;

    /**
     * Gson calls this no-arg constructor, so flags whose keys are absent from the JSON stay false
     * and objects stay null.
     */
    public RoomExtraBean() {
    }


    protected RoomExtraBean(Parcel in) {
        // readParcelable needs a class loader that can load RoomBean, and a null written by
        // writeParcelable comes back as null.
        room = in.readParcelable(RoomBean.class.getClassLoader());
        // Each flag was written as byte 1 for true and 0 for false, so any non-zero byte reads as
        // true.
        canEditBasic = in.readByte() != 0;
        canEditRule = in.readByte() != 0;
        canEditCoOwner = in.readByte() != 0;
        canEditAdmin = in.readByte() != 0;
        canEditBroad = in.readByte() != 0;
        // Read between canEditBroad and isShowChallengeGuide to mirror the write order; moving it
        // on only one side shifts every later read.
        familyInfo = in.readParcelable(RoomOwnerFamilyInfo.class.getClassLoader());
        isShowChallengeGuide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.room, flags);
        dest.writeByte((byte) (this.canEditBasic ? 1 : 0));
        dest.writeByte((byte) (this.canEditRule ? 1 : 0));
        dest.writeByte((byte) (this.canEditCoOwner ? 1 : 0));
        dest.writeByte((byte) (this.canEditAdmin ? 1 : 0));
        dest.writeByte((byte) (this.canEditBroad ? 1 : 0));
        dest.writeParcelable(this.familyInfo, flags);
        dest.writeByte((byte) (this.isShowChallengeGuide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
