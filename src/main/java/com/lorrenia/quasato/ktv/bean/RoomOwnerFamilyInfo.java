/*
 * Holds whether the family entrance is shown and the family id, and travels nested inside
 * RoomExtraBean's parcel through writeParcelable.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomOwnerFamilyInfo implements Parcelable {

    public static final Creator<RoomOwnerFamilyInfo> CREATOR = new Creator<RoomOwnerFamilyInfo>() {
        @Override
        public RoomOwnerFamilyInfo createFromParcel(Parcel in) {
            return new RoomOwnerFamilyInfo(in);
        }

        @Override
        public RoomOwnerFamilyInfo[] newArray(int size) {
            return new RoomOwnerFamilyInfo[size];
        }
    };

    @SerializedName("family_entrance")
    public boolean familyEntrance; // 是否展示家族入口
    @SerializedName("family_id")
    public int familyId; // 家族id

    protected RoomOwnerFamilyInfo(Parcel in) {
        // The flag travels as one byte, 1 for true and 0 for false, and must be read before the
        // int id to mirror writeToParcel.
        familyEntrance = in.readByte() != 0;
        familyId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.familyEntrance ? 1 : 0));
        dest.writeInt(this.familyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
