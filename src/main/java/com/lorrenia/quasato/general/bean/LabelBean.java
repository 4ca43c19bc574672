/*
 * Holds one label entry parsed by Gson, which also accepts "key" for value and "name" for text,
 * and carries it through a Parcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabelBean implements Parcelable {

    /**
     * value : NewUser
     * text : New User
     * url :
     */

    @SerializedName(value = "value", alternate = "key")
    public String value;
    @SerializedName(value = "text", alternate = "name")
    public String text;
    public String icon;
    @SerializedName("back_image")
    public String backImage;
    public String url;
    public boolean showBadge;// 是否显示小红点
    @SerializedName("show_animation")
    public boolean isShowAnim;// 是否显示动画

    public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel source) {
            return new LabelBean(source);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };

    /**
     * Sets the two display flags to false, the same as their Java defaults.
     */
    public LabelBean() {
        showBadge = false;
        isShowAnim = false;
    }

    /**
     * Reads value, text, icon, url and backImage in writeToParcel's order; showBadge and
     * isShowAnim are not parceled, so they come back false.
     */
    protected LabelBean(Parcel in) {
        this.value = in.readString();
        this.text = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.backImage = in.readString();
    }

    /**
     * Leaves backImage null and both flags false.
     */
    public LabelBean(String value, String text, String icon, String url) {
        this.value = value;
        this.text = text;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.text);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.backImage);
    }
}
