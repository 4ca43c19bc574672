/*
 * Carries nine values for one song entry, each with a getter and setter and no other logic; the
 * two constructors differ only in whether the fields start filled or null.
 */
package com.lorrenia.quasato;

/**
 * Plain record for a stored song.
 */
public class SongRecord {
    /* 数据库主键 */
    private Long id;

    /* 歌曲名字 */
    private String name;

    /* 歌曲Id */
    private String songId;

    /* 歌手 */
    private String artist;

    /* 封面URL */
    private String coverUrl;

    /* 状态 */
    private Integer status;

    /* 创建时间 */
    private Long createTime;

    /* 本地文件路径 */
    private String filePath;

    /* 备注 */
    private String note;

    /**
     * Arguments are positional: name, songId, artist, coverUrl, filePath and note are all Strings,
     * so a swapped pair compiles and is stored as given.
     */
    public SongRecord(Long id, String name, String songId, String artist,
                      String coverUrl, Integer status, Long createTime, String filePath,
                      String note) {
        this.id = id;
        this.name = name;
        this.songId = songId;
        this.artist = artist;
        this.coverUrl = coverUrl;
        this.status = status;
        this.createTime = createTime;
        this.filePath = filePath;
        this.note = note;
    }

    /**
     * Every field starts null, including status and createTime, which are boxed rather than
     * primitive.
     */
    public SongRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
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

    /**
     * May return null because status is an Integer; comparing it to an int with == or otherwise
     * unboxing it then throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the boxed createTime as stored; null when it was never set.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
