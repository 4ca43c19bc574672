/*
 * A song record that Gson maps from JSON by field name and that Android components pass around as
 * a Parcelable. It carries song metadata, audio and lyric links, pricing and hook data, plus page
 * and position values kept for the list it sits in. A few helper checks turn raw fields into
 * yes/no answers, and one of them also reads a stored app preference. The parcel methods write and
 * read a fixed list of fields in one order, and subclasses such as SearchSong extend it by
 * appending their own fields after it.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.prefs.AppPreferences2;

public class SongBean implements Parcelable {

    public static final int TYPE_SONG_RECOMMEND = 1;
    public static final int TYPE_SONG_OFFICIAL = 2;
    public static final int TYPE_SONG_USER = 3;

    @SerializedName("id")
    public String id;
    @SerializedName("artist")
    public String artist;
    @SerializedName("title")
    public String title;
    @SerializedName("total_time")
    public int total_time;
    @SerializedName("token_price")
    public int token_price;
    @SerializedName("is_vip")
    public boolean is_vip;
    @SerializedName("cover_image")
    public String cover_image;
    @SerializedName("sing_count")
    public int sing_count;
    @SerializedName("lyric_url")
    public String lyric_url;
    @SerializedName("instrumental")
    public String instrumental;
    @SerializedName("instrumental_low")
    public String instrumental_low;
    @SerializedName("instrumental_filesize")
    public int instrumental_filesize;
    @SerializedName("song_key")
    public String song_key;
    @SerializedName("description")
    public String description;
    @SerializedName("hook_start")
    public int hookStart;
    @SerializedName("hook_end")
    public int hookEnd;
    @SerializedName("copyright")
    public boolean copyright;
    @SerializedName("song_quality")
    public float song_quality;
    @SerializedName("hd")
    public boolean hd;
    @SerializedName("chorus_enabled")
    public int chorus_enabled;//等于1就是支持的副歌模式
    @SerializedName("sing_start_time")
    public int sing_start_time;
    @SerializedName("duration")
    public float duration;
    /**
     * Starts at Integer.MIN_VALUE so that, when Gson builds the object through the no-arg
     * constructor and the JSON has no status key, the value stays apart from a real 0.
     */
    @SerializedName("status")
    public int status = Integer.MIN_VALUE;
    @SerializedName("crc32")
    public long crc32;
    @SerializedName("crc32_low")
    public long crc32_low;
    @SerializedName("is_show_guide")
    public boolean isShowGuide;
    @SerializedName("is_unlock_vipsong_playad")
    public boolean isUnlockVipSongPlayad;
    /**
     * isShow and showScore have no SerializedName, so Gson maps them by their own field names;
     * isShow is forced to false by both constructors and is not parceled.
     */
    public boolean isShow;
    public boolean showScore;
    @SerializedName("recommend_reason")
    public String recommend_reason;

    /**
     * Builds a new Gson on each call and maps the JSON text onto a SongBean; malformed JSON makes
     * Gson throw, and a null string gives null.
     */
    public static SongBean objectFromData(String str) {
        return new Gson().fromJson(str, SongBean.class);
    }

    /**
     * Protected so that subclasses read and write them directly; both go into the parcel after
     * recommend_reason.
     */
    protected int mPage;
    protected int mPos;

    @SerializedName("artist_id")
    public String artistId;
    @SerializedName("r_info")
    public String rInfo;
    @SerializedName("correction_lyric_url")
    public String correctionLyricUrl;
    @SerializedName("dict_bin_url")
    public String dictBinUrl;
    @SerializedName("is_limit_free")
    public boolean isLimitFree;
    @SerializedName("show_type")
    public int showType;
    @SerializedName("show_desc")
    public String showDesc;
    @SerializedName("record_count")
    public int recordCount;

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

    public SongBean() {
        isShow = false;
    }

    /**
     * Only the value 1 counts; 0 or 2 both give false.
     */
    public boolean isChorusEnable() {
        return chorus_enabled == 1;
    }

    /**
     * Needs both the correction lyric link and the dictionary link to be non-null and non-empty,
     * and then the correct-audio switch in AppPreferences2 to be on; the preference is read only
     * after both links pass.
     */
    public boolean isSupoortCorrectAudio(){
        if((correctionLyricUrl == null || correctionLyricUrl.isEmpty())
                || (dictBinUrl == null || dictBinUrl.isEmpty())){
            return false;
        }
        if(AppPreferences2.INSTANCE.isOpenCorrectAudio()){
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "SongBean{" + "id='" + id + '\'' + ", artist='" + artist + '\'' + ", title='" + title + '\'' + ", total_time=" + total_time + ", token_price=" + token_price + ", is_vip=" + is_vip + ", cover_image='" + cover_image + '\'' + ", sing_count=" + sing_count + ", lyric_url='" + lyric_url + '\'' +
                ", instrumental='" + instrumental + '\'' + ", instrumental_low='" + instrumental_low + '\'' + ", instrumental_filesize=" + instrumental_filesize + ", song_key='" + song_key + '\'' + ", description='" + description + '\'' + ", hookStart=" + hookStart + ", hookEnd=" + hookEnd +
                ", copyright=" + copyright + ", song_quality=" + song_quality + ", hd=" + hd + ", chorus_enabled=" + chorus_enabled + ", sing_start_time=" + sing_start_time + ", duration=" + duration + ", status=" + status + ", crc32=" + crc32 + ", crc32_low=" + crc32_low + ", recommend_reason='" + recommend_reason + '\'' + '}';
    }

    /**
     * Both hook bounds must be non-zero: start 0 with end 30 gives false, while start 12 with end
     * 30 gives true.
     */
    public boolean isHookeEnable(){
        return !(hookStart == 0 || hookEnd == 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings, ints, floats and longs go in the order below, and booleans go as one byte of 1
        // or 0; isShow, isShowGuide and isUnlockVipSongPlayad are not written.
        dest.writeString(this.id);
        dest.writeString(this.artist);
        dest.writeString(this.title);
        dest.writeInt(this.total_time);
        dest.writeInt(this.token_price);
        dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
        dest.writeString(this.cover_image);
        dest.writeInt(this.sing_count);
        dest.writeString(this.lyric_url);
        dest.writeString(this.instrumental);
        dest.writeString(this.instrumental_low);
        dest.writeInt(this.instrumental_filesize);
        dest.writeString(this.song_key);
        dest.writeString(this.description);
        dest.writeInt(this.hookStart);
        dest.writeInt(this.hookEnd);
        dest.writeByte(this.copyright ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.song_quality);
        dest.writeByte(this.hd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chorus_enabled);
        dest.writeInt(this.sing_start_time);
        dest.writeFloat(this.duration);
        dest.writeInt(this.status);
        dest.writeLong(this.crc32);
        dest.writeLong(this.crc32_low);
        // showScore sits between crc32_low and recommend_reason, and the constructor reads it at
        // the same spot.
        dest.writeByte(this.showScore ? (byte) 1 : (byte) 0);
        dest.writeString(this.recommend_reason);
        dest.writeInt(this.mPage);
        dest.writeInt(this.mPos);
        dest.writeString(this.artistId);
        dest.writeString(this.rInfo);
        dest.writeString(this.correctionLyricUrl);
        dest.writeString(this.dictBinUrl);
        dest.writeByte(this.isLimitFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.showType);
        dest.writeString(this.showDesc);
        // Last field of this class; SearchSong writes its own values straight after it, so adding
        // a field here shifts the subclass data, and both sides must change together.
        dest.writeInt(this.recordCount);
    }

    protected SongBean(Parcel in) {
        // The read order mirrors writeToParcel one for one; a single swapped or skipped read
        // misaligns every later field.
        isShow = false;
        this.id = in.readString();
        this.artist = in.readString();
        this.title = in.readString();
        this.total_time = in.readInt();
        this.token_price = in.readInt();
        // A byte of 0 is false and any other value is true.
        this.is_vip = in.readByte() != 0;
        this.cover_image = in.readString();
        this.sing_count = in.readInt();
        this.lyric_url = in.readString();
        this.instrumental = in.readString();
        this.instrumental_low = in.readString();
        this.instrumental_filesize = in.readInt();
        this.song_key = in.readString();
        this.description = in.readString();
        this.hookStart = in.readInt();
        this.hookEnd = in.readInt();
        this.copyright = in.readByte() != 0;
        this.song_quality = in.readFloat();
        this.hd = in.readByte() != 0;
        this.chorus_enabled = in.readInt();
        this.sing_start_time = in.readInt();
        this.duration = in.readFloat();
        this.status = in.readInt();
        this.crc32 = in.readLong();
        this.crc32_low = in.readLong();
        this.showScore = in.readByte() != 0;
        this.recommend_reason = in.readString();
        this.mPage = in.readInt();
        this.mPos = in.readInt();
        this.artistId = in.readString();
        this.rInfo = in.readString();
        this.correctionLyricUrl = in.readString();
        this.dictBinUrl = in.readString();
        this.isLimitFree = in.readByte() != 0;
        this.showType = in.readInt();
        this.showDesc = in.readString();
        this.recordCount = in.readInt();
    }

    /**
     * Creator the platform uses to rebuild SongBean instances and typed arrays from a parcel;
     * subclasses declare their own CREATOR so they come back as the subclass.
     */
    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel source) {
            return new SongBean(source);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };
}
