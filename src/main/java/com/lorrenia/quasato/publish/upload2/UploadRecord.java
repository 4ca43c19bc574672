/*
 * Holds the persisted state of one multipart upload: the upload id and URL, byte counts, the time
 * the URLs were issued, and a PartState for each part. MultipartFileUploader changes it and saves
 * it through MultipartDbHelper after each change, and toBean flattens it into a RecordingDraft.
 */
package com.lorrenia.quasato.publish.upload2;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.RecordingDraft;

import java.util.HashMap;
import java.util.Map;

public class UploadRecord {
    private long recordId;
    private String filePath;
    private long uploadedBytes;
    private long totalSize;
    private String uploadId;
    private long lastUpdateTime;
    private String userId;
    private String uploadUrl;
    /**
     * Each key is a part number written as a decimal string, e.g. "1"; the uploader parses it back
     * with Integer.parseInt.
     */
    private Map<String, PartState> partStates = new HashMap<>();

    public UploadRecord() {

    }

    public UploadRecord(long recordId, String filePath, String userId) {
        this();
        this.recordId = recordId;
        this.filePath = filePath;
        this.userId = userId;
    }

    /**
     * Each field goes into a RecordingDraft setter whatever that setter's name, e.g. totalSize
     * into setId and recordId into setUpdateTime, and the part states go into setUrl as JSON.
     * Reading a record back needs the same pairing.
     */
    public RecordingDraft toBean() {
        RecordingDraft bean = new RecordingDraft();
        bean.setId(this.totalSize);
        bean.setTitle(this.filePath);
        bean.setUpdateTime(this.recordId);
        bean.setUrl(JsonUtils.toJson(this.partStates));
        bean.setCover(this.userId);
        bean.setDuration(this.uploadedBytes);
        bean.setPath(this.uploadId);
        bean.setSize(this.lastUpdateTime);
        bean.setTag(this.uploadUrl);
        return bean;
    }

    /**
     * The limit is 1,800,000 ms, so a record never stamped, with lastUpdateTime 0, is always
     * expired.
     */
    public boolean isExpired() {
        // 上一次上传时间是在30分钟之前
        return System.currentTimeMillis() - this.lastUpdateTime > 30 * 60 * 1000;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, PartState> getPartStates() {
        return partStates;
    }

    public void setPartStates(Map<String, PartState> partStates) {
        this.partStates = partStates;
    }

    /**
     * Builds a new map from part key to stored URL on each call; changing that map does not touch
     * the record.
     */
    public Map<String, String> getPartUrls() {
        Map<String, String> map = new HashMap<>();
        for (String partKey : this.partStates.keySet()) {
            map.put(partKey, this.partStates.get(partKey).getUrl());
        }
        return map;
    }


    /**
     * lastUpdateTime goes back to 0, so the record stays expired, while uploadUrl, userId and
     * filePath are kept. The cleared record is saved at once.
     */
    public void reset() {
        this.uploadId =  null;
        this.uploadedBytes = 0;
        this.lastUpdateTime = 0;
        this.partStates.clear();
        MultipartDbHelper.getInstance().insert(this);
    }

    /**
     * Tracks one part: its state starts at FOR_START and moves through STARTED to SUCCESS or
     * FAILURE, and the setters return this so calls can be chained.
     */
    public static class PartState {
        public static final int FOR_START = 1;
        public static final int STARTED = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;

        private int partNumber;
        private int state = FOR_START;
        private String etag;
        private long uploadedBytes;
        private String url;
        /**
         * Marked transient, so serializers that honour the modifier leave it out, and after a
         * reload the failure text can be null.
         */
        private transient String errorMessage;

        public PartState(int partNumber, String url) {
            this.partNumber = partNumber;
            this.url = url;
        }

        public String getEtag() {
            return etag;
        }

        public PartState setEtag(String etag) {
            this.etag = etag;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public long getUploadedBytes() {
            return uploadedBytes;
        }

        public void setUploadedBytes(long uploadedBytes) {
            this.uploadedBytes = uploadedBytes;
        }

        public int getState() {
            return state;
        }

        public PartState setState(int state) {
            this.state = state;
            return this;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public PartState setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }


    }
}
