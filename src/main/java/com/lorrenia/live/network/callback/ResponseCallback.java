/*
 * Callback receiving either a typed result or an error code with message.
 */
package com.lorrenia.live.network.callback;

public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(int errorCode, String errorMsg);

    protected Class<T> entityClass = (Class<T>) String.class;
}
