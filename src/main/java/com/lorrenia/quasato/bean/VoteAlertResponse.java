package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the contest vote-alert call: whether the lottery dialog opens, and its title, text,
 * image, button and the link that the button opens. Gson fills the fields under their own names.
 */
public class VoteAlertResponse {
    @SerializedName("is_open")
    private boolean isOpen;
    private String content_title;
    private String content_description;
    private String url_img;
    private String button_name;
    private String action_url;

    public boolean isOpen() {
        return isOpen;
    }

    public String getContent_title() {
        return content_title;
    }

    public String getContent_description() {
        return content_description;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getButton_name() {
        return button_name;
    }

    public String getAction_url() {
        return action_url;
    }
}
