/*
 * Holds one all-category search response parsed by Gson: recommended and matched artists, songs,
 * users, tags and topics, plus a best match, a guide flag, an activity banner and an order list of
 * result types. The has checks treat a null list and an empty list alike. The tab checks look for
 * result-type strings in orderList to decide which tabs appear. It is Parcelable, and the parcel
 * constructor reads values in the order writeToParcel writes them.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAllBean implements Parcelable {
    /**
     * These are the values looked for in orderList; the tab checks at the end of the class compare
     * against the same literals rather than these constants.
     */
    public static final String RESULT_TYPE_ARTISTS = "artists";
    public static final String RESULT_TYPE_SONG = "songs";
    public static final String RESULT_TYPE_USERS = "users";
    public static final String RESULT_TYPE_TAGS = "classification";
    public static final String RESULT_TYPE_TOPIC = "topics";
    public static final String RESULT_TYPE_POSTS = "posts";
    @SerializedName("has_nv")
    public boolean showAdultCard;

    @SerializedName("rec_artists")
    public List<SearchArtist> recArtists;
    @SerializedName("rec_songs")
    public List<SearchSong> recSongs;
    @SerializedName("best")
    public SearchBest best;
    @SerializedName("order_list")
    public List<String> orderList;
    @SerializedName("artists")
    public List<SearchArtist> artists;
    @SerializedName("songs")
    public List<SearchSong> songs;
    @SerializedName("users")
    public List<SearchUser> users;
    @SerializedName("classification_list")
    public List<SearchTag> tags;
    @SerializedName("topics")
    public List<TopicModel> topics;
    @SerializedName("show_guide")
    public boolean showGuide;
    @SerializedName("activity_banner")
    public SearchBannerBean activityBanner;

    /**
     * True when either recommendation list is non-empty, whatever the direct match lists hold.
     */
    public boolean isRecResult() {
        return hasRecSingers() || hasRecSongs();
    }

    public boolean hasRecSingers() {
        return recArtists != null && recArtists.size() > 0;
    }

    public boolean hasRecSongs() {
        return recSongs != null && recSongs.size() > 0;
    }

    public boolean hasSingers() {
        return artists != null && artists.size() > 0;
    }

    public boolean hasSongs() {
        return songs != null && songs.size() > 0;
    }

    public boolean hasUsers() {
        return users != null && users.size() > 0;
    }

    public boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

    public boolean hasBest() {
        return best != null;
    }

    public boolean hasOrderList() {
        return orderList != null && orderList.size() > 0;
    }

    public boolean hasTopic() {
        return topics != null && topics.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists are written as typed lists so the constructor can rebuild them with each element
        // type's CREATOR; the order here must match the constructor exactly, or later values are
        // read into the wrong fields.
        dest.writeTypedList(this.recArtists);
        dest.writeTypedList(this.recSongs);
        dest.writeParcelable(this.best, flags);
        dest.writeStringList(this.orderList);
        dest.writeTypedList(this.artists);
        dest.writeTypedList(this.songs);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.topics);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.showGuide ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.activityBanner, flags);
    }

    public SearchAllBean() {
    }

    protected SearchAllBean(Parcel in) {
        this.recArtists = in.createTypedArrayList(SearchArtist.CREATOR);
        this.recSongs = in.createTypedArrayList(SearchSong.CREATOR);
        this.best = in.readParcelable(SearchBest.class.getClassLoader());
        this.orderList = in.createStringArrayList();
        this.artists = in.createTypedArrayList(SearchArtist.CREATOR);
        this.songs = in.createTypedArrayList(SearchSong.CREATOR);
        this.users = in.createTypedArrayList(SearchUser.CREATOR);
        this.tags = in.createTypedArrayList(SearchTag.CREATOR);
        this.topics = in.createTypedArrayList(TopicModel.CREATOR);
        this.showGuide = in.readByte() != 0;
        // The banner is read last because it is written last; reading it with the SearchBannerBean
        // class loader lets the parcel find that type's CREATOR.
        this.activityBanner = in.readParcelable(SearchBannerBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchAllBean> CREATOR = new Parcelable.Creator<SearchAllBean>() {
        @Override
        public SearchAllBean createFromParcel(Parcel source) {
            return new SearchAllBean(source);
        }

        @Override
        public SearchAllBean[] newArray(int size) {
            return new SearchAllBean[size];
        }
    };

    public boolean isShowTabTopic() {
        return hasOrderList() && orderList.contains("topics");
    }

    public boolean isShowPostTab() {
        return hasOrderList() && orderList.contains("posts");
    }

    public boolean isShowTagTab() {
        // Unlike the topic and post tabs, which only need orderList to name them, the tag tab also
        // requires at least one tag. For example, orderList ["classification"] with an empty tags
        // list gives false.
        return hasTags() && orderList != null && orderList.contains("classification");
    }
}
