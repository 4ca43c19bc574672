// Stand-in for RongCloud IMLib (io.rong.message.TextMessage): a text chat message.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends JsonContent {
    private String content;

    public TextMessage(String content) { this.content = content; }

    public TextMessage(byte[] data) { decode(data); }

    public static TextMessage obtain(String text) { return new TextMessage(text); }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    void putFields(JSONObject json) throws JSONException { json.putOpt("content", content); }

    @Override
    void readFields(JSONObject json) { content = json.optString("content", null); }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) { return new TextMessage(in.createByteArray()); }

        @Override
        public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };
}
