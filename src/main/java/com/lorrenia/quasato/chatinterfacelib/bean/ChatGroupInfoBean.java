/*
 * Parcelable holder of a chat group's id, name and portrait Uri, so the values can travel in
 * Intents and Bundles. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.lorrenia.quasato.chatinterfacelib.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatGroupInfoBean implements Parcelable {

    public String id;
    public String name;
    public Uri portraitUri;

    public ChatGroupInfoBean(String id, String name, Uri portraitUri) {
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
        // The Uri is written as a Parcelable and may be null; reading it back needs Uri's class
        // loader, as the constructor below does.
        dest.writeParcelable(this.portraitUri, flags);
    }

    protected ChatGroupInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.portraitUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Creator that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChatGroupInfoBean> CREATOR = new Parcelable.Creator<ChatGroupInfoBean>() {
        @Override
        public ChatGroupInfoBean createFromParcel(Parcel source) {
            return new ChatGroupInfoBean(source);
        }

        @Override
        public ChatGroupInfoBean[] newArray(int size) {
            return new ChatGroupInfoBean[size];
        }
    };
}
