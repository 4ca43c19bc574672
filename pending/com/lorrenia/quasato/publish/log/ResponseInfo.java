package com.lorrenia.quasato.publish.log;

import okhttp3.n;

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
    public ResponseInfo(n response) {
        if(response!=null){
            if(response.f()!=null){
                url=response.f().toString();
            }
            if(response.d()!=null){
                headers=response.d().toString();
            }
            message=response.c();
            if(response.e()!=null){
                body=response.e().toString();
            }
        }
    }
}
