package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One live or party entry of the sing library (live_ktv_list): its kind (value, such as "live" or
 * "parties"), title, colour, link, the users shown with it and the lines under the title.
 */
public class LiveKtvBean implements Parcelable {

    @SerializedName("value")
    public String value;
    @SerializedName("text")
    public String text;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    @SerializedName("content")
    public List<ContentUser> content;
    @SerializedName("sentences")
    public List<String> sentences;

    public LiveKtvBean() {
    }

    protected LiveKtvBean(Parcel in) {
        value = in.readString();
        text = in.readString();
        icon = in.readString();
        url = in.readString();
        content = in.createTypedArrayList(ContentUser.CREATOR);
        sentences = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(text);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeTypedList(content);
        dest.writeStringList(sentences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveKtvBean> CREATOR = new Creator<LiveKtvBean>() {
        @Override
        public LiveKtvBean createFromParcel(Parcel in) {
            return new LiveKtvBean(in);
        }

        @Override
        public LiveKtvBean[] newArray(int size) {
            return new LiveKtvBean[size];
        }
    };

    /**
     * A user shown with the entry; only the avatar is shown.
     */
    public static class ContentUser implements Parcelable {
        @SerializedName("profile_image")
        public String profile_image;

        public ContentUser() {
        }

        protected ContentUser(Parcel in) {
            profile_image = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(profile_image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ContentUser> CREATOR = new Creator<ContentUser>() {
            @Override
            public ContentUser createFromParcel(Parcel in) {
                return new ContentUser(in);
            }

            @Override
            public ContentUser[] newArray(int size) {
                return new ContentUser[size];
            }
        };
    }
}
