/*
 * Adapts Retrofit's Callback into three hooks. onSuccess takes successful responses,
 * onRequestError takes other HTTP codes with the error body text, and handleFailure takes
 * transport failures. onResponse and onFailure are final, so subclasses can only react through
 * those hooks; both log the request URL first.
 */
package com.lorrenia.quasato.api;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.publish.log.ResponseInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The abstract callback which will be called when the response is returned from server
 *
 */

public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(T model);

    public abstract void onRequestError(int code, String msg);

    public abstract void handleFailure(Call<T> call, Throwable t);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        LogUtils.warn("ApiCallback", "onResponse: " + (call.request().url()));
        LogUtils.warn("ApiCallback", "headers" + (response != null ? JsonUtils.toJson(response.headers()) : ""));
        // A null response returns without calling any hook, so the subclass hears nothing.
        if (null == response) {
            return;
        }
        T body = response.body();
        if (response.isSuccessful()) {
            LogUtils.warn("ApiCallback", "  response: successful ...");
            // body can be null here, for example on a 204 response.
            onSuccess(body);
        } else {
            int errorCode = response.code();
            String errorMsg = "";
            try {
                // If the error body is missing or cannot be read, the exception is dropped and
                // errorMsg stays empty.
                errorMsg = response.errorBody().string();
            } catch (Exception e) {
            }
            ResponseInfo responseInfo = new ResponseInfo(call.request());
            // The message becomes the error body text, a fixed separator, then the request info as
            // JSON, so handlers receive both in one string.
            errorMsg += "deadbeaf" + JsonUtils.toJson(responseInfo);
            LogUtils.warn("ApiCallback", "  response: failed ...");
            LogUtils.warn("ApiCallback", "  response code: " + errorCode);
            LogUtils.warn("ApiCallback", "  response error message: " + errorMsg);
            onRequestError(errorCode, errorMsg);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        LogUtils.warn("ApiCallback", "onFailure: " + (call.request().url()));
        handleFailure(call, t);
    }
}
