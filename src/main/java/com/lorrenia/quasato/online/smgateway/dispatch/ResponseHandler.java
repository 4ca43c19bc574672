/*
 * Callback for a single gateway request, built on TimedCallback with an optional timeout, that
 * turns the reply bytes into a typed response. onData parses the bytes with ResponseParser
 * according to cmd and casts the result to T. A zero retCode goes to onResponse and any other code
 * goes to onError. Failures while parsing or handling become onError(-1, message).
 */
package com.lorrenia.quasato.online.smgateway.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

public abstract class ResponseHandler<T extends SMGatewayResponse> extends TimedCallback {
    private ResponseParser protoParser = new ResponseParser();

    public ResponseHandler() {

    }

    public ResponseHandler(long timeOut) {
        super(timeOut);
    }

    @Override
    public final void onData(byte[] bytes, int cmd) {
        try {
            // The cast is unchecked. Any exception from parsing, or from the success path
            // including onResponse, is caught below and reported as onError(-1, ...).
            T gatewayRes = (T) protoParser.parseResponse(bytes, cmd);
            dispatchResponse(gatewayRes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            onError(-1, "Gateway proto resolve error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, "Gateway response error: " + e.getMessage());
        }
    }

    private void dispatchResponse(T response) {
        // Only a retCode of 0 counts as success; any other value, negative ones included, is
        // passed to onError as the error code.
        if (response.retCode == 0) {
            onResponse(response);
        } else {
            onError(response.retCode, "ret code not equal to zero");
            AppLogger.warn("SMGateway", "ret code = %d, is not equal to zero", response.retCode);
        }
    }

    public abstract void onResponse(T response);
}
