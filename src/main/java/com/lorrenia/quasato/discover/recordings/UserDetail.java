package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user chart card (the region's singers), with its country.
 */
public class UserDetail extends UserChartCard {
    /** The chart's country code and country name. */
    public String extraText;
    public String extraLabel;

    public UserDetail() {
    }

    protected UserDetail(Parcel in) {
        super(in);
        extraText = in.readString();
        extraLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(extraText);
        dest.writeString(extraLabel);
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
