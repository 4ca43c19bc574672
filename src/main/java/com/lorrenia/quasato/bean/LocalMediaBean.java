/*
 * Serializable, read-only record of a local media item: the constructor sets all eight fields and
 * only getters follow, so an instance does not change after creation.
 */
package com.lorrenia.quasato.bean;

import java.io.Serializable;

public class LocalMediaBean implements Serializable {
    private String coverPath;
    private String playMediaPath;
    private long id;
    private String songId;
    private String songName;
    private String singerName;
    /**
     * A raw int; no values for it are defined here.
     */
    private int mediaType;
    private String recordId;

    /**
     * The argument order differs from the field order: id, mediaType, songId, songName,
     * singerName, playMediaPath, recordId, coverPath. Swapping two String arguments still compiles
     * but stores each value in the other's field.
     */
    public LocalMediaBean(long id, int mediaType, String songId, String songName, String singerName, String playMediaPath, String recordId, String coverPath) {
        this.id = id;
        this.mediaType = mediaType;
        this.playMediaPath = playMediaPath;
        this.singerName = singerName;
        this.songId = songId;
        this.songName = songName;
        this.recordId = recordId;
        this.coverPath = coverPath;
    }

    public long getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPlayMediaPath() {
        return playMediaPath;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getRecordId() {
        return recordId;
    }

    @Override
    public String toString() {
        // recordId appears under the label imageID in this text, so look for that label when
        // reading this output.
        return "LocalMediaBean{" +
                "coverPath='" + coverPath + '\'' +
                ", playMediaPath='" + playMediaPath + '\'' +
                ", id=" + id +
                ", songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", mediaType=" + mediaType +
                ", imageID='" + recordId + '\'' +
                '}';
    }
}
