/*
 * Response bean holding song_list entries, each a SongBean extended with stage_name and
 * recording_id bound to camel-case fields; these stay null when the JSON lacks them.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.SongBean;

import java.util.List;

public class SingLibrary extends BaseResponseBean {
    @SerializedName("song_list")
    public List<Song> song_list;

    public static class Song extends SongBean {
        @SerializedName("stage_name")
        public String stageName;
        @SerializedName("recording_id")
        public String recordingId;
    }
}
