/*
 * Response bean for an artist container: a title, an action url, a list of Artist entries and a
 * list of Label entries, each label an id, text and url, all bound through @SerializedName.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class SingArtistBean extends BaseResponseBean {

    @SerializedName("container_title")
    public String container_title;
    @SerializedName("action_url")
    public String action_url;
    @SerializedName("artist_list")
    public List<Artist> artistList;
    @SerializedName("label_list")
    public List<Label> labelList;

    public static class Label  {
        @SerializedName("id")
        public int id;
        @SerializedName("text")
        public String text;
        @SerializedName("url")
        public String url;
    }
}
