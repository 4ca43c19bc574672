/*
 * Wraps a list of blocked-user entries under "result" together with a "callback" string. The pair
 * is made Parcelable by writing the list, then the string, and reading them back in that order.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KTVBlockerList implements Parcelable {
    @SerializedName("result")
    public List<KTVBlockerBean> blockerList;
    @SerializedName("callback")
    public String callback;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.blockerList);
        dest.writeString(this.callback);
    }

    public KTVBlockerList() {
    }

    protected KTVBlockerList(Parcel in) {
        // Each element is rebuilt through KTVBlockerBean.CREATOR; a list written as null comes
        // back null rather than empty.
        this.blockerList = in.createTypedArrayList(KTVBlockerBean.CREATOR);
        this.callback = in.readString();
    }

    public static final Creator<KTVBlockerList> CREATOR = new Creator<KTVBlockerList>() {
        @Override
        public KTVBlockerList createFromParcel(Parcel source) {
            return new KTVBlockerList(source);
        }

        @Override
        public KTVBlockerList[] newArray(int size) {
            return new KTVBlockerList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
