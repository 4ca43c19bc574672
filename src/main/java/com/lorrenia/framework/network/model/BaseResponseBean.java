package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the server's JSON answers: {"error": code, "error_msg": text, "data": ...}.
 * An error code of 0 means success.
 */
public class BaseResponseBean<T> {

    @SerializedName("error")
    public int dmError;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("data")
    public T data;

    /**
     * The kind of a container answer (for example "playlist" or "recording"), which tells the
     * subclasses which of their fields the server filled.
     */
    @SerializedName("container_type")
    public String container_type;
}
