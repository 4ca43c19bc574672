/*
 * One hashtag entry with its name, URL and post count, mapped by Gson and parcelled as name, url,
 * then posts.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HashItemBean implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("posts_num")
    public int posts;
    @SerializedName("url")
    public String url;

    /**
     * The read order, name then url then posts, differs from declaration order but must match
     * writeToParcel exactly; Gson-built instances never go through this constructor.
     */
    public HashItemBean(Parcel in) {
        name = in.readString();
        url = in.readString();
        posts = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(posts);
    }

    /**
     * HashtagBean passes this to createTypedArrayList to rebuild its list.
     */
    public static final Creator<HashItemBean> CREATOR = new Creator<HashItemBean>() {
        @Override
        public HashItemBean createFromParcel(Parcel in) {
            return new HashItemBean(in);
        }

        @Override
        public HashItemBean[] newArray(int size) {
            return new HashItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
