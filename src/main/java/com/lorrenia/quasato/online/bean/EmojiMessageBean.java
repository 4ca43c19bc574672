/*
 * A parcelable chat message carrying an emoji sent from a seat, with an isPlayed flag that callers
 * set through setPlayed. The parcel constructor and writeToParcel must keep the same field order.
 * clone gives a field-by-field copy through Object.clone.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmojiMessageBean extends MessageBaseBean implements Parcelable, Cloneable {
    public static final Creator<EmojiMessageBean> CREATOR = new Creator<EmojiMessageBean>() {
        @Override
        public EmojiMessageBean createFromParcel(Parcel parcel) {
            return new EmojiMessageBean(parcel);
        }

        @Override
        public EmojiMessageBean[] newArray(int i) {
            return new EmojiMessageBean[i];
        }
    };
    /**
     * Defaults to false for a new message and travels in the parcel as one byte, 1 for true and 0
     * for false.
     */
    private boolean isPlayed = false;
    private int picIndex;
    private int seatId;
    private int emojiId;
    private String fromUserName;

    @Override
    public int describeContents() {
        return 0;
    }

    public EmojiMessageBean() {
    }

    /**
     * Reads picIndex, seatId, emojiId, fromUserName and then the isPlayed byte, in the exact order
     * writeToParcel writes them; swapping any two would shift every later value.
     */
    protected EmojiMessageBean(Parcel parcel) {
        this.picIndex = parcel.readInt();
        this.seatId = parcel.readInt();
        this.emojiId = parcel.readInt();
        this.fromUserName = parcel.readString();
        this.isPlayed = parcel.readByte() != 0;
    }

    public boolean isPlayed() {
        return this.isPlayed;
    }

    public void setPlayed(boolean z) {
        this.isPlayed = z;
    }

    public String getFromUserName() {
        return this.fromUserName;
    }

    public void setFromUserName(String str) {
        this.fromUserName = str;
    }

    public int getPicIndex() {
        return this.picIndex;
    }

    public void setPicIndex(int i) {
        this.picIndex = i;
    }

    public int getSeatId() {
        return this.seatId;
    }

    public void setSeatId(int i) {
        this.seatId = i;
    }

    public int getEmojiId() {
        return this.emojiId;
    }

    public void setEmojiId(int i) {
        this.emojiId = i;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.picIndex);
        parcel.writeInt(this.seatId);
        parcel.writeInt(this.emojiId);
        parcel.writeString(this.fromUserName);
        parcel.writeByte(this.isPlayed ? (byte) 1 : 0);
    }
}
