/*
 * Holds one live-party entry parsed by Gson from the JSON keys in its annotations and carries it
 * across Android parcels. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, id first and labelType last, because a parcel stores values without names.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LivePartyItem implements Parcelable {

    /**
     * Matched against the LABEL_TYPE_ constants below; when the key is absent the field keeps 0,
     * which equals LABEL_TYPE_NONE.
     */
    @SerializedName("label_type")
    public int labelType;

    public static final int LABEL_TYPE_NONE = 0;
    public static final int LABEL_TYPE_HOT = 1;
    public static final int LABEL_TYPE_FAMILY = 2;

    /**
     * It has no JSON key annotation, yet it is written to the parcel, so a value set before
     * parcelling survives the trip.
     */
    public boolean isShowLoading = false;

    @SerializedName("room_id")
    public long roomId;
    @SerializedName("room_name")
    public String roomName;
    public long id;
    @SerializedName("cover_img_url")
    public String ktvImage;
    @SerializedName("stage_name")
    public String stageName;
    @SerializedName("profile_image")
    public String profileImage;
    @SerializedName("type")
    public int type;
    @SerializedName("url")
    public String url;
    @SerializedName("desc")
    public String desc;

    protected LivePartyItem() {
    }

    protected LivePartyItem(Parcel in) {
        id = in.readLong();
        roomName = in.readString();
        ktvImage = in.readString();
        stageName = in.readString();
        profileImage = in.readString();
        type = in.readInt();
        url = in.readString();
        roomId = in.readLong();
        desc = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isShowLoading = in.readByte() != 0;
        labelType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(roomName);
        dest.writeString(ktvImage);
        dest.writeString(stageName);
        dest.writeString(profileImage);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeLong(roomId);
        dest.writeString(desc);
        dest.writeByte((byte) (isShowLoading ? 1 : 0));
        dest.writeInt(labelType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LivePartyItem> CREATOR = new Creator<LivePartyItem>() {
        @Override
        public LivePartyItem createFromParcel(Parcel in) {
            return new LivePartyItem(in);
        }

        @Override
        public LivePartyItem[] newArray(int size) {
            return new LivePartyItem[size];
        }
    };
}
