/*
 * Template for gateway replies: the constructor drives each subclass through parseData,
 * getBaseResponse and handleResponseData in that order, then logs via log2File. Because all of
 * this runs inside the superclass constructor, subclass fields must not carry initializers or they
 * would overwrite the parsed values.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.log.AppLogger;

public abstract class SMGatewayResponse<T extends GeneratedMessageLite> {

    public SMGatewayResponse(byte[] data) throws InvalidProtocolBufferException {
        T proto = parseData(data);
        // On a null parse the constructor stops here, leaving retCode at -1 and skipping
        // handleResponseData and logging.
        if (proto == null) {
            LogUtils.warn("SMGateway", "parse response proto is empty");
            return;
        }
        CharProto.Header3 response = getBaseResponse(proto);
        // A missing header also leaves retCode at -1, but the payload is still handled and logged.
        if (response != null) {
            retCode = response.getLogicCode();
        } else {
            LogUtils.warn("SMGateway", "the base response is null, retCode will be error");
        }
        handleResponseData(proto);
        log2File();
    }

    protected void log2File() {
        if (AppLogger.isEnabled()) {
            AppLogger.log(
                    "SMGateway",
                    "parse response proto: " + toString()
            );
        }
    }


    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    /**
     * Called from the constructor after {@code parseData} and after the base response has been read.
     */
    protected abstract void handleResponseData(T data) throws InvalidProtocolBufferException;

    protected abstract CharProto.Header3 getBaseResponse(T response);


    public int retCode = -1;
    public String msg;


    @Override
    public String toString() {
        return "SMGatewayResponse{" +
                "retCode=" + retCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
