/*
 * Playlist summary that Android components can pass as a Parcelable, holding its recordings, id,
 * name, description, view count, cover image and recording count. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR routes the framework to that
 * constructor. equals compares only playlist_id, so two records whose ids are both null count as
 * equal.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class PlayListRecord implements Parcelable {
    public List<Recordings> recording_list;
    public String playlist_id;
    public String name;
    public String desc;
    public long total_view;
    public String cover_image;
    public int recording_num;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * every field after the change.
     */
    protected PlayListRecord(Parcel in) {
        recording_list = in.createTypedArrayList(Recordings.CREATOR);
        playlist_id = in.readString();
        name = in.readString();
        desc = in.readString();
        total_view = in.readLong();
        cover_image = in.readString();
        recording_num = in.readInt();
    }

    public static final Creator<PlayListRecord> CREATOR = new Creator<PlayListRecord>() {
        @Override
        public PlayListRecord createFromParcel(Parcel in) {
            return new PlayListRecord(in);
        }

        @Override
        public PlayListRecord[] newArray(int i) {
            return new PlayListRecord[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList reads it back as null
        // rather than as an empty list.
        dest.writeTypedList(recording_list);
        dest.writeString(playlist_id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeLong(total_view);
        dest.writeString(cover_image);
        dest.writeInt(recording_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PlayListRecord)) {
            return false;
        }
        PlayListRecord playListRecord = (PlayListRecord) obj;
        return TextUtils.equals(this.playlist_id, playListRecord.playlist_id);
    }
}
