/*
 * Holds a card's key, name, icon, url and back image as strings. They are filled by the
 * constructor or by Gson, which reads "back_image" for `backImage` and matches the other keys by
 * field name. All five strings are parceled in the same order they are read back.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VocalCardBean implements Parcelable {

    public String key;
    public String name;
    public String icon;
    public String url;
    @SerializedName("back_image")
    public String backImage;

    public VocalCardBean() {
    }

    public VocalCardBean(String key, String name, String icon, String url,String backImage) {
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.backImage = backImage;
    }


    /**
     * Reads key, name, icon, url and backImage in the order writeToParcel writes them; the two
     * orders must change together.
     */
    protected VocalCardBean(Parcel in) {
        key = in.readString();
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        backImage = in.readString();
    }

    public static final Creator<VocalCardBean> CREATOR = new Creator<VocalCardBean>() {
        @Override
        public VocalCardBean createFromParcel(Parcel in) {
            return new VocalCardBean(in);
        }

        @Override
        public VocalCardBean[] newArray(int size) {
            return new VocalCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all five fields; each may be null, since writeString accepts null and readString
     * returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(backImage);
    }
}
