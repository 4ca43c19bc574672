/*
 * Gson-mapped hot keyword list from the "words" key, together with its "r_info" string.
 */
package com.lorrenia.quasato.search.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHotKeywords {

    @SerializedName("words")
    public List<HotKeywordBean> listKeywordBeans;

    @SerializedName("r_info")
    public String rInfo;
}
