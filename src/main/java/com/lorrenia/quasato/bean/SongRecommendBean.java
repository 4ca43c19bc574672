/*
 * Response bean exposing song_hot_hashtags, a list of strings, through a getter and setter; with
 * no annotation, Gson binds it under the field's own name.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class SongRecommendBean extends BaseResponseBean {

    private List<String> song_hot_hashtags;

    public List<String> getSong_hot_hashtags() {
        return song_hot_hashtags;
    }

    public void setSong_hot_hashtags(List<String> song_hot_hashtags) {
        this.song_hot_hashtags = song_hot_hashtags;
    }
}
