// Stand-in for Tencent Cloud's core SDK, renamed SessionQCloudCredentials
// (com.tencent.qcloud.core.do_.u): temporary keys with a session token, valid from the start time to
// the expiry time (seconds since the epoch).
package com.tencent.qcloud.core.do_;

public class u implements a {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public u(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }
}
