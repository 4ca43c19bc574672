package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.UserModel;
/**
 * A friend chart card: the user's friends ranked.
 */
public class UserParcel extends DiscoverItemBase<UserModel> {

    public UserParcel() {
    }

    protected UserParcel(Parcel in) {
        readBase(in);
        list = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeTypedList(list);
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
