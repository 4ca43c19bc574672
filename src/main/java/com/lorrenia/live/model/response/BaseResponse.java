package com.lorrenia.live.model.response;

/**
 * The envelope of the live server's answers: dm_error is 0 on success, else the error code with
 * error_msg as its text. Subclasses add the payload.
 */
public class BaseResponse {

    public int dm_error;

    public String error_msg;
}
