/*
 * Holds the single best search hit, whose type string says which one of four nested payloads
 * (song, artist, user, classification tag) applies. The has* checks let callers pick the right
 * payload, and the parcel methods carry the score, the type and all four payloads across Android
 * parcels in one fixed order.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchBest implements Parcelable {

    private static final String BEST_TYPE_SONG = "song";
    private static final String BEST_TYPE_ARTISTS = "artist";
    private static final String BEST_TYPE_USERS = "user";
    private static final String BEST_TYPE_TAGS = "classification";

    @SerializedName("score")
    public int score;
    @SerializedName("type")
    public String type;
    @SerializedName("song")
    public SearchSong song;
    @SerializedName("artist")
    public SearchArtist artist;
    @SerializedName("user")
    public SearchUser user;
    @SerializedName("classification")
    public SearchTag tag;

    /**
     * True only when type is "song" and the song payload was filled; a type of "song" with a null
     * song still gives false.
     */
    public boolean hasTypeSong() {
	return BEST_TYPE_SONG.equals(type) && song != null;
    }

    public boolean hasTypeArtist() {
	return BEST_TYPE_ARTISTS.equals(type) && artist != null;
    }

    public boolean hasTypeUser() {
	return BEST_TYPE_USERS.equals(type) && user != null;
    }

    public boolean hasTypeTag() {
	return BEST_TYPE_TAGS.equals(type) && tag != null;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeInt(this.score);
	dest.writeString(this.type);
	dest.writeParcelable(this.song, flags);
	dest.writeParcelable(this.artist, flags);
	dest.writeParcelable(this.user, flags);
	dest.writeParcelable(this.tag, flags);
    }

    public SearchBest() {
    }

    protected SearchBest(Parcel in) {
	this.score = in.readInt();
	this.type = in.readString();
	// Each payload is read with its own class's loader so the nested Parcelable can be rebuilt; a
	// payload written as null reads back as null.
	this.song = in.readParcelable(SearchSong.class.getClassLoader());
	this.artist = in.readParcelable(SearchArtist.class.getClassLoader());
	this.user = in.readParcelable(SearchUser.class.getClassLoader());
	this.tag = in.readParcelable(SearchTag.class.getClassLoader());
    }

    public static final Creator<SearchBest> CREATOR = new Creator<SearchBest>() {
	@Override
	public SearchBest createFromParcel(Parcel source) {
	    return new SearchBest(source);
	}

	@Override
	public SearchBest[] newArray(int size) {
	    return new SearchBest[size];
	}
    };
}
