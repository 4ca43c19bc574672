// Stand-in for RongCloud IMLib: shared JSON encoding of the stand-in message contents (user info,
// mentions and extra beside each content's own keys).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

abstract class JsonContent extends MessageContent {
    private String extra;

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    abstract void putFields(JSONObject json) throws JSONException;

    abstract void readFields(JSONObject json);

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            putFields(json);
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    void decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            readFields(json);
            extra = json.optString("extra", null);
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
        } catch (JSONException e) {
            // an unreadable body leaves the fields unset
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
