/*
 * Describes a system or room danmu notice parsed by Gson. Its text may hold placeholders that
 * getFinalMsg fills from the object's own public fields. isFromKTV and isFromLive test msg_type,
 * and noticeType tells a room notice from a system one using the two constants.
 */
package com.lorrenia.quasato.online.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class RoomSystemDanmuBean {

    @SerializedName("msg_type")
    public String msg_type;

    @SerializedName("msg")
    public String msg;

    @SerializedName("notice_type")
    public int noticeType = 0;//是否为房间弹幕，1：房间弹幕 0：系统弹幕

    public static final int NOTICE_TYPE_ROOM = 1;
    public static final int NOTICE_TYPE_SYSTEM = 0;

    /**
     * Works on the template passed in, not on msg. For each public field, including inherited
     * ones, a "{name}" token is replaced by that field's value: "{user_name} sent {type_name}"
     * with user_name "abc" and type_name "car" gives "abc sent car". A null or empty template is
     * returned as is, and a null field leaves its token in place. A token for a non-String field
     * such as {third_id} also stays, because the boxed value fails the String cast and the
     * exception is caught.
     */
    public String getFinalMsg(String finalMsg) {
        if (TextUtils.isEmpty(finalMsg)) {
            return finalMsg;
        }
        for (Field field : getClass().getFields()) {
            field.setAccessible(true);
            String fileldName = "{" + field.getName() + "}";
            if (finalMsg.contains(fileldName)) {
                try {
                    Object tValue = field.get(this);
                    if (tValue != null) {
                        String value = (String) tValue;
                        finalMsg = finalMsg.replace(fileldName, value);
                    }
                } catch (Exception e) {
                }
            }
        }
        return finalMsg;
    }

    public boolean isFromKTV() {
        // With the literal on the left, a null msg_type gives false instead of throwing; the same
        // holds in isFromLive.
        return "ktv".equalsIgnoreCase(msg_type);
    }

    public boolean isFromLive() {
        return "live".equalsIgnoreCase(msg_type);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @SerializedName("user_name")
    public String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @SerializedName("type_name")
    public String type_name;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    @SerializedName("noble_name")
    public String noble_name;

    public String getNoble_name() {
        return noble_name;
    }

    public void setNoble_name(String noble_name) {
        this.noble_name = noble_name;
    }

    @SerializedName("third_id")
    public long third_id;

    public long getThird_id() {
        return third_id;
    }

    @SerializedName("html_key")
    public String html_key;

    public String getHtml_key() {
        return html_key;
    }

    @SerializedName("type")
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg_type() {
        return msg_type;
    }

    @SerializedName("typeA_name")
    public String typeA_name;

    @SerializedName("typeB_name")
    public String typeB_name;

    @SerializedName("typeC_name")
    public String typeC_name;

    @SerializedName("typeD_name")
    public String typeD_name;

    @SerializedName("typeE_name")
    public String typeE_name;
}
