/*
 * Base for incremental-sync messages. The constructor parses the raw bytes with the subclass's
 * parseData, passes the result to handleIncrSyncData to fill fields, then calls log2File. Because
 * this runs inside super(), any subclass field initializer would overwrite values set there.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;

public abstract class IncrSyncData<T extends GeneratedMessageLite> {

    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    protected abstract void handleIncrSyncData(T data) throws InvalidProtocolBufferException;

    public IncrSyncData(byte[] data) throws InvalidProtocolBufferException {
        T t = parseData(data);
        handleIncrSyncData(t);
        if (t != null) {
            log2File();
        }
    }

    protected void log2File() {
        if (AppLogger.isReady())
            AppLogger.log("IncrSync", "IncrSyncData: " + toString());
    }

    @Override
    public String toString() {
        return "IncrSyncData{}";
    }
}
