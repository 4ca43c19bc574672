/*
 * Wraps two `UserHorseData` entries read from the JSON keys "horse" and "user_horse".
 * `UserHorseData` is parceled as six strings in a fixed order. Its `nick` and `portrait` fields
 * are left out of the parcel, so both are null on a copy rebuilt from a parcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserHorseBean {
    @SerializedName("horse")
    public UserHorseData horse;
    @SerializedName("user_horse")
    public UserHorseData user_horse;

    public static class UserHorseData implements Parcelable {
        public String id;
        public String user_id;
        public String horse_id;
        public String is_used;
        public String start_time;
        public String end_time;


        /**
         * Not written to or read from the parcel, so these survive only on the original object.
         */
        public String nick;
        public String portrait;

        /**
         * The only constructor reads from a Parcel; it reads the six strings in the order
         * writeToParcel writes them, and a mismatch would put values in the wrong fields.
         */
        protected UserHorseData(Parcel in) {
            id = in.readString();
            user_id = in.readString();
            horse_id = in.readString();
            is_used = in.readString();
            start_time = in.readString();
            end_time = in.readString();
        }

        public static final Creator<UserHorseData> CREATOR = new Creator<UserHorseData>() {
            @Override
            public UserHorseData createFromParcel(Parcel in) {
                return new UserHorseData(in);
            }

            @Override
            public UserHorseData[] newArray(int size) {
                return new UserHorseData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the contract with the Parcel constructor; a new parceled field must go at
         * the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user_id);
            dest.writeString(horse_id);
            dest.writeString(is_used);
            dest.writeString(start_time);
            dest.writeString(end_time);
        }
    }
}
