/*
 * Emoji record read from JSON through Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same order: emoji_id, type,
 * gold, icon, frame, imageSvga. Any added field must go in the same position in both.
 */
package com.lorrenia.live.module.emoji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmojiInfoEntity implements Parcelable, Cloneable {
    @SerializedName("emoji_id")
    private int emoji_id;
    @SerializedName("type")
    private int type;
    @SerializedName("gold")
    private int gold;
    @SerializedName("icon")
    private String icon = "";
    @SerializedName("image_s")
    private String imageSvga = "";
    @SerializedName("frame")
    private List<Integer> frame;

    public EmojiInfoEntity() {
    }

    protected EmojiInfoEntity(Parcel in) {
        emoji_id = in.readInt();
        type = in.readInt();
        gold = in.readInt();
        icon = in.readString();
        // readList fills the list it is given, so frame is created before reading. After
        // unparceling, frame is therefore never null.
        frame = new ArrayList<>();
        in.readList(frame, Integer.class.getClassLoader());
        imageSvga = in.readString();
    }

    public static final Creator<EmojiInfoEntity> CREATOR = new Creator<EmojiInfoEntity>() {
        @Override
        public EmojiInfoEntity createFromParcel(Parcel in) {
            return new EmojiInfoEntity(in);
        }

        @Override
        public EmojiInfoEntity[] newArray(int size) {
            return new EmojiInfoEntity[size];
        }
    };

    public String getImageSvga() {
        return imageSvga;
    }

    public void setImageSvga(String imageSvga) {
        this.imageSvga = imageSvga;
    }

    public int getEmojiId() {
        return emoji_id;
    }

    public void setEmojiId(int emoji_id) {
        this.emoji_id = emoji_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int money) {
        this.gold = money;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Integer> getFrame() {
        return frame;
    }

    public void setFrame(List<Integer> frame) {
        this.frame = frame;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(emoji_id);
        dest.writeInt(type);
        dest.writeInt(gold);
        dest.writeString(icon);
        dest.writeList(frame);
        dest.writeString(imageSvga);
    }
}
