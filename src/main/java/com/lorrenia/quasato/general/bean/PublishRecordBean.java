/*
 * Carries what is needed to publish a recording: its ids, cover, message, song, media type and
 * tag, plus, for a derived work, the starting recording and its author. It moves between
 * components as a Parcel. getStartRecordingUserAvatar chooses between the author model's avatar
 * and a separately stored URL.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.quasato.user.model.UserModel;

public class PublishRecordBean implements Parcelable {
    public long recordingDbId;
    public String recordingId;
    public String coverImage;
    public String message;
    public String type;
    public String songId;
    public String songName;
    public String artist;
    public String mediaType;
    public String duration;
    public String score;
    /**
     * 录音的标签Id
     */
    public long tagId = -1;

    /**
     * 原作者信息
     */
    public UserModel userStartRecording;
    /**
     * 原作品Id
     */
    public String startRecordingId;
    /**
     * 原作品CoverImage
     */
    public String startRecordingCover;

    /**
     * 原作者的AvatarUrl
     */
    public String startRecordingUserAvatar;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every string and the author model null, recordingDbId 0 and tagId -1.
     */
    public PublishRecordBean() {
    }

    /**
     * Sets the database id and six string fields; songName, artist, duration, score and the
     * starting-recording fields stay null, and tagId stays -1.
     */
    public PublishRecordBean(long id, String recordingId, String coverImage, String message, String type, String songId, String mediaType) {
        this.recordingDbId = id;
        this.recordingId = recordingId;
        this.coverImage = coverImage;
        this.message = message;
        this.type = type;
        this.songId = songId;
        this.mediaType = mediaType;
    }

    /**
     * Writes fourteen values in a fixed order that the Parcel constructor mirrors; duration and
     * score are not written, so a rebuilt bean has them null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.recordingDbId);
        dest.writeString(this.recordingId);
        dest.writeString(this.coverImage);
        dest.writeString(this.message);
        dest.writeString(this.type);
        dest.writeString(this.songId);
        dest.writeString(this.songName);
        dest.writeString(this.artist);
        dest.writeString(this.mediaType);
        dest.writeLong(this.tagId);
        dest.writeParcelable(this.userStartRecording, flags);
        dest.writeString(this.startRecordingId);
        dest.writeString(this.startRecordingCover);
        dest.writeString(this.startRecordingUserAvatar);
    }

    protected PublishRecordBean(Parcel in) {
        this.recordingDbId = in.readLong();
        this.recordingId = in.readString();
        this.coverImage = in.readString();
        this.message = in.readString();
        this.type = in.readString();
        this.songId = in.readString();
        this.songName = in.readString();
        this.artist = in.readString();
        this.mediaType = in.readString();
        this.tagId = in.readLong();
        // Passes UserModel's class loader so readParcelable can find that class's CREATOR; a null
        // written by writeParcelable reads back as null.
        this.userStartRecording = in.readParcelable(UserModel.class.getClassLoader());
        this.startRecordingId = in.readString();
        this.startRecordingCover = in.readString();
        this.startRecordingUserAvatar = in.readString();
    }

    public String getStartRecordingUserAvatar() {
        // Prefers the avatar on userStartRecording when both the model and its avatar are
        // non-null; otherwise it falls back to the stored startRecordingUserAvatar, which may also
        // be null.
        if (userStartRecording != null && userStartRecording.avatar != null) {
            return userStartRecording.avatar;
        } else {
            return startRecordingUserAvatar;
        }
    }

    public static final Creator<PublishRecordBean> CREATOR = new Creator<PublishRecordBean>() {
        @Override
        public PublishRecordBean createFromParcel(Parcel source) {
            return new PublishRecordBean(source);
        }

        @Override
        public PublishRecordBean[] newArray(int size) {
            return new PublishRecordBean[size];
        }
    };

    @Override
    public String toString() {
        // The "id" entry shows recordingDbId; duration, score, tagId and the starting-recording
        // fields are left out.
        return "PublishRecordBean{" +
                "id=" + recordingDbId +
                ", recordingId='" + recordingId + '\'' +
                ", coveImage='" + coverImage + '\'' +
                ", message='" + message + '\'' +
                ", type='" + type + '\'' +
                ", songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", artist='" + artist + '\'' +
                ", mediaType='" + mediaType + '\'' +
                '}';
    }
}
