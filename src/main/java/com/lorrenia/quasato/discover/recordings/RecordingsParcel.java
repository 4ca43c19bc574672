package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.general.bean.Recordings;

/**
 * A recordings chart card: the collab chart's recordings. The work chart ({@link RecordingsEntry})
 * and the share chart ({@link RecordingsCard}) are the same card under their own names.
 */
public class RecordingsParcel extends DiscoverItemBase<Recordings> {

    public RecordingsParcel() {
    }

    protected RecordingsParcel(Parcel in) {
        readBase(in);
        list = in.createTypedArrayList(Recordings.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeBase(dest);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<RecordingsParcel> CREATOR = new Parcelable.Creator<RecordingsParcel>() {
        @Override
        public RecordingsParcel createFromParcel(Parcel source) {
            return new RecordingsParcel(source);
        }

        @Override
        public RecordingsParcel[] newArray(int size) {
            return new RecordingsParcel[size];
        }
    };
}
