/*
 * Titled list of countries, filled by Gson from "title" and "countries" and passed as a
 * Parcelable; each entry is parcelled through CountryBean's own CREATOR.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountriesBean implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("countries")
    public List<CountryBean> countries;

    @Override
    public String toString() {
        // The list prints through its own toString, which renders each entry with
        // CountryBean.toString.
        return "CountriesBean{" +
                "title='" + title + '\'' +
                ", countries=" + countries +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Written after the title, the order the Parcel constructor reads in; a null list
        // round-trips as null.
        dest.writeTypedList(this.countries);
    }

    public CountriesBean() {
    }

    protected CountriesBean(Parcel in) {
        this.title = in.readString();
        this.countries = in.createTypedArrayList(CountryBean.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel.
     */
    public static final Creator<CountriesBean> CREATOR = new Creator<CountriesBean>() {
        @Override
        public CountriesBean createFromParcel(Parcel source) {
            return new CountriesBean(source);
        }

        @Override
        public CountriesBean[] newArray(int size) {
            return new CountriesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
