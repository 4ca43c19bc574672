package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

/**
 * 用户参加过的录音list
 */

public class RecordingJoined extends BaseResponseBean {
    /**
     * The annotation repeats the field name, so it has no effect on mapping.
     */
    @SerializedName("recording_list")
    public List<Recordings> recording_list;

    /**
     * The url of the next page of the list; empty on the last page.
     */
    @SerializedName("callback")
    public String callback;
}
