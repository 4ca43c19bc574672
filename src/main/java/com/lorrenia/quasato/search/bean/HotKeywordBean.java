/*
 * Gson-mapped data for one hot search keyword: its text, color, link, background image and icon.
 */
package com.lorrenia.quasato.search.bean;

import com.google.gson.annotations.SerializedName;

public class HotKeywordBean {
    @SerializedName("color")
    public String textColor;

    @SerializedName("url")
    public String url;

    @SerializedName("back_image")
    public String background;

    @SerializedName("icon")
    public String icon;

    @SerializedName("keyword")
    public String keyword;
}
