/*
 * A song row in search results that adds list-screen state to the parent song fields: recommend
 * and suggest flags, a position index and an add-to-list state. Parcel writing and reading first
 * hand off to the parent and then append this class's own values, so both sides must keep the same
 * order.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSong extends SongBean implements Parcelable {

    public static final int STATE_ADD = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ADDED = 2;

    private boolean isRecommend = false;
    private boolean isWithSuggest = false;
    /**
     * Stays -1 until setIndex is called, so a row that was never placed still reads -1.
     */
    private int index = -1;
    private boolean isAdded;
    // ktv来源的歌曲
    private boolean isKtvFrom = false;
    // 添加进度状态显示 0 - Add, 1 loading, 2 added
    private int addState = 0;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isWithSuggest() {
        return isWithSuggest;
    }

    public void setWithSuggest(boolean withSuggest) {
        isWithSuggest = withSuggest;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getAddState() {
        return addState;
    }

    public void setAddState(final int addState) {
        this.addState = addState;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(final boolean added) {
        isAdded = added;
    }

    public boolean isKtvFrom() {
        return isKtvFrom;
    }

    public void setKtvFrom(final boolean ktvFrom) {
        isKtvFrom = ktvFrom;
    }

    /**
     * Reads the page and position kept in the parent's protected fields and behaves the same as
     * the parent's getters.
     */
    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public void setPage(final int page) {
        mPage = page;
    }

    @Override
    public int getPos() {
        return mPos;
    }

    @Override
    public void setPos(final int pos) {
        mPos = pos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SearchSong{" + "index=" + index + ", isRecommend=" + isRecommend + ", isWithSuggest=" + isWithSuggest + ", mPage=" + mPage + ", mPos=" + mPos + "} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the Parcel constructor calls super(in) first to match.
        // isAdded, isKtvFrom and addState are not written, so a copy read back has false, false
        // and 0 for them.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWithSuggest ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
    }

    public SearchSong() {
    }

    protected SearchSong(Parcel in) {
        super(in);
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.isRecommend = in.readByte() != 0;
        this.isWithSuggest = in.readByte() != 0;
        this.index = in.readInt();
    }

    public static final Creator<SearchSong> CREATOR = new Creator<SearchSong>() {
        @Override
        public SearchSong createFromParcel(Parcel source) {
            return new SearchSong(source);
        }

        @Override
        public SearchSong[] newArray(int size) {
            return new SearchSong[size];
        }
    };
}
