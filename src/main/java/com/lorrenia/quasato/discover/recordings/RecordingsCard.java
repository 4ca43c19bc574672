package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share chart card: the recordings most shared.
 */
public class RecordingsCard extends RecordingsParcel {

    public RecordingsCard() {
    }

    protected RecordingsCard(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RecordingsCard> CREATOR = new Parcelable.Creator<RecordingsCard>() {
        @Override
        public RecordingsCard createFromParcel(Parcel source) {
            return new RecordingsCard(source);
        }

        @Override
        public RecordingsCard[] newArray(int size) {
            return new RecordingsCard[size];
        }
    };
}
