package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.UserModel;
/**
 * A starlight chart card: the users with the most starlight.
 */
public class UserCard extends DiscoverItemBase<UserModel> {
    /** The "why is this ranking so" texts of the chart. */
    public String reasonTitle;
    public String reasonContent;

    public UserCard() {
    }

    protected UserCard(Parcel in) {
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
