/*
 * Holds temporary credentials, bucket and region parsed by Gson, and keeps an offset in seconds
 * between the server clock and the device clock. updateTime or setServerTime must run first; until
 * then the offset is 0 and getCurrentCorrectedTime returns plain device time.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * COS上传凭证的bean
 */
public class CosCredentialBean {

    @SerializedName("session_token")
    public String sessionToken;
    @SerializedName("tmp_secret_id")
    public String tmpSecretId;
    @SerializedName("tmp_secret_key")
    public String tmpSecretKey;
    @SerializedName("timestamp")
    public long signStartTime;
    @SerializedName("expiredTime")
    public long expiredTime;
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("region")
    public String region;
    @SerializedName("app_id")
    public String appId;


    /**
     * Server seconds minus device seconds, taken at the last accepted setServerTime call.
     */
    private long diffTimeBetweenSystemAndServer;

    public void updateTime() {
        setServerTime(signStartTime);
    }

    public void setServerTime(long serverTime) {
        // Zero or negative input is ignored and the previous offset is kept. For example, server
        // 1000 while the device reads 990 stores 10, and five seconds later
        // getCurrentCorrectedTime gives 1005.
        if (serverTime > 0) {
            this.diffTimeBetweenSystemAndServer = serverTime - (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * 获取校准之后的服务器时间
     */
    public long getCurrentCorrectedTime() {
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

}
