/*
 * Receives a request's result on success, or an error code and message.
 */
package com.lorrenia.quasato.quic.cronet;

public interface ResponseCallback<T> {

    void onFailure(int errorCode, String errorMessage);

    void onSuccess(T result);
}
