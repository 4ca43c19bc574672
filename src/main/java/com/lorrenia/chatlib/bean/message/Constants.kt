/*
 * Declares the string keys that name the fields of chat message JSON payloads. PostShareMessage
 * reads its JSON constructor and writes encodeFieldsToJsonObject with the same owner and share
 * keys, so renaming a key changes the wire format on both sides at once.
 */
package com.lorrenia.chatlib.bean.message

const val MESSAGE_KEY_RECORDING_COVER: String = "recordingCover"
const val MESSAGE_KEY_RECORDING_DESC: String = "recordingDesc"
const val MESSAGE_KEY_RECORDING_NAME: String = "recordingName"
const val MESSAGE_KEY_RECORDING_ID: String = "recordingId"
const val MESSAGE_KEY_OWNER_VERIFIED_INFO_MODEL: String = "ownerVerifiedInfoModel"
/**
 * [PostShareMessage]
 */
const val MESSAGE_KEY_OWNER_ID: String = "ownerId"
const val MESSAGE_KEY_OWNER_AVATAR: String = "ownerAvatar"
const val MESSAGE_KEY_OWNER_NAME: String = "ownerName"
/**
 * The value under this key is a string of digits, which PostShareMessage parses back to an Int.
 */
const val MESSAGE_KEY_OWNER_VERIFIED_TYPE: String = "ownerVerifiedType"
const val MESSAGE_KEY_OWNER_IS_VERIFIED: String = "ownerIsVerified"
const val MESSAGE_KEY_SHARE_ID: String = "shareId"
const val MESSAGE_KEY_SHARE_TITLE: String = "shareTitle"
const val MESSAGE_KEY_SHARE_DESC: String = "shareDesc"
const val MESSAGE_KEY_SHARE_IMAGE_URL: String = "shareImageURL"
const val MESSAGE_KEY_IS_SHOW_BUTTON: String = "isShowButton"
const val MESSAGE_KEY_SHARE_ACTION_BUTTON_NAME: String = "shareActionButtonName"
const val MESSAGE_KEY_SHARE_ACTION_LINK: String = "shareActionLink"
/**
 * When this key is absent, PostShareMessage decodes the icon type as "none" rather than null.
 */
const val MESSAGE_KEY_SHARE_FEATURES_ICON_TYPE: String = "shareFeaturesIconType"
