// Stand-in for RongCloud IMLib (io.rong.message.VoiceMessage): a voice clip by URI and length in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends JsonContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) { decode(data); }

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) { return new VoiceMessage(uri, duration); }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    @Override
    void putFields(JSONObject json) throws JSONException {
        if (uri != null) json.put("uri", uri.toString());
        json.put("duration", duration);
    }

    @Override
    void readFields(JSONObject json) {
        String u = json.optString("uri", null);
        uri = u == null ? null : Uri.parse(u);
        duration = json.optInt("duration");
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel in) { return new VoiceMessage(in.createByteArray()); }

        @Override
        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
