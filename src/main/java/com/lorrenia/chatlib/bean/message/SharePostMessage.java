/*
 * Chat message with the same recording-and-owner fields and JSON keys as InviteCollabMessage,
 * under its own tag, so the two classes differ only in their tag. Owner id, avatar, name and
 * verified flag, plus recording id, name, cover and description, are added to BaseMessage's JSON
 * object and parcel after the base fields. obtain maps a ChatRecordingBean into it; encode, the
 * byte constructor and the Parcel constructor handle the round trips.
 */
package com.lorrenia.chatlib.bean.message;

import android.os.Parcel;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMIM:SharedMsg
 */

@MessageTag(value = "SMIM:SharedMsg", flag = 3)
public class SharePostMessage extends BaseMessage {

    private static final String MESSAGE_KEY_OWNER_ID = "ownerId";
    private static final String MESSAGE_KEY_OWNER_AVATAR = "ownerAvatar";
    private static final String MESSAGE_KEY_OWNER_NAME = "ownerName";
    private static final String MESSAGE_KEY_OWNER_U_VERIFIED = "ownerIsVerified";
    private static final String MESSAGE_KEY_RECORDING_NAME = "recordingName";
    private static final String MESSAGE_KEY_RECORDING_COVER = "recordingCover";
    private static final String MESSAGE_KEY_RECORDING_DESC = "recordingDesc";
    private static final String MESSAGE_KEY_RECORDING_ID = "recordingId";


    public String ownerId;
    public String ownerAvatar;
    public String ownerName;
    public boolean ownerIsVerified;

    public String recordingName;
    public String recordingCover;
    public String recordingDesc;

    public String recordingId;


    /**
     * No-arg constructor used by obtain.
     */
    public SharePostMessage() {
    }

    /**
     * Base keys come from super(data); this pass reads the same bytes again for the recording
     * keys. Absent strings become null and an absent ownerIsVerified becomes false, so
     * {"ownerName":"x"} sets only ownerName. Errors are only logged.
     */
    public SharePostMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            ownerId = jsonObj.optString(MESSAGE_KEY_OWNER_ID, null);
            ownerAvatar = jsonObj.optString(MESSAGE_KEY_OWNER_AVATAR, null);
            ownerName = jsonObj.optString(MESSAGE_KEY_OWNER_NAME, null);
            ownerIsVerified = jsonObj.optBoolean(MESSAGE_KEY_OWNER_U_VERIFIED, false);
            recordingCover = jsonObj.optString(MESSAGE_KEY_RECORDING_COVER, null);
            recordingName = jsonObj.optString(MESSAGE_KEY_RECORDING_NAME, null);
            recordingDesc = jsonObj.optString(MESSAGE_KEY_RECORDING_DESC, null);
            recordingId = jsonObj.optString(MESSAGE_KEY_RECORDING_ID, null);
        } catch (JSONException e) {
            AppLog.error("JSONException " + e.getMessage());
        }
    }

    /**
     * Appends after the base keys. org.json's put drops a key whose value is null, while the
     * verified flag is always written.
     */
    @Override
    void encodeToJsonObject(JSONObject jsonObj) {
        super.encodeToJsonObject(jsonObj);
        try {
            jsonObj.put(MESSAGE_KEY_OWNER_ID, ownerId)
                    .put(MESSAGE_KEY_OWNER_AVATAR, ownerAvatar)
                    .put(MESSAGE_KEY_OWNER_NAME, ownerName)
                    .put(MESSAGE_KEY_OWNER_U_VERIFIED, ownerIsVerified)
                    .put(MESSAGE_KEY_RECORDING_COVER, recordingCover)
                    .put(MESSAGE_KEY_RECORDING_NAME, recordingName)
                    .put(MESSAGE_KEY_RECORDING_DESC, recordingDesc)
                    .put(MESSAGE_KEY_RECORDING_ID, recordingId);
        } catch (JSONException e) {
            AppLog.error("JSONException " + e.getMessage());
        }
    }

    /**
     * recordingBean must not be null. Fields are copied with renames: userId to ownerId, stageName
     * to ownerName, coverUrl to recordingCover, songName to recordingName and shareDesc to
     * recordingDesc. User info, mentions and extra stay unset.
     */
    public static SharePostMessage obtain(ChatRecordingBean recordingBean) {
        SharePostMessage msg = new SharePostMessage();
        msg.ownerId = recordingBean.userId;
        msg.ownerAvatar = recordingBean.avatar;
        msg.ownerName = recordingBean.stageName;
        msg.ownerIsVerified = recordingBean.isVerified;
        msg.recordingCover = recordingBean.coverUrl;
        msg.recordingName = recordingBean.songName;
        msg.recordingDesc = recordingBean.shareDesc;
        msg.recordingId = recordingBean.recordingId;
        return msg;
    }

    /**
     * Reads after the base fields, in the order writeToParcel writes: owner strings, the verified
     * byte, then cover, name, description and id.
     */
    protected SharePostMessage(Parcel in) {
        super(in);
        ownerId = in.readString();
        ownerAvatar = in.readString();
        ownerName = in.readString();
        ownerIsVerified = in.readByte() != 0;
        recordingCover = in.readString();
        recordingName = in.readString();
        recordingDesc = in.readString();
        recordingId = in.readString();
    }

    /**
     * Parcel factory that rebuilds the message through the Parcel constructor.
     */
    public static final Creator<SharePostMessage> CREATOR = new Creator<SharePostMessage>() {
        @Override
        public SharePostMessage createFromParcel(Parcel in) {
            return new SharePostMessage(in);
        }

        @Override
        public SharePostMessage[] newArray(int size) {
            return new SharePostMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so super(in) reads them back first.
        super.writeToParcel(dest, flags);
        dest.writeString(ownerId);
        dest.writeString(ownerAvatar);
        dest.writeString(ownerName);
        dest.writeByte((byte) (ownerIsVerified ? 1 : 0));
        dest.writeString(recordingCover);
        dest.writeString(recordingName);
        dest.writeString(recordingDesc);
        dest.writeString(recordingId);
    }
}
