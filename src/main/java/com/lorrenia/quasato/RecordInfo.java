/*
 * Carries one recording's fields as a mutable bean with no checks; every field is a boxed or
 * reference type and stays null until it is set.
 */
package com.lorrenia.quasato;

/**
 * 代表录音信息的类
 */

public class RecordInfo {

    /**
     * id is a boxed Long. equals and hashCode are not overridden, so two records with the same id
     * are still different map keys.
     */
    private Long id;
    /**
     * 录音名称
     */
    private String name;
    /**
     * 时长
     */
    private Long duration;
    /**
     * 录音的本地地址
     */
    private String filePath;
    /**
     * 发布状态
     */
    private Boolean published;
    /**
     * 备注
     */
    private String note;

    public RecordInfo() {
    }

    public RecordInfo(Long id, String name, Long duration, String filePath, Boolean published, String note) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.filePath = filePath;
        this.published = published;
        this.note = note;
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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns the Boolean as stored. Using it directly in a condition unboxes it and throws a
     * NullPointerException while published is null.
     */
    public Boolean isPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
