package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.UserModel;
/**
 * A user chart card (the region's singers), with its country.
 */
public class UserDetail extends DiscoverItemBase<UserModel> {
    /** The chart's country code and country name. */
    public String extraText;
    public String extraLabel;

    public UserDetail() {
    }

    protected UserDetail(Parcel in) {
        readBase(in);
        extraText = in.readString();
        extraLabel = in.readString();
        list = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeString(extraText);
        dest.writeString(extraLabel);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
