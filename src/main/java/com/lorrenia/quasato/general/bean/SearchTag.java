/*
 * A tag or classification hit from search, read from JSON and passed between screens as a
 * Parcelable. Besides the server fields it keeps a show flag plus page, position and log-index
 * values that the caller sets. getTagType turns the tag_type string into one of the int constants.
 * The parcel carries the server fields and the three ints but not the show flag.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchTag implements Parcelable {

    private static final String TAG_TYPE_STR_SONG = "song";
    private static final String TAG_TYPE_STR_IMAGE = "image";

    /**
     * Marker with source-only retention that labels getTagType's return value; it adds no check at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TAG_TYPE {}

    public static final int TAG_TYPE_UNKNOWN = 0;
    public static final int TAG_TYPE_SONG = 1;
    public static final int TAG_TYPE_IMAGE = 2;

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("song_count")
    public int songNum;
    @SerializedName("status")
    public int status;
    @SerializedName("cover_img")
    public String profileImage;
    @SerializedName("tag_type")
    public String tagType;
    @SerializedName("r_info")
    public String rInfo;

    /**
     * A boxed Boolean set to false here; isShow() unboxes it, so it must stay non-null.
     */
    private Boolean isShow = false;
    private int mPage;
    private int mPos;
    private int mLogIndex;

    public SearchTag() {
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(final boolean show) {
        isShow = show;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(final int page) {
        mPage = page;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(final int pos) {
        mPos = pos;
    }

    public int getLogIndex() {
        return mLogIndex;
    }

    public void setLogIndex(final int logIndex) {
        mLogIndex = logIndex;
    }

    public
    @TAG_TYPE
    int getTagType() {
        // Only the exact string "image" gives TAG_TYPE_IMAGE; "song", null or any other text gives
        // TAG_TYPE_SONG, so TAG_TYPE_UNKNOWN is never returned here.
        if (TextUtils.equals(tagType, TAG_TYPE_STR_IMAGE)) {
            return TAG_TYPE_IMAGE;
        } else {
            return TAG_TYPE_SONG;
        }
    }

    @Override
    public String toString() {
        return "SearchTag{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", songNum=" + songNum + ", status=" + status + ", profileImage='" + profileImage + '\'' + ", tagType='" + tagType + '\'' + ", mPage=" + mPage + ", mPos=" + mPos + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, with page and position between the profile image and the tag type, must
        // match the Parcel constructor read for read.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.songNum);
        dest.writeInt(this.status);
        dest.writeString(this.profileImage);
        dest.writeInt(this.mPage);
        dest.writeInt(this.mPos);
        dest.writeString(this.tagType);
        dest.writeString(this.rInfo);
        dest.writeInt(this.mLogIndex);
    }

    /**
     * The show flag is not read, so a rebuilt tag has isShow false.
     */
    protected SearchTag(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.songNum = in.readInt();
        this.status = in.readInt();
        this.profileImage = in.readString();
        this.mPage = in.readInt();
        this.mPos = in.readInt();
        this.tagType = in.readString();
        this.rInfo = in.readString();
        this.mLogIndex = in.readInt();
    }

    public static final Creator<SearchTag> CREATOR = new Creator<SearchTag>() {
        @Override
        public SearchTag createFromParcel(Parcel source) {
            return new SearchTag(source);
        }

        @Override
        public SearchTag[] newArray(int size) {
            return new SearchTag[size];
        }
    };
}
