package com.quasato.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The guide vocal of a song: where to download it and its size. The url is cleared when the
 * downloaded file turns out to be invalid.
 */
public class Guide {
    @SerializedName("bytesize")
    private long bytesize;
    @SerializedName("url")
    private String url;

    public long getBytesize() {
        return bytesize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
