/*
 * Defines a chat message that shares a post, carrying the post owner's identity and verification
 * type, plus the shared item's title, description, image, action button and icon type. Data enters
 * or leaves it three ways: obtain copies from a ChatShareBean, the ByteArray constructor and
 * encodeToJsonObject move it from and to JSON under the Constants.kt keys, and the Parcel
 * constructor and writeToParcel move it through a Parcel. On each path BaseMessage's part is
 * handled first, then this class's fields.
 */
package com.lorrenia.chatlib.bean.message

import android.os.Parcel
import android.os.Parcelable

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean

import io.rong.imlib.MessageTag

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

/**
 * Description : 帖子分享消息格式
 */

@MessageTag(value = "SMIM:PostSharedMsg", flag = 0 or 1 or 2)
class PostShareMessage : BaseMessage {
    var ownerId: String? = null
    var ownerAvatar: String? = null
    var ownerName: String? = null
    /**
     * Falls back to 0 when the bean has no verified info or the JSON value is not a number.
     */
    var ownerVerifiedType: Int = 0
    var shareId: String? = null
    var shareTitle: String? = null
    var shareDesc: String? = null
    var shareImageURL: String? = null
    var isShowButton: Boolean = false
    var shareActionButtonName: String? = null
    var shareActionLink: String? = null
    var shareFeaturesIconType: String? = null

    constructor() : super()

    /**
     * super(parcel) runs first because writeToParcel writes BaseMessage's data before these
     * fields. The reads below mirror that write order.
     */
    constructor(parcel: Parcel) : super(parcel) {
        ownerId = parcel.readString()
        ownerAvatar = parcel.readString()
        ownerName = parcel.readString()
        ownerVerifiedType = parcel.readInt()
        shareId = parcel.readString()
        shareTitle = parcel.readString()
        shareDesc = parcel.readString()
        shareImageURL = parcel.readString()
        val isShowButtonFlag = parcel.readByte()
        // Any nonzero byte is read as true.
        isShowButton = isShowButtonFlag != 0.toByte()
        shareActionButtonName = parcel.readString()
        shareActionLink = parcel.readString()
        shareFeaturesIconType = parcel.readString()
    }

    /**
     * Builds the message from UTF-8 JSON bytes after BaseMessage has read the same bytes.
     */
    constructor(data: ByteArray) : super(data) {
        var jsonStr: String? = null
        try {
            jsonStr = String(data, charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        try {
            // Only this constructor call can throw here, since the opt methods return fallbacks.
            // On malformed JSON, every field keeps its default.
            val jsonObj = JSONObject(jsonStr)
            // An absent key gives null. Since put drops null values when encoding, a null field
            // round-trips as null.
            ownerId = jsonObj.optString(MESSAGE_KEY_OWNER_ID, null)
            ownerAvatar = jsonObj.optString(MESSAGE_KEY_OWNER_AVATAR, null)
            ownerName = jsonObj.optString(MESSAGE_KEY_OWNER_NAME, null)
            // Reads the type as a string: "2" gives 2, while a missing key or a value such as "x"
            // gives 0.
            ownerVerifiedType = jsonObj.optString(MESSAGE_KEY_OWNER_VERIFIED_TYPE, "0").toIntOrNull() ?: 0
            shareId = jsonObj.optString(MESSAGE_KEY_SHARE_ID, null)
            shareTitle = jsonObj.optString(MESSAGE_KEY_SHARE_TITLE, null)
            shareDesc = jsonObj.optString(MESSAGE_KEY_SHARE_DESC, null)
            shareImageURL = jsonObj.optString(MESSAGE_KEY_SHARE_IMAGE_URL, null)
            // optBoolean accepts a JSON true or the string "true". Anything else, or a missing
            // key, gives false.
            isShowButton = jsonObj.optBoolean(MESSAGE_KEY_IS_SHOW_BUTTON, false)
            shareActionButtonName = jsonObj.optString(MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME, null)
            shareActionLink = jsonObj.optString(MESSAGE_KEY_SHARE_ACTION_LINK, null)
            shareFeaturesIconType = jsonObj.optString(MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE, "none")
        } catch (e: JSONException) {
            AppLog.error("JSONException ${e.message}")
        }

    }

    override fun encodeToJsonObject(jsonObject: JSONObject?) {
        // A null jsonObject throws a NullPointerException here.
        encodeFieldsToJsonObject(jsonObject!!)
    }

    internal fun encodeFieldsToJsonObject(jsonObj: JSONObject) {
        // BaseMessage's keys go into the same object first, then this class's keys are added.
        super.encodeToJsonObject(jsonObj)
        try {
            jsonObj.run {
                // JSONObject.put with a null value removes the key, so null fields are left out of
                // the JSON.
                put(MESSAGE_KEY_OWNER_ID, ownerId)
                put(MESSAGE_KEY_OWNER_AVATAR, ownerAvatar)
                put(MESSAGE_KEY_OWNER_NAME, ownerName)
                // Written as a string, matching the string parse in the ByteArray constructor.
                put(MESSAGE_KEY_OWNER_VERIFIED_TYPE, ownerVerifiedType.toString())
                put(MESSAGE_KEY_SHARE_ID, shareId)
                put(MESSAGE_KEY_SHARE_TITLE, shareTitle)
                put(MESSAGE_KEY_SHARE_DESC, shareDesc)
                put(MESSAGE_KEY_SHARE_IMAGE_URL, shareImageURL)
                put(MESSAGE_KEY_IS_SHOW_BUTTON, isShowButton)
                put(MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME, shareActionButtonName)
                put(MESSAGE_KEY_SHARE_ACTION_LINK, shareActionLink)
                put(MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE, shareFeaturesIconType)
            }

        } catch (e: JSONException) {
            AppLog.error("JSONException ${e.message}")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of the writes below must match the reads in the Parcel constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(ownerId)
        parcel.writeString(ownerAvatar)
        parcel.writeString(ownerName)
        parcel.writeInt(ownerVerifiedType)
        parcel.writeString(shareId)
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeString(shareImageURL)
        parcel.writeByte(if (isShowButton) 1 else 0)
        parcel.writeString(shareActionButtonName)
        parcel.writeString(shareActionLink)
        parcel.writeString(shareFeaturesIconType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostShareMessage> {
        override fun createFromParcel(parcel: Parcel): PostShareMessage {
            return PostShareMessage(parcel)
        }

        override fun newArray(size: Int): Array<PostShareMessage?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun obtain(bean: ChatShareBean?): PostShareMessage? {
            if (bean == null) {
                return null
            }
            val message = PostShareMessage()
            message.ownerId = bean.ownerId
            message.ownerAvatar = bean.ownerAvatar
            message.ownerName = bean.ownerName
            // The verification type comes from the bean's nested model, or 0 when that model is
            // null.
            message.ownerVerifiedType = bean.ownerVerifiedInfoModel?.verifiedType ?: 0
            message.shareId = bean.shareId
            message.shareTitle = bean.shareTitle
            message.shareDesc = bean.shareDesc
            message.shareImageURL = bean.shareImageURL
            message.isShowButton = bean.isShowButton
            message.shareActionButtonName = bean.shareActionButtonName
            message.shareActionLink = bean.shareActionLink
            message.shareFeaturesIconType = bean.shareFeaturesIconType
            val _extra = MessageExtra()
            _extra.isShowGlobalNotification = bean.isShowGlobalNotification
            message.extra = _extra
            return message
        }
    }
}
