/*
 * Chat message that carries a shared item card: its owner (id, avatar, name, verified flag), the
 * share id, title, description and image URL, an optional action button with a name and link, and
 * an icon style. It extends BaseMessage and adds its own keys to the same JSON object and parcel,
 * after the base fields. obtain builds a message from a ChatShareBean, the inherited encode turns
 * it into bytes, and the matching constructors rebuild it from bytes or a parcel.
 */
package com.lorrenia.chatlib.bean.message;

import android.os.Parcel;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string is the type name this content goes by in the Rong library.
 */
@MessageTag(value = "SMIM:CustomSharedMsg", flag = 3)
public class CustomShareMessage extends BaseMessage {
    private static final String MESSAGE_KEY_OWNER_ID = "ownerId";
    private static final String MESSAGE_KEY_OWNER_AVATAR = "ownerAvatar";
    private static final String MESSAGE_KEY_OWNER_NAME = "ownerName";
    private static final String MESSAGE_KEY_OWNER_U_VERIFIED = "ownerIsVerified";

    public String ownerId;
    public String ownerAvatar;
    public String ownerName;
    public boolean ownerIsVerified;

    private static final String MESSAGE_KEY_SHARE_ID = "shareId";
    private static final String MESSAGE_KEY_SHARE_IMAGE_URL = "shareImageURL";
    private static final String MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME = "shareActionButtonName";
    private static final String MESSAGE_KEY_SHARE_DESC = "shareDesc";
    private static final String MESSAGE_KEY_SHARE_TITLE = "shareTitle";
    private static final String MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE = "shareFeaturesIconType";
    private static final String MESSAGE_KEY_SHARE_ACTION_LINK = "shareActionLink";
    private static final String MESSAGE_KEY_IS_SHOW_BUTTON = "isShowButton";

    public String shareId; // 分享id

    public String shareTitle; // 分享标题

    public String shareDesc; // 分享描述

    public String shareImageURL; // 分享图片链接

    public boolean isShowButton; // 是否显示按钮区域

    public String shareActionButtonName; // 按钮名字

    public String shareActionLink;

    public String shareFeaturesIconType; // 图标的样式

    /**
     * Used by obtain; every field starts at its Java default.
     */
    protected CustomShareMessage() {

    }

    /**
     * super(data) has already read user, mentions and extra from these bytes; this parses them
     * again for the share keys. Missing strings become null, missing booleans become false, and
     * the icon type falls back to "none". For {"shareId":"42"} the result is shareId "42",
     * shareTitle null, isShowButton false and shareFeaturesIconType "none". A JSON error is logged
     * and leaves the remaining fields unset.
     */
    public CustomShareMessage(byte[] data) {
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
            shareId = jsonObj.optString(MESSAGE_KEY_SHARE_ID, null);
            shareTitle = jsonObj.optString(MESSAGE_KEY_SHARE_TITLE, null);
            shareDesc = jsonObj.optString(MESSAGE_KEY_SHARE_DESC, null);
            shareImageURL = jsonObj.optString(MESSAGE_KEY_SHARE_IMAGE_URL, null);
            isShowButton = jsonObj.optBoolean(MESSAGE_KEY_IS_SHOW_BUTTON, false);
            shareActionButtonName = jsonObj.optString(MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME, null);
            shareActionLink = jsonObj.optString(MESSAGE_KEY_SHARE_ACTION_LINK, null);
            // Unlike the other strings, the default here is the text "none", so a payload without
            // this key still yields a non-null icon type.
            shareFeaturesIconType = jsonObj.optString(MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE, "none");
        } catch (JSONException e) {
            AppLog.error("JSONException " + e.getMessage());
        }
    }


    /**
     * Runs after the base keys are added. org.json's put removes the key when the value is null,
     * so null fields are left out and decode back to null; the two booleans are always written.
     */
    @Override
    void encodeToJsonObject(JSONObject jsonObj) {
        super.encodeToJsonObject(jsonObj);
        try {
            jsonObj.put(MESSAGE_KEY_OWNER_ID, ownerId)
                    .put(MESSAGE_KEY_OWNER_AVATAR, ownerAvatar)
                    .put(MESSAGE_KEY_OWNER_NAME, ownerName)
                    .put(MESSAGE_KEY_OWNER_U_VERIFIED, ownerIsVerified)
                    .put(MESSAGE_KEY_SHARE_ID, shareId)
                    .put(MESSAGE_KEY_SHARE_TITLE, shareTitle)
                    .put(MESSAGE_KEY_SHARE_DESC, shareDesc)
                    .put(MESSAGE_KEY_SHARE_IMAGE_URL, shareImageURL)
                    .put(MESSAGE_KEY_IS_SHOW_BUTTON, isShowButton)
                    .put(MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME, shareActionButtonName)
                    .put(MESSAGE_KEY_SHARE_ACTION_LINK, shareActionLink)
                    .put(MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE, shareFeaturesIconType);
        } catch (JSONException e) {
            AppLog.error("JSONException " + e.getMessage());
        }
    }

    /**
     * Reads after the base fields, in the same order writeToParcel writes them. Booleans travel as
     * one byte, and any nonzero value is read as true.
     */
    protected CustomShareMessage(Parcel in) {
        super(in);
        ownerId = in.readString();
        ownerAvatar = in.readString();
        ownerName = in.readString();
        ownerIsVerified = in.readByte() != 0;
        shareId = in.readString();
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareImageURL = in.readString();
        isShowButton = in.readByte() != 0;
        shareActionButtonName = in.readString();
        shareActionLink = in.readString();
        shareFeaturesIconType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must go first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(ownerId);
        dest.writeString(ownerAvatar);
        dest.writeString(ownerName);
        dest.writeByte((byte) (ownerIsVerified ? 1 : 0));
        dest.writeString(shareId);
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareImageURL);
        dest.writeByte((byte) (isShowButton ? 1 : 0));
        dest.writeString(shareActionButtonName);
        dest.writeString(shareActionLink);
        dest.writeString(shareFeaturesIconType);
    }




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel factory that rebuilds the message through the Parcel constructor, which reads the
     * base fields first.
     */
    public static final Creator<CustomShareMessage> CREATOR = new Creator<CustomShareMessage>() {
        @Override
        public CustomShareMessage createFromParcel(Parcel in) {
            return new CustomShareMessage(in);
        }

        @Override
        public CustomShareMessage[] newArray(int size) {
            return new CustomShareMessage[size];
        }
    };

    /**
     * Returns null for a null bean; otherwise copies every share field by the same name. User
     * info, mentions and extra are left unset on the returned message.
     */
    public static CustomShareMessage obtain(ChatShareBean chatShareBean) {
        if (chatShareBean == null) {
            return null;
        }
        CustomShareMessage msg = new CustomShareMessage();
        msg.ownerId = chatShareBean.ownerId;
        msg.ownerAvatar = chatShareBean.ownerAvatar;
        msg.ownerName = chatShareBean.ownerName;
        msg.ownerIsVerified = chatShareBean.ownerIsVerified;
        msg.shareId = chatShareBean.shareId;
        msg.shareTitle = chatShareBean.shareTitle;
        msg.shareDesc = chatShareBean.shareDesc;
        msg.shareImageURL = chatShareBean.shareImageURL;
        msg.isShowButton = chatShareBean.isShowButton;
        msg.shareActionButtonName = chatShareBean.shareActionButtonName;
        msg.shareActionLink = chatShareBean.shareActionLink;
        msg.shareFeaturesIconType = chatShareBean.shareFeaturesIconType;
        return msg;
    }


}
