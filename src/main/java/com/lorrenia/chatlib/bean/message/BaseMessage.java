/*
 * Turns Rong IM message content to and from UTF-8 JSON bytes and Android parcels, covering the
 * fields every message here shares: sender user info, mentioned info and a MessageExtra. encode
 * builds one JSONObject through encodeToJsonObject. Each subclass shown here overrides that method
 * and calls super first, so base and subclass keys share a single object. Decoding runs the other
 * way: the byte constructor reads the base keys, and subclass constructors reread the same bytes
 * for their own keys. Parcel reads follow the same order as writes: user, mentions, extra, then
 * subclass fields.
 */
package com.lorrenia.chatlib.bean.message;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.Gsons;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage extends MessageContent {
    private static final String MESSAGE_KEY_USER = "user";
    private static final String MESSAGE_KEY_MENTIONED_INFO = "mentionedInfo";

    private static final String MESSAGE_KEY_EXTRA = "extra";

    @SerializedName(MESSAGE_KEY_EXTRA)
    public MessageExtra extra;

    protected BaseMessage() {
        super();
    }

    /**
     * Missing keys leave fields unset. A parse failure is only logged, so a bad payload yields a
     * message holding whatever fields were set before the error.
     */
    public BaseMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has(MESSAGE_KEY_USER))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject(MESSAGE_KEY_USER)));
            if (jsonObj.has(MESSAGE_KEY_MENTIONED_INFO))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject(MESSAGE_KEY_MENTIONED_INFO)));
            // encodeToJsonObject stores extra as a Gson JSON string rather than a nested object,
            // so it is read back with getString and parsed again by Gson.
            if (jsonObj.has(MESSAGE_KEY_EXTRA))
                extra = Gsons.get().fromJson(jsonObj.getString(MESSAGE_KEY_EXTRA), MessageExtra.class);
        } catch (JSONException | JsonSyntaxException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        encodeToJsonObject(jsonObj);
        String json = jsonObj.toString();

        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Package-private hook. putOpt skips null values, so absent user info, mentions or extra
     * produce no key.
     */
    void encodeToJsonObject(JSONObject jsonObj) {
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt(MESSAGE_KEY_USER, getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt(MESSAGE_KEY_MENTIONED_INFO, getJsonMentionInfo());
            if (extra != null)
                jsonObj.putOpt(MESSAGE_KEY_EXTRA, Gsons.get().toJson(extra));
        } catch (JSONException e) {
            AppLog.error("JSONException " + e.getMessage());
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes, or later fields, including those of
     * subclasses, are misread.
     */
    protected BaseMessage(Parcel in) {
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        extra = ParcelUtils.readFromParcel(in, MessageExtra.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            return new BaseMessage(in);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };
}
