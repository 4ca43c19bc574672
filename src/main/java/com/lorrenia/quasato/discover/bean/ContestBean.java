/*
 * Gson target pairing a list of BannerBean items with the server's "next" string; it is not
 * Parcelable.
 */
package com.lorrenia.quasato.discover.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.BannerBean;

import java.util.List;

public class ContestBean {

    @SerializedName("items")
    public List<BannerBean> items;
    @SerializedName("next")
    public String next;

}
