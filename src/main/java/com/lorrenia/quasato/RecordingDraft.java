/*
 * Holds one draft entry as nine fields with plain getters and setters and no validation or derived
 * values; id, updateTime, duration and size are Long, and title, path, cover, url and tag are
 * String.
 */
package com.lorrenia.quasato;

public class RecordingDraft {
    private Long id;
    private Long updateTime;
    private String title;
    private String path;
    private String cover;
    private Long duration;
    private String url;
    private Long size;
    private String tag;

    /**
     * Parameters are positional: id and updateTime are adjacent Longs, and duration and size are
     * Longs too, so swapped Long arguments compile without error.
     */
    public RecordingDraft(Long id, Long updateTime, String title, String path,
                          String cover, Long duration, String url, Long size, String tag) {
        this.id = id;
        this.updateTime = updateTime;
        this.title = title;
        this.path = path;
        this.cover = cover;
        this.duration = duration;
        this.url = url;
        this.size = size;
        this.tag = tag;
    }

    /**
     * Leaves all nine fields null, so getters return null until set.
     */
    public RecordingDraft() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the boxed Long, which is null if never set; unboxing it to long then throws
     * NullPointerException.
     */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
