package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the server's JSON answers: {"error": code, ...}. An error code of 0 means
 * success. Its subclasses declare their own data and message fields (LiveRoomBean, LiveDataBean
 * declare "data" and "error_msg"), so it holds neither: Gson refuses two fields of one name.
 */
public class BaseResponseBean<T> {

    @SerializedName("error")
    public int dmError;


    /**
     * The kind of a container answer (for example "playlist" or "recording"), which tells the
     * subclasses which of their fields the server filled.
     */
    @SerializedName("container_type")
    public String container_type;
}
