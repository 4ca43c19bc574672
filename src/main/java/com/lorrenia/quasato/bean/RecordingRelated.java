/*
 * Response bean carrying a page of UpNextRecording items bound to the recording_list key,
 * alongside the paging callback declared above it.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;

import java.util.List;

 public class RecordingRelated extends BaseResponseBean {
    /** The next page's url; empty on the last page. */
    @SerializedName("callback")
    public String callback;
     @SerializedName("recording_list")
     public List<UpNextRecording> recording_list;
}
