/*
 * Holds temporary COS upload credentials read from JSON through the Gson field names, plus the
 * offset between the server clock and the device clock in seconds. Calling updateTime after
 * parsing stores that offset from the timestamp field, and getCurrentCorrectedTime then adds it to
 * local seconds to give server-aligned time.
 */
package com.lorrenia.quasato.uploader.version2.cos.model;

import com.google.gson.annotations.SerializedName;

/**
 * cos文件上传凭证信息
 */
public class CosCredentialBean {

    /**
     * 安全凭证token
     */
    @SerializedName(value = "session_token")
    public String sessionToken;
    /**
     * 腾讯云cos，临时密钥id
     */
    @SerializedName(value = "tmp_secret_id")
    public String tmpSecretId;
    /**
     * 腾讯云cos，临时密钥
     */
    @SerializedName(value = "tmp_secret_key")
    public String tmpSecretKey;
    /**
     * 签名开始时间，同时作为服务器时间用于校正本地时间
     */
    @SerializedName(value = "timestamp")
    public long signStartTime;
    /**
     * 凭证过期时间
     */
    @SerializedName(value = "expiredTime")
    public long expiredTime;

    /**
     * 上传用的bucket
     */
    @SerializedName(value = "bucket")
    public String bucket;
    /**
     * 上传用的region
     */
    @SerializedName(value = "region")
    public String region;
    /**
     * 上传用的appId
     */
    @SerializedName(value = "app_id")
    public String appId;

    /**
     * Server seconds minus local seconds, for example 1000 - 990 = 10; it stays 0 until
     * setServerTime gets a positive value.
     */
    private long diffTimeBetweenSystemAndServer;
    public void updateTime() {
        setServerTime(signStartTime);
    }

    public void setServerTime(long serverTimeInSecond) {
        // A value of 0 or less, such as a timestamp missing from the JSON, keeps the previous
        // offset.
        if (serverTimeInSecond > 0) {
            diffTimeBetweenSystemAndServer = serverTimeInSecond - (System.currentTimeMillis() / 1000);
        }
    }

    public long getCurrentCorrectedTime() {
        // With an offset of 10 and a local time of 2000 seconds, this returns 2010.
        return (System.currentTimeMillis() / 1000) + diffTimeBetweenSystemAndServer;
    }

    @Override
    public String toString() {
        return "UploadMedia4CosBean{" +
                "sessionToken='" + sessionToken + '\'' +
                ", tmpSecretId='" + tmpSecretId + '\'' +
                ", tmpSecretKey='" + tmpSecretKey + '\'' +
                ", signStartTime='" + signStartTime + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", appId='" + appId + '\'' +
                ", diffTimeBetweenSystemAndServer='" + diffTimeBetweenSystemAndServer + '\'' +
                '}';
    }

    /**
     * 凭证过期的容错时间
     */
    public static final int CREDENTIAL_FAULT_TOLERANT_TIME = 11 * 60; //秒
}
