/*
 * Response bean for a chart page: rank details, the recording list, nextTimeRank as a long, and
 * callback, all mapped from snake-case JSON keys through @SerializedName.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.List;

public class SongChart extends BaseResponseBean {
    @SerializedName("rank_detail")
    public RankDetail rankDetail;
    @SerializedName("recording_list")
    public List<Recordings> recordingList;
    @SerializedName("next_time_rank")
    public long nextTimeRank;
    @SerializedName("callback")
    public String callback;
}
