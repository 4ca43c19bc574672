/*
 * Parcelable description of a recording shared in chat: who posted it, its cover, description, id
 * and type, and the song name. ChatShareHelper.toChatRecording fills most fields, and
 * SendCollabComponent returns the bean as an activity result extra. The twelve fields are written
 * and read in one fixed order, so a new field must go in at the same position in both methods.
 */
package com.lorrenia.quasato.chatinterfacelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class ChatRecordingBean implements Parcelable {

    public String userId;
    public String avatar;
    public String stageName;
    public boolean isVerified;
    public VerifiedInfoModel verifiedInfoModel;

    /**
     * ChatShareHelper.toChatRecording does not set recordingUrl or pictureId, so they stay null on
     * beans built there.
     */
    public String recordingUrl;
    public String coverUrl;
    public String songName;
    public String shareDesc;
    public String recordingId;
    //1 is normal post, 2 is collab
    public int recordingType;

    public String pictureId;

    /**
     * Used by code that fills the public fields directly; every field starts as null, false or 0.
     */
    public ChatRecordingBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.stageName);
        // The boolean is stored as an int, 1 for true and 0 for false, and is read back by
        // comparing it with 1.
        dest.writeInt(this.isVerified ? 1 : 0);
        // Null verification info is allowed; the reader rebuilds it with VerifiedInfoModel's class
        // loader.
        dest.writeParcelable(this.verifiedInfoModel, flags);
        dest.writeString(this.recordingUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.songName);
        dest.writeString(this.shareDesc);
        dest.writeString(this.recordingId);
        dest.writeInt(this.recordingType);
        dest.writeString(this.pictureId);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads of the same type would
     * silently exchange their values.
     */
    protected ChatRecordingBean(Parcel in) {
        this.userId = in.readString();
        this.avatar = in.readString();
        this.stageName = in.readString();
        this.isVerified = in.readInt() == 1;
        this.verifiedInfoModel = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        this.recordingUrl = in.readString();
        this.coverUrl = in.readString();
        this.songName = in.readString();
        this.shareDesc = in.readString();
        this.recordingId = in.readString();
        this.recordingType = in.readInt();
        this.pictureId = in.readString();
    }

    public static final Parcelable.Creator<ChatRecordingBean> CREATOR = new Parcelable.Creator<ChatRecordingBean>() {
        @Override
        public ChatRecordingBean createFromParcel(Parcel source) {
            return new ChatRecordingBean(source);
        }

        @Override
        public ChatRecordingBean[] newArray(int size) {
            return new ChatRecordingBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
