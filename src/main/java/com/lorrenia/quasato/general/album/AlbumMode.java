/*
 * Parcelable wrapper around one int mode; outside a parcel, instances come from create or
 * createDefault because the no-argument constructor is private, and createDefault gives mode 1.
 */
package com.lorrenia.quasato.general.album;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumMode implements Parcelable {
    public int mode;

    private AlbumMode() {
        mode = 1;
    }

    protected AlbumMode(Parcel in) {
        this.mode = in.readInt();
    }

    public static final Creator<AlbumMode> CREATOR = new Creator<AlbumMode>() {
        @Override
        public AlbumMode createFromParcel(Parcel in) {
            return new AlbumMode(in);
        }

        @Override
        public AlbumMode[] newArray(int size) {
            return new AlbumMode[size];
        }
    };


    public static AlbumMode createDefault() {
        return create(1);
    }

    public static AlbumMode create(int mode) {
        AlbumMode albumMode = new AlbumMode();
        albumMode.mode = mode;
        return albumMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just the one int, which the Parcel constructor reads back, so both must change
        // together if fields are added.
        dest.writeInt(this.mode);
    }
}
