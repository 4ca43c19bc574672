package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A work chart card: the recordings most sung and heard.
 */
public class RecordingsEntry extends RecordingsParcel {

    public RecordingsEntry() {
    }

    protected RecordingsEntry(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RecordingsEntry> CREATOR = new Parcelable.Creator<RecordingsEntry>() {
        @Override
        public RecordingsEntry createFromParcel(Parcel source) {
            return new RecordingsEntry(source);
        }

        @Override
        public RecordingsEntry[] newArray(int size) {
            return new RecordingsEntry[size];
        }
    };
}
