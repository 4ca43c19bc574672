/*
 * Holds a page name, a source string and an int position, and can cross process or component
 * boundaries as an Android Parcelable. Every obtain overload ends in the three-argument
 * constructor: a missing position defaults to 0, and a LogRecordSource supplies page and source.
 * There are no setters, so values change only by building a new record. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.lorrenia.framework.log.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.log.params.LogRecordSource;

public class LogRecordBean implements Parcelable {
    /**
     * Android uses CREATOR to rebuild records from a Parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Parcelable.Creator<LogRecordBean> CREATOR = new Parcelable.Creator<LogRecordBean>() {
        @Override
        public LogRecordBean createFromParcel(Parcel in) {
            return new LogRecordBean(in);
        }

        @Override
        public LogRecordBean[] newArray(int size) {
            return new LogRecordBean[size];
        }
    };
    private String page;
    private int position;
    private String source;

    public LogRecordBean(String page, String source, int position) {
        this.page = page;
        this.source = source;
        this.position = position;
    }

    public String getPage() {
        return this.page;
    }

    public String getSource() {
        return this.source;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * For example, obtain(info) gives the same record as obtain(info.getPage(), info.getSource(),
     * 0).
     */
    public static LogRecordBean obtain(LogRecordSource info) {
        return obtain(info, 0);
    }

    public static LogRecordBean obtain(LogRecordSource info, int position) {
        // info must be non-null, because both getters are called on it directly.
        return obtain(info.getPage(), info.getSource(), position);
    }

    public static LogRecordBean obtain(String page, String source) {
        return obtain(page, source, 0);
    }

    public static LogRecordBean obtain(String page, String source, int position) {
        return new LogRecordBean(page, source, position);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order page, source, position must match the read order in the Parcel
        // constructor; swapping the two strings on one side would swap page and source on the
        // other.
        dest.writeString(this.page);
        dest.writeString(this.source);
        dest.writeInt(this.position);
    }

    protected LogRecordBean(Parcel in) {
        this.page = in.readString();
        this.source = in.readString();
        this.position = in.readInt();
    }
}
