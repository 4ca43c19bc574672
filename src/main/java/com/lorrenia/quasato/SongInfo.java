/*
 * Represents a song with an id, name, artist, cover, local path, enabled flag and score, and
 * compares songs by value. equals checks the id, the four strings and enabled, and hashCode takes
 * the same six values, so score affects neither. Example: two songs that match in every field
 * except a score of 80 against 95 are equal and land in the same hash bucket.
 */
package com.lorrenia.quasato;

import android.text.TextUtils;

import com.lorrenia.framework.utils.Utils;

/**
 * 歌曲信息
 */

public class SongInfo {
    /**
     * The strings start as "" but the constructor and setters may still store null.
     */
    private long id;
    private String songName = "";
    private String artist = "";
    private String coverUrl = "";
    private String filePath = "";
    /**
     * 是否可用
     */
    private boolean enabled;
    /**
     * 歌曲的得分
     */
    private int score;

    public SongInfo() {
    }

    public SongInfo(long id, String songName, String artist, String coverUrl, String filePath, boolean enabled, int score) {
        this.id = id;
        this.songName = songName;
        this.artist = artist;
        this.coverUrl = coverUrl;
        this.filePath = filePath;
        this.enabled = enabled;
        this.score = score;
    }

    /**
     * String.valueOf on the primitive id, so a song built with the no-argument constructor gives
     * "0".
     */
    public String getIdString() {
        return String.valueOf(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SongInfo) {
            SongInfo other = (SongInfo) obj;
            // The strings go through TextUtils.equals, so null matches null but does not match "".
            // A song whose setter stored null is therefore not equal to a default-constructed one.
            return this == other || (id == other.getId() &&
                    TextUtils.equals(songName, other.getSongName()) &&
                    TextUtils.equals(coverUrl, other.getCoverUrl()) &&
                    TextUtils.equals(artist, other.getArtist()) &&
                    TextUtils.equals(filePath, other.getFilePath()) &&
                    enabled == other.enabled);
        }
        return false;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int hashCode() {
        // score is left out of the hash because equals does not compare it.
        return Utils.hash(id, songName, artist, coverUrl, filePath, enabled);
    }
}
