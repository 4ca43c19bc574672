/*
 * Abstract chat request list item that exposes its id, type and target, and lets callers update
 * the avatar, the name and the read state.
 */
package com.lorrenia.chatlib.bean

abstract class ChatRequestItemModel {

    abstract val entityId: Long

    abstract val requestType: String

    abstract val requestTargetId: String

    abstract fun updateAvatar(portrait: String?)

    abstract fun updateName(stageName: String?)

    abstract fun setIsRequestRead(isRead: Boolean)
}
