/*
 * Holds a contest's display text, link, promotion id and voting flag, and carries them through a
 * Parcel.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContestBean implements Parcelable {

    /**
     * text : The Battle of the Bands 2017
     * promotion_id : 1
     * is_voting : false
     */

    public String text;
    public String promotion_id;
    public boolean is_voting;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes text, url and promotion_id, then is_voting as one byte (1 or 0), which is not the
     * field declaration order; the Parcel constructor reads in this same order and treats any
     * nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.promotion_id);
        dest.writeByte(this.is_voting ? (byte) 1 : (byte) 0);
    }

    public ContestBean() {
    }

    protected ContestBean(Parcel in) {
        this.text = in.readString();
        this.url = in.readString();
        this.promotion_id = in.readString();
        this.is_voting = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContestBean> CREATOR = new Parcelable.Creator<ContestBean>() {
        @Override
        public ContestBean createFromParcel(Parcel source) {
            return new ContestBean(source);
        }

        @Override
        public ContestBean[] newArray(int size) {
            return new ContestBean[size];
        }
    };
}
