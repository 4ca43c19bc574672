package com.lorrenia.quasato.api;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.publish.log.ResponseInfo;

import retrofit2.c;
import retrofit2.e;
import retrofit2.q;

/**
 * The abstract callback which will be called when the response is returned from server
 *
 */

public abstract class ApiCallback<T> implements e<T> {

    public abstract void onSuccess(T model);

    public abstract void onRequestError(int code, String msg);

    public abstract void handleFailure(c<T> call, Throwable t);

    @Override
    public final void f(c<T> call, q<T> response) {
        LogUtils.warn("ApiCallback", "onResponse: " + (call.a().f()));
        LogUtils.warn("ApiCallback", "headers" + (response != null ? JsonUtils.toJson(response.d()) : ""));
        // A null response triggers no callback at all.
        if (null == response) {
            return;
        }
        T body = response.a();
        // A successful status passes the body on even if it is null.
        if (response.e()) {
            LogUtils.warn("ApiCallback", "  response: successful ...");
            onSuccess(body);
        } else {
            int errorCode = response.f();
            String errorMsg = "";
            try {
                // If reading the error body fails, the message stays empty.
                errorMsg = response.b().g();
            } catch (Exception e) {
            }
            ResponseInfo responseInfo = new ResponseInfo(call.a());
            // Request info is appended after the literal marker "deadbeaf".
            errorMsg += "deadbeaf" + JsonUtils.toJson(responseInfo);
            LogUtils.warn("ApiCallback", "  response: failed ...");
            LogUtils.warn("ApiCallback", "  response code: " + errorCode);
            LogUtils.warn("ApiCallback", "  response error message: " + errorMsg);
            onRequestError(errorCode, errorMsg);
        }
    }

    @Override
    public final void f(c<T> call, Throwable t) {
        LogUtils.warn("ApiCallback", "onFailure: " + (call.a().f()));
        handleFailure(call, t);
    }
}
