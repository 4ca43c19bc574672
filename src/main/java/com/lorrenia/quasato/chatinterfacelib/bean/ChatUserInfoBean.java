/*
 * Parcelable holder of a chat user's id, display name and portrait Uri for passing in Intents and
 * Bundles. It has the same layout as ChatGroupInfoBean, and its write and read methods must keep
 * the fields in the same order.
 */
package com.lorrenia.quasato.chatinterfacelib.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatUserInfoBean implements Parcelable {

    public String id;
    public String name;
    public Uri portraitUri;

    public ChatUserInfoBean(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // A null portrait is written as a null Parcelable and comes back as null.
        dest.writeParcelable(this.portraitUri, flags);
    }

    protected ChatUserInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Uri's class loader lets the Parcel rebuild the Uri written above.
        this.portraitUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Creator that Android calls to rebuild single instances and arrays of this bean.
     */
    public static final Parcelable.Creator<ChatUserInfoBean> CREATOR = new Parcelable.Creator<ChatUserInfoBean>() {
        @Override
        public ChatUserInfoBean createFromParcel(Parcel source) {
            return new ChatUserInfoBean(source);
        }

        @Override
        public ChatUserInfoBean[] newArray(int size) {
            return new ChatUserInfoBean[size];
        }
    };
}
