/*
 * Holds one banner entry parsed by Gson from its snake_case JSON keys and passes it between
 * Android components as a Parcelable.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerBean implements Parcelable {
    /**
     * id : 8
     * activity_id : 98
     * status : 1
     * title : asdf
     */

    @SerializedName("id")
    public int id;
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("status")
    public int status;
    @SerializedName("title")
    public String title;
    @SerializedName("banner_image")
    public String bannerImage;
    @SerializedName("url")
    public String url;

    /**
     * Lets the platform rebuild a BannerBean from a Parcel through the protected constructor;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    public BannerBean() {
    }

    /**
     * Reads id, activityId, bannerImage and url in exactly the order writeToParcel writes them; a
     * new field must go into both methods at the same position, or later reads pick up the wrong
     * values.
     */
    protected BannerBean(Parcel in) {
        this.id = in.readInt();
        this.activityId = in.readString();
        this.bannerImage = in.readString();
        this.url = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.activityId);
        dest.writeString(this.bannerImage);
        dest.writeString(this.url);
    }
}
