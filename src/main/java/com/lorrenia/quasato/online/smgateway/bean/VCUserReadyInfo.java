/*
 * Carries one user's ready flag taken from a heartbeat message; covert copies the uid and isReady
 * values into a new object, and toString prints both.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.chat.CharProto;

public class VCUserReadyInfo {
    public long uid;
    public boolean isReady;

    public static VCUserReadyInfo covert(CharProto.Heartbeat sourceInfo) {
        VCUserReadyInfo info = new VCUserReadyInfo();
        info.isReady = sourceInfo.getIsReady();
        info.uid = sourceInfo.getUid();
        return info;
    }

    @Override
    public String toString() {
        return "VCUserReadyInfo{" +
                "uid=" + uid +
                ", isReady=" + isReady +
                '}';
    }
}
