// Stand-in for RongCloud IMLib (io.rong.message.ImageMessage): an image by thumbnail, local and remote URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends JsonContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean isFull;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) { decode(data); }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.isFull = isFull;
        return message;
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }
    public Uri getLocalUri() { return localUri; }
    public void setLocalUri(Uri localUri) { this.localUri = localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }
    /** The uploaded image's URL, the remote URI. */
    public Uri getMediaUrl() { return remoteUri; }
    public Uri getLocalPath() { return localUri; }
    public boolean isFull() { return isFull; }
    public void setIsFull(boolean isFull) { this.isFull = isFull; }

    private static String str(Uri uri) { return uri == null ? null : uri.toString(); }

    private static Uri uri(JSONObject json, String key) {
        String s = json.optString(key, null);
        return s == null ? null : Uri.parse(s);
    }

    @Override
    void putFields(JSONObject json) throws JSONException {
        json.putOpt("thumUri", str(thumUri));
        json.putOpt("localUri", str(localUri));
        json.putOpt("imageUri", str(remoteUri));
        json.put("full", isFull);
    }

    @Override
    void readFields(JSONObject json) {
        thumUri = uri(json, "thumUri");
        localUri = uri(json, "localUri");
        remoteUri = uri(json, "imageUri");
        isFull = json.optBoolean("full");
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.createByteArray()); }

        @Override
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
