/*
 * Parcelable settings for saving a recording: the video flag, the chosen voice-effect index, the
 * voice and music volumes, and the semitone shift. writeToParcel and the protected Parcel
 * constructor use the same sequence of byte, int, float, float, int, and CREATOR builds instances
 * through that constructor. A new field must therefore be added to both at the same position. The
 * no-argument constructor leaves every field at its Java default: false, 0 and 0.0f.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingSaveMediaBean implements Parcelable {
    public RecordingSaveMediaBean() {
    }


    /**是否是视频*/
    private boolean isVideo;
    /**声音效果的Index*/
    private int voiceFactorIndex;
    /**人声的音量*/
    private float voiceVolume;
    /**背景音乐的音量*/
    private float musicVolume;
    /**音调调整*/
    private int musicSemiTone;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public int getVoiceFactorIndex() {
        return voiceFactorIndex;
    }

    public void setVoiceFactorIndex(int voiceFactorIndex) {
        this.voiceFactorIndex = voiceFactorIndex;
    }

    public float getVoiceVolume() {
        return voiceVolume;
    }

    public void setVoiceVolume(float voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public int getMusicSemiTone() {
        return musicSemiTone;
    }

    public void setMusicSemiTone(int musicSemiTone) {
        this.musicSemiTone = musicSemiTone;
    }


    @Override
    public String toString() {
        return "RecordingSaveMediaBean{" +
                "isVideo=" + isVideo +
                ", voiceFactorIndex=" + voiceFactorIndex +
                ", voiceVolume=" + voiceVolume +
                ", musicVolume=" + musicVolume +
                ", musicSemiTone=" + musicSemiTone +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as byte 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.voiceFactorIndex);
        dest.writeFloat(this.voiceVolume);
        dest.writeFloat(this.musicVolume);
        dest.writeInt(this.musicSemiTone);
    }



    /**
     * Mirrors writeToParcel field for field; a shift would, for example, read voiceVolume's float
     * bytes as voiceFactorIndex.
     */
    protected RecordingSaveMediaBean(Parcel in) {
        this.isVideo = in.readByte() != 0;
        this.voiceFactorIndex = in.readInt();
        this.voiceVolume = in.readFloat();
        this.musicVolume = in.readFloat();
        this.musicSemiTone = in.readInt();
    }

    public static final Parcelable.Creator<RecordingSaveMediaBean> CREATOR = new Parcelable.Creator<RecordingSaveMediaBean>() {
        @Override
        public RecordingSaveMediaBean createFromParcel(Parcel source) {
            return new RecordingSaveMediaBean(source);
        }

        @Override
        public RecordingSaveMediaBean[] newArray(int size) {
            return new RecordingSaveMediaBean[size];
        }
    };
}
