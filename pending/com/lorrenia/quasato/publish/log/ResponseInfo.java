package com.lorrenia.quasato.publish.log;

import okhttp3.Request;

/**
 * Captures the text of a response for logging; any part that is missing stays null.
 */
public class ResponseInfo {
    private String url;
    private String headers;
    private String message;
    private String body;

    /**
     * A null response gives an object with all fields null. The message is copied even when it is
     * null.
     */
    public ResponseInfo(Request response) {
        if(response!=null){
            if(response.url()!=null){
                url=response.url().toString();
            }
            if(response.headers()!=null){
                headers=response.headers().toString();
            }
            message=response.method();
            if(response.body()!=null){
                body=response.body().toString();
            }
        }
    }
}
