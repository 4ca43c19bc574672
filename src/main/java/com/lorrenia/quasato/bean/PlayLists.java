/*
 * Response bean wrapping a list of PlaylistBean entries, each a value, text, icon and url set
 * through its constructor. The outer constructor stores the given list itself, so later changes to
 * that list show through this bean.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class PlayLists extends BaseResponseBean {
    public List<PlaylistBean> playlist;

    public PlayLists(List<PlaylistBean> playlist) {
        this.playlist = playlist;
    }

    public static class PlaylistBean {

        public PlaylistBean(String value, String text, String icon, String url) {
            this.value = value;
            this.text = text;
            this.icon = icon;
            this.url = url;
        }

        public String value;
        public String text;
        public String icon;
        public String url;

    }
}
