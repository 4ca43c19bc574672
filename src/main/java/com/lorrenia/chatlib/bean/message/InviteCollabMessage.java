/*
 * Chat message carrying a recording and its owner: owner id, avatar, name and verified flag, plus
 * the recording id, name, cover and description. It adds these keys to BaseMessage's JSON object
 * and parcel, after the base fields. obtain maps a ChatRecordingBean into it; encode, the byte
 * constructor and the Parcel constructor carry it to and from bytes and parcels.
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
 * Type name for this content in the Rong library. It differs from SharePostMessage's tag, although
 * both classes hold the same fields.
 */
@MessageTag(value = "SMIM:ChorusInvitedMsg", flag = 3)
public class InviteCollabMessage extends BaseMessage {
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
     * Public no-arg constructor; obtain fills the fields afterwards.
     */
    public InviteCollabMessage() {

    }

    /**
     * super(data) reads the base keys from the same bytes first. Missing string keys become null
     * and a missing ownerIsVerified becomes false, so {"recordingId":"7"} sets only recordingId. A
     * JSON error is logged, not thrown.
     */
    public InviteCollabMessage(byte[] data) {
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
            ownerName = jsonObj.optString(MESSAGE_KEY_OWNER_NAME,null);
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
     * Called by the inherited encode after the base keys are in place. put drops a key whose value
     * is null, so null strings decode back to null.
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
     * Field order must match writeToParcel: owner strings, the verified byte, then cover before
     * name, description and id.
     */
    protected InviteCollabMessage(Parcel in) {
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, mirroring super(in).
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel factory that delegates to the Parcel constructor.
     */
    public static final Creator<InviteCollabMessage> CREATOR = new Creator<InviteCollabMessage>() {
        @Override
        public InviteCollabMessage createFromParcel(Parcel in) {
            return new InviteCollabMessage(in);
        }

        @Override
        public InviteCollabMessage[] newArray(int size) {
            return new InviteCollabMessage[size];
        }
    };

    /**
     * recordingBean must be non-null, because it is dereferenced at once. Bean names differ from
     * message names: userId goes to ownerId, stageName to ownerName, coverUrl to recordingCover,
     * songName to recordingName and shareDesc to recordingDesc. Base fields stay unset.
     */
    public static InviteCollabMessage obtain(ChatRecordingBean recordingBean) {
        InviteCollabMessage msg = new InviteCollabMessage();
        msg.ownerId=recordingBean.userId;
        msg.ownerAvatar = recordingBean.avatar;
        msg.ownerName = recordingBean.stageName;
        msg.ownerIsVerified = recordingBean.isVerified;
        msg.recordingCover = recordingBean.coverUrl;
        msg.recordingName = recordingBean.songName;
        msg.recordingDesc = recordingBean.shareDesc;
        msg.recordingId = recordingBean.recordingId;

        return msg;

    }


}
