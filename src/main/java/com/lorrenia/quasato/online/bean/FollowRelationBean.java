package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one follow flag. Gson fills it from the is_follow field, and it is passed between
 * components as a Parcelable.
 */
public class FollowRelationBean implements Parcelable {
    public static final Creator<FollowRelationBean> CREATOR = new Creator<FollowRelationBean>() {
        @Override
        public FollowRelationBean createFromParcel(Parcel parcel) {
            return new FollowRelationBean(parcel);
        }

        @Override
        public FollowRelationBean[] newArray(int i) {
            return new FollowRelationBean[i];
        }
    };
    /**
     * There is no setter, so the value comes only from JSON or from a parcel.
     */
    @SerializedName("is_follow")
    private boolean isFollowed;

    @Override
    public int describeContents() {
        return 0;
    }

    public FollowRelationBean() {
    }

    protected FollowRelationBean(Parcel parcel) {
        // Any nonzero byte reads back as true; writeToParcel writes only 1 or 0.
        this.isFollowed = parcel.readByte() != 0;
    }

    public boolean isFollowed() {
        return this.isFollowed;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.isFollowed ? (byte) 1 : 0);
    }
}
