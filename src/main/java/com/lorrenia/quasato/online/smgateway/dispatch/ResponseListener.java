/*
 * Callback that receives a decoded gateway response with its message type id.
 */
package com.lorrenia.quasato.online.smgateway.dispatch;

public interface ResponseListener {
    void onResponse(int type, Object response);
}
