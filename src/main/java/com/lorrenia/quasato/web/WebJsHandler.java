/*
 * Defines the handler contract for the web bridge: invoke parses the page's message into JSON and
 * passes it to handle, together with a callback for a success or error reply.
 */
package com.lorrenia.quasato.web;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class WebJsHandler {

    public abstract void handle(JSONObject jo, ResultCallback callback) throws Exception;

    public void invoke(String message, ResultCallback callback) throws Exception {
        if (TextUtils.isEmpty(message)) {
            // A null or empty message becomes an empty object, while malformed text makes the
            // JSONObject constructor throw to the caller.
            message = "{}";
        }
        JSONObject jo = new JSONObject(message);
        handle(jo, callback);
    }

    public abstract static class ResultCallback {
        public abstract void onSuccess(String data);
        public abstract void onError(String message);
    }

}
