/*
 * Chart of users with a country code and name; Gson fills the users from either "user_list" or
 * "friend_list", and DiscoverBean uses this one class for its user, friend, starlight and wealth
 * charts. The parcel extends ChartBean's format with the user list and two country strings.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class UserChartBean extends ChartBean implements Parcelable {

    /**
     * Gson accepts either key for this field; if one JSON object carried both, the one appearing
     * later would win.
     */
    @SerializedName(value = "user_list", alternate = {"friend_list"})
    public List<UserModel> users;
    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("country_name")
    public String countryName;

    public UserChartBean() {
    }

    /**
     * Reads the base fields, the user list, then countryCode and countryName.
     */
    protected UserChartBean(Parcel in) {
        super(in);
        // Entries are rebuilt through UserModel.CREATOR; a null list written by writeTypedList
        // reads back as null rather than empty.
        users = in.createTypedArrayList(UserModel.CREATOR);
        countryCode = in.readString();
        countryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is base fields, then users, then the country fields.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
        // The country strings follow the list, so a new field added here needs the same position
        // in the constructor.
        dest.writeString(countryCode);
        dest.writeString(countryName);
    }

    public static final Creator<UserChartBean> CREATOR = new Creator<UserChartBean>() {
        @Override
        public UserChartBean createFromParcel(Parcel in) {
            return new UserChartBean(in);
        }

        @Override
        public UserChartBean[] newArray(int size) {
            return new UserChartBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
