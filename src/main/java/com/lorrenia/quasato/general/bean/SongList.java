/*
 * Holds one page of songs read from a JSON response, with `callback` marking where the next page
 * comes from. The three static copiers each build a fresh `Song` from a different source type.
 * Each copies the same core field list and then calls `copyCorrectionArtistShowAndPage`, which
 * copies the shared remaining fields. Because that helper takes a `SongBean`, all three sources
 * must be assignable to `SongBean`. The client-side fields of `Song` are never set by the copiers,
 * so every copied `Song` starts with them at their defaults.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class SongList extends BaseResponseBean {
    /** The next page's url; empty on the last page. */
    @SerializedName("callback")
    public String callback;

    /**
     * Gson leaves this null when the response has no "song_list" key, so callers must check it
     * before iterating.
     */
    @SerializedName("song_list")
    public List<Song> song_list;

    public static class Song extends SongBean {
        /**
         * None of the copiers set these three, so a copied Song always begins uncached, with a
         * null instrumental size and songState 0.
         */
        public boolean mHaveCache = false;
        public String mInstrumentalSize;
        public int songState = 0;
    }

    /**
     * Copies field by field into a new Song; object fields are assigned, so the new Song shares
     * those objects with the SearchSong rather than holding clones. A field added to SongBean must
     * be added here, in the other two copiers, or in the shared helper, or it will be dropped.
     */
    public static Song readFromSearchSong(SearchSong s) {
        Song bean = new Song();
        bean.id = s.id;
        bean.artist = s.artist;
        bean.title = s.title;
        bean.total_time = s.total_time;
        bean.token_price = s.token_price;
        bean.is_vip = s.is_vip;
        bean.cover_image = s.cover_image;
        bean.sing_count = s.sing_count;
        bean.lyric_url = s.lyric_url;
        bean.instrumental = s.instrumental;
        bean.instrumental_low = s.instrumental_low;
        bean.instrumental_filesize = s.instrumental_filesize;
        bean.song_key = s.song_key;
        bean.description = s.description;
        bean.hookStart = s.hookStart;
        bean.hookEnd = s.hookEnd;
        bean.copyright = s.copyright;
        bean.song_quality = s.song_quality;
        bean.hd = s.hd;
        bean.chorus_enabled = s.chorus_enabled;
        bean.sing_start_time = s.sing_start_time;
        bean.duration = s.duration;
        bean.status = s.status;
        bean.crc32 = s.crc32;
        bean.crc32_low = s.crc32_low;
        bean.recommend_reason = s.recommend_reason;
        copyCorrectionArtistShowAndPage(s, bean);
        return bean;
    }

    /**
     * Same copy as readFromSearchSong, with an artist-song entry as the source; the two lists must
     * be kept in step when fields change.
     */
    public static Song readFromArtistSong(ArtistSongs.SongListBean s) {
        Song bean = new Song();
        bean.id = s.id;
        bean.artist = s.artist;
        bean.title = s.title;
        bean.total_time = s.total_time;
        bean.token_price = s.token_price;
        bean.is_vip = s.is_vip;
        bean.cover_image = s.cover_image;
        bean.sing_count = s.sing_count;
        bean.lyric_url = s.lyric_url;
        bean.instrumental = s.instrumental;
        bean.instrumental_low = s.instrumental_low;
        bean.instrumental_filesize = s.instrumental_filesize;
        bean.song_key = s.song_key;
        bean.description = s.description;
        bean.hookStart = s.hookStart;
        bean.hookEnd = s.hookEnd;
        bean.copyright = s.copyright;
        bean.song_quality = s.song_quality;
        bean.hd = s.hd;
        bean.chorus_enabled = s.chorus_enabled;
        bean.sing_start_time = s.sing_start_time;
        bean.duration = s.duration;
        bean.status = s.status;
        bean.crc32 = s.crc32;
        bean.crc32_low = s.crc32_low;
        bean.recommend_reason = s.recommend_reason;
        copyCorrectionArtistShowAndPage(s, bean);
        return bean;
    }

    /**
     * Also accepts a Song, since Song is a SongBean; the result is a new Song whose mHaveCache,
     * mInstrumentalSize and songState are reset to their defaults.
     */
    public static Song readFromSongBean(SongBean s) {
        Song bean = new Song();
        bean.id = s.id;
        bean.artist = s.artist;
        bean.title = s.title;
        bean.total_time = s.total_time;
        bean.token_price = s.token_price;
        bean.is_vip = s.is_vip;
        bean.cover_image = s.cover_image;
        bean.sing_count = s.sing_count;
        bean.lyric_url = s.lyric_url;
        bean.instrumental = s.instrumental;
        bean.instrumental_low = s.instrumental_low;
        bean.instrumental_filesize = s.instrumental_filesize;
        bean.song_key = s.song_key;
        bean.description = s.description;
        bean.hookStart = s.hookStart;
        bean.hookEnd = s.hookEnd;
        bean.copyright = s.copyright;
        bean.song_quality = s.song_quality;
        bean.hd = s.hd;
        bean.chorus_enabled = s.chorus_enabled;
        bean.sing_start_time = s.sing_start_time;
        bean.duration = s.duration;
        bean.status = s.status;
        bean.crc32 = s.crc32;
        bean.crc32_low = s.crc32_low;
        bean.recommend_reason = s.recommend_reason;
        copyCorrectionArtistShowAndPage(s, bean);
        return bean;
    }

    /**
     * The fields that each of the three copiers above copies after its own list: correction
     * lyric and dictionary, artist, show, limit-free, record count and page data.
     */
    private static void copyCorrectionArtistShowAndPage(SongBean s, Song bean) {
        bean.isShowGuide = s.isShowGuide;
        bean.isUnlockVipSongPlayad = s.isUnlockVipSongPlayad;
        bean.showScore = s.showScore;
        bean.artistId = s.artistId;
        bean.rInfo = s.rInfo;
        bean.correctionLyricUrl = s.correctionLyricUrl;
        bean.dictBinUrl = s.dictBinUrl;
        bean.isLimitFree = s.isLimitFree;
        bean.showType = s.showType;
        bean.showDesc = s.showDesc;
        bean.recordCount = s.recordCount;
        // Page and position are copied through the accessors, not by direct field access like the
        // fields above.
        bean.setPage(s.getPage());
        bean.setPos(s.getPos());
    }

    /**
     * Prints only the list, so callback and any base-class fields are left out; an empty list
     * gives "MySongs{song_list=[]}" and a null list gives "MySongs{song_list=null}".
     */
    @Override
    public String toString() {
        return "MySongs{"
            +
            "song_list="
            + song_list
            +
            '}';
    }
}
