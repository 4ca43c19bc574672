/*
 * Parcelable holder of a user and that user's recordings, so the pair can travel in Intents or
 * Bundles. writeToParcel writes the user and then the list, and the Parcel constructor reads them
 * back in that same order. The two orders must stay in step, or each field is read from the
 * other's bytes. CREATOR is what Android calls to rebuild the object.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class UserRecordings implements Parcelable {
    public UserModel user;
    public List<Recordings> recording_list;

    public static final Creator<UserRecordings> CREATOR = new Creator<UserRecordings>() {
        @Override
        public UserRecordings createFromParcel(Parcel source) {
            return new UserRecordings(source);
        }

        @Override
        public UserRecordings[] newArray(int size) {
            return new UserRecordings[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeList(this.recording_list);
    }

    public UserRecordings() {
    }

    /**
     * The list is allocated before readList fills it, so an unparceled object always has a
     * non-null list.
     */
    protected UserRecordings(Parcel in) {
        // Passes UserModel's class loader so its Parcelable class can be resolved while reading.
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.recording_list = new ArrayList<Recordings>();
        in.readList(this.recording_list, Recordings.class.getClassLoader());
    }
}
