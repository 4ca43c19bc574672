/*
 * Holds a log upload record (start time, upload count, source and page) that is stored as JSON and
 * read back with Gson. Each field is accepted under its full name or under a single letter from a
 * to d. fromJsonStr retries a failed parse after rewriting quoted letter keys into full names.
 * Setters return this so calls can be chained.
 */
package com.lorrenia.recorderinterfacelib.bean;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.JsonUtils;

import java.io.Serializable;

public class LogUploadRecordEntity implements Serializable {
    /**
     * Gson writes the full name and, when reading, also accepts the alternate letter.
     */
    @SerializedName(value = "startTime", alternate = {"a"})
    private long startTime;
    @SerializedName(value = "uploadCount", alternate = {"b"})
    private int uploadCount = 0;

    @SerializedName(value = "source", alternate = {"c"})
    private String source;
    @SerializedName(value = "page", alternate = {"d"})
    private String page;

    public LogUploadRecordEntity() {
    }

    public LogUploadRecordEntity(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns null when both parse attempts throw JsonSyntaxException; Gson also returns null for
     * null input, and in that case the retry is never reached.
     */
    public static LogUploadRecordEntity fromJsonStr(String jsonStr) {
        Gson gson = JsonUtils.getInstance().getSharedGson();
        LogUploadRecordEntity logUploadRecordEntity = null;

        try {
            logUploadRecordEntity = gson.fromJson(jsonStr, LogUploadRecordEntity.class);
        } catch (JsonSyntaxException e) {
            // older letter keys: map them to full names and parse again
            String replace = jsonStr.replace("\"a\"", "\"startTime\"")
                    .replace("\"b\"", "\"reason\"")
                    .replace("\"c\"", "\"uploadCount\"")
                    .replace("\"d\"", "\"source\"")
                    .replace("\"e\"", "\"page\"");

            try {
                // The rewritten text is parsed with the same Gson; a second syntax error is
                // swallowed, which leaves the result null.
                logUploadRecordEntity = gson.fromJson(replace, LogUploadRecordEntity.class);
            } catch (JsonSyntaxException e2) {
            }
        }
        return logUploadRecordEntity;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    /**
     * Unlike the int overload, this one adds one to the current count, for example taking it from
     * 0 to 1 on the first call.
     */
    public LogUploadRecordEntity setUploadCount() {
        uploadCount++;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public LogUploadRecordEntity setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public LogUploadRecordEntity setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
        return this;
    }

    public String getSource() {
        return source;
    }

    public LogUploadRecordEntity setSource(String source) {
        this.source = source;
        return this;
    }

    public String getPage() {
        return page;
    }

    public LogUploadRecordEntity setPage(String page) {
        this.page = page;
        return this;
    }
}
