/*
 * Holds a play entry of id, title, url and time, with a getter and setter for each and no other
 * logic.
 */
package com.lorrenia.quasato;

public class PlayRecord {
    /* 数据库主键 */
    private Long id;

    /* 标题 */
    private String title;

    /* 地址 */
    private String url;

    /* 播放时间 */
    private Long time;

    /**
     * Takes all four values, including id; the no-argument constructor leaves every field null.
     */
    public PlayRecord(Long id, String title, String url, Long time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public PlayRecord() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
