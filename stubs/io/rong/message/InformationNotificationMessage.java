// Stand-in for RongCloud IMLib (io.rong.message.InformationNotificationMessage): a notice shown in a chat.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends JsonContent {
    private String message;

    public InformationNotificationMessage(byte[] data) { decode(data); }

    private InformationNotificationMessage(String message) { this.message = message; }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    @Override
    void putFields(JSONObject json) throws JSONException { json.putOpt("message", message); }

    @Override
    void readFields(JSONObject json) { message = json.optString("message", null); }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel in) {
            return new InformationNotificationMessage(in.createByteArray());
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) { return new InformationNotificationMessage[size]; }
    };
}
