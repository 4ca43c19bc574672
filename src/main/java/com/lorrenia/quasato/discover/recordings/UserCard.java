package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A starlight chart card: the users with the most starlight.
 */
public class UserCard extends UserChartCard {
    /** The "why is this ranking so" texts of the chart. */
    public String reasonTitle;
    public String reasonContent;

    public UserCard() {
    }

    protected UserCard(Parcel in) {
        super(in);
        reasonTitle = in.readString();
        reasonContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reasonTitle);
        dest.writeString(reasonContent);
    }

    public static final Parcelable.Creator<UserCard> CREATOR = new Parcelable.Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel source) {
            return new UserCard(source);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };
}
