/*
 * Country code and display name pair, mapped by Gson from "code" and "name" and parcelled as two
 * strings, code first.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountryBean implements Parcelable {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return "CountryBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code is written before name, and the Parcel constructor reads them in the same order;
        // swapping only one side would put the name into code.
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public CountryBean() {
    }

    protected CountryBean(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    /**
     * CountriesBean passes this CREATOR to createTypedArrayList to rebuild each list entry.
     */
    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel source) {
            return new CountryBean(source);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
