package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.UserModel;
/**
 * A wealth chart card: the users who sent the most gifts.
 */
public class UserEntry extends DiscoverItemBase<UserModel> {
    /** The "why is this ranking so" texts of the chart. */
    public String reasonTitle;
    public String reasonContent;

    public UserEntry() {
    }

    protected UserEntry(Parcel in) {
        readBase(in);
        reasonTitle = in.readString();
        reasonContent = in.readString();
        list = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeString(reasonTitle);
        dest.writeString(reasonContent);
        dest.writeTypedList(list);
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
