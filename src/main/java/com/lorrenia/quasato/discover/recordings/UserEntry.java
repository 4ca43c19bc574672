package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wealth chart card: the users who sent the most gifts.
 */
public class UserEntry extends UserChartCard {
    /** The "why is this ranking so" texts of the chart. */
    public String reasonTitle;
    public String reasonContent;

    public UserEntry() {
    }

    protected UserEntry(Parcel in) {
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

    public static final Parcelable.Creator<UserEntry> CREATOR = new Parcelable.Creator<UserEntry>() {
        @Override
        public UserEntry createFromParcel(Parcel source) {
            return new UserEntry(source);
        }

        @Override
        public UserEntry[] newArray(int size) {
            return new UserEntry[size];
        }
    };
}
