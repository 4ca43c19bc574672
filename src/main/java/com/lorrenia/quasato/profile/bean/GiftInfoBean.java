/*
 * Gson fills these public fields from the JSON keys named in each SerializedName. The formatted_
 * keys carry display strings beside the raw long counts, and receive_gold lands in withdrawGold.
 */
package com.lorrenia.quasato.profile.bean;

import com.google.gson.annotations.SerializedName;

public class GiftInfoBean {
    @SerializedName("current_gold") public long currentGold;
    @SerializedName("send_gold") public long sendGold;                    //发出去的金币
    @SerializedName("formatted_send_gold") public String sendGoldStr;
    @SerializedName("receive_gold") public long withdrawGold;             //领到的金币
    @SerializedName("starlight") public long starlight;                   //星光
    @SerializedName("formatted_starlight") public String starlightStr;
}
