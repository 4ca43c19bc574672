/*
 * Adapts Retrofit's Callback into onSuccess and onError, plus the hooks onBodyError,
 * onErrorResponse and onNetworkError, which do nothing by default. Error messages take the form
 * code:text, using -1 for a null response and -2 for transport failures. A non-null body counts as
 * success whatever the status. With no body and no error body, 200, 201, 204 and 304 still count
 * as success with a null model.
 */
package com.lorrenia.quasato.api;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.common.CommonUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The abstract callback which will be called when the response is returned from server
 *
 */

public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        LogUtils.warn("【 SUCCESS : " + (call.request().url()) + " 】");

        if (response != null) {

            T body = response.body();
            ResponseBody errorBody = response.errorBody();
            // notice it is undefined whether body and errorbody are both nonnull or null.
            if (body != null) {  // body nonnull
                LogUtils.warn("CALLBACK SUCCESS BODY ===== " + body.toString());
                onSuccess(body);
            } else if (errorBody != null) { // body null and errorbody nonnull
                try {
                    String msgResult = errorBody.string();
                    // Bodies containing <html> are not logged but are still passed on.
                    if (msgResult != null && msgResult.indexOf("<html>") == -1) {
                        LogUtils.warn("===errormsg==" + msgResult);
                    }
                    onError(response.code() + ":" + CommonUtils.getErrorMessage(msgResult));
                    onBodyError();

                    onErrorResponse(response.code() + ":" + CommonUtils.getErrorMessage(msgResult), call.request());

                } catch (IOException e) {
                    e.printStackTrace();
                    onError(response.code() + ":" + "error code");
                    onBodyError();
                    onErrorResponse(response.code() + ":" + "error code", call.request());
                }
            } else if (response.code() == 200 || response.code() == 201 ||
                    response.code() == 204 || response.code() == 304) {

                LogUtils.warn("CALLBACK NULL BODY RIGHT CODE==== ");
                onSuccess(body);
            } else {
                LogUtils.warn("CALLBACK NULL BODY ERROR CODE==== ");

                onError(response.code() + ":" + "error code");
                onBodyError();
                onErrorResponse(response.code() + ":" + "error code", call.request());
            }


        } else {
            LogUtils.warn("CALLBACK NULL RESPONSE ==== ");
            onError("-1:response is null");
            onBodyError();
            onErrorResponse("-1:response is null", call.request());
        }


    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // onNetworkError fires only for IOException, HttpException or a message naming java.net or
        // javax.net. onError and onErrorResponse fire for every failure, the latter with the
        // exception class and message appended.
        String message = t.getMessage();

        if (t instanceof IOException
                || t instanceof HttpException
                || (message != null && (message.contains("java.net")
                || message.contains("javax.net")))) {
            onNetworkError();
        }
        onError("-2:on failure");

        onErrorResponse("-2:on failure" + "_" + t.getClass().getName() + ":" + t.getMessage(), call.request());
    }


    public abstract void onSuccess(T model);

    public abstract void onError(String msg);

    /**
     * Empty by default; override to receive the error text together with the original request.
     */
    public void onErrorResponse(String msg, Request request) {

    }

    public void onBodyError() {

    }

    public void onNetworkError() {

    }
}
