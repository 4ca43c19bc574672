/*
 * Holds a MessageExtra that Gson fills from the JSON key "extra".
 */
package com.lorrenia.chatlib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.chatlib.bean.message.MessageExtra;

public class SMPushData {

    @SerializedName("extra")
    public MessageExtra extra;
}
