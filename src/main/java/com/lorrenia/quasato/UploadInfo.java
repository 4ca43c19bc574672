/*
 * Holds one upload item's id, title, file path and size with no checks; equals is not overridden,
 * so each instance equals only itself.
 */
package com.lorrenia.quasato;

/**
 * 代表上传信息的类
 */

public class UploadInfo {
    private Long id;
    private String title;
    private String path;
    /**
     * size is a primitive long, so it reads 0 after the no-argument constructor, while id, title
     * and path read null.
     */
    private long size;

    public UploadInfo(Long id, String title, String path, long size) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.size = size;
    }

    public UploadInfo() {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
