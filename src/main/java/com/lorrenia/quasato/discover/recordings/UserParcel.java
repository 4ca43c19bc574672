package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend chart card: the user's friends ranked.
 */
public class UserParcel extends UserChartCard {

    public UserParcel() {
    }

    protected UserParcel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UserParcel> CREATOR = new Parcelable.Creator<UserParcel>() {
        @Override
        public UserParcel createFromParcel(Parcel source) {
            return new UserParcel(source);
        }

        @Override
        public UserParcel[] newArray(int size) {
            return new UserParcel[size];
        }
    };
}
