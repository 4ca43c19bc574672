/*
 * Holds a music track's metadata as a mutable bean whose identity is only its title, album and
 * artist. buildKey joins those three with underscores and maps null to "", and both equals and
 * hashCode go through that key, so id, path, duration, the flags, tag and note never affect
 * equality or hashing.
 */
package com.lorrenia.quasato;

import android.text.TextUtils;

import com.lorrenia.framework.utils.Utils;

/**
 * 代表音乐信息的类
 */

public class TrackInfo {
    /**
     * Every field is boxed or a reference type, so any of them may be null; the Boolean getters
     * return the stored object, and unboxing a null one throws a NullPointerException.
     */
    private Long id;
    private String title;
    private Boolean enabled;
    private String artist;
    private String album;
    private Boolean favorite;
    private String path;
    private Long duration;
    private String cover;
    private Boolean local;
    private Boolean explicit;

    private String tag;
    private String note;

    public TrackInfo() {
    }

    /**
     * The last two parameters are note and then tag, the reverse of the field declaration order;
     * passing them swapped stores each value in the other field without any error.
     */
    public TrackInfo(Long id, String title, Boolean enabled, String artist, String album, Boolean favorite, String path, Long duration, String cover, Boolean local, Boolean explicit, String note, String tag) {
        this.id = id;
        this.title = title;
        this.enabled = enabled;
        this.artist = artist;
        this.album = album;
        this.favorite = favorite;
        this.path = path;
        this.duration = duration;
        this.cover = cover;
        this.local = local;
        this.explicit = explicit;
        this.note = note;
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Boolean isLocal() {
        return local;
    }

    public void setLocal(Boolean local) {
        this.local = local;
    }

    public Boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(Boolean explicit) {
        this.explicit = explicit;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackInfo)) return false;

        TrackInfo trackInfo = (TrackInfo) o;

        // Both keys are rebuilt on every call, so equality follows the current field values.
        // Changing title, album or artist after the track has been added to a HashSet changes its
        // hash.
        String selfKey = buildKey();
        String otherKey = trackInfo.buildKey();

        return TextUtils.equals(selfKey, otherKey);
    }

    // 由标题、专辑和歌手组成的键，用于判断相等
    public String buildKey() {
        // Example: title "A", album null and artist "B" give "A__B". Null and "" give the same
        // key. Underscores inside values are not escaped, so title "A_B" with album "C" and title
        // "A" with album "B_C" (artist empty in both) both give "A_B_C_" and compare equal.
        return String.format("%s_%s_%s", title == null ? "" : title,
                album == null ? "" : album,
                artist == null ? "" : artist);
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, so equal tracks always hash alike.
        return buildKey().hashCode();
    }
}
