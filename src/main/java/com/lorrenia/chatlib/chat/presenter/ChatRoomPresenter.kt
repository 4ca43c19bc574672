/*
 * Abstract chat room presenter covering room entry, exit and closing, members, mic, mute,
 * recording, and sending text or images.
 */
package com.lorrenia.chatlib.chat.presenter

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class ChatRoomPresenter : BasePresenter<ChatRoomView>() {

    /**
     * Names ChatRoomView as the view type the base presenter works with.
     */
    override fun getViewClass(): Class<ChatRoomView> {
        return ChatRoomView::class.java
    }

    abstract fun getRoomId() : String?
    abstract fun reloadChat()
    abstract fun joinRoom()
    abstract fun leaveRoom()
    abstract fun refreshMembers()
    abstract fun closeRoom()
    abstract fun toggleMic()
    abstract fun setMuted(mute: Boolean)
    abstract fun setRecording(recording: Boolean)
    /**
     * The callback takes no arguments, so callers learn only that the call finished, not its
     * result.
     */
    abstract fun sendMessage(content: String, callback: () -> Unit)
    abstract fun sendImage(image: String, callback: () -> Unit)
    abstract fun queryUserInfo(userId: String, callback: () -> Unit)
    abstract fun requestMemberInfo(topUserId: String, callback: () -> Unit)
}
