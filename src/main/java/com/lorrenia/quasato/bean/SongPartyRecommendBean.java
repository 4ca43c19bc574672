/*
 * Maps the JSON data array straight into a list of LivePartyItem entries.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.trend.bean.LivePartyItem;

import java.util.List;

public class SongPartyRecommendBean {
    @SerializedName("data")
    public List<LivePartyItem> partyItemList;
}
