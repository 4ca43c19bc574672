package com.lorrenia.chatlib.chat.contract

import android.app.Activity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.FamilyChatTextBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonBean
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import io.reactivex.disposables.Disposable

/**
 * Contract between ChatActivity and its presenter (the private and group chat presenters, reached
 * through the router of the IM channel in use).
 */
interface ChatContract {

    interface ChatView : Viewer {
        /** Number of unread messages that mention the user. */
        fun showAtCount(count: Int)

        fun showFamilyText(model: FamilyChatTextBean, familyId: String)

        fun showGroupButton(button: GroupChatButtonBean?, closeListener: Boolean)

        /** The whole list of message rows. */
        fun showSuggestions(models: List<Any>)

        fun notifyMessageChanged(message: Any?)

        fun setLoadingMore(isLoading: Boolean)

        fun setTitle(title: String?)

        /** The saved draft of the conversation. */
        fun showNotice(notice: String?)

        fun scrollToBottom(smooth: Boolean)

        fun showUnread(unreadCount: Int)

        /** Quick greetings offered above the input. */
        fun showSuggestionsCount(currentHello: List<String>)

        fun showMessageWithScroll(newMessage: Any?, pending: Boolean)

        fun onConversationsChanged()

        /** One of the chat modes of ChatMessageContract.ChatMessageView.ACTION_TYPE. */
        fun setSendButtonType(type: Int)

        fun onRetryRequested()

        companion object {
            const val SEND_TYPE_NORMAL = 1
        }
    }

    abstract class ChatPresenter : BasePresenter<ChatView>() {

        override fun getViewClass(): Class<*> = ChatView::class.java

        /** The base's subscription helpers, for the routers that hand them to the chosen presenter. */
        fun registerDisposable(disposable: Disposable) = addDisposable(disposable)

        fun release() = disposeAll()

        /** Loads the chat target (user or group). */
        abstract fun retryLoad()

        /** Opens the target's profile or group detail page. */
        abstract fun attachActivity(sourceActivity: Activity)

        abstract fun sendAtMessage(message: String, atTagList: ArrayList<AtTag>?, type: String?)

        /** Sends the image at this path. */
        abstract fun sendText(text: String?)

        /** Sends the voice file at this path. */
        abstract fun sendGift(path: String, duration: Int)

        /** Resets the list and loads the latest messages. */
        abstract fun clearMessages()

        /** Loads older messages. */
        abstract fun loadMessages()

        /** Runs the request action of the stranger bar. */
        abstract fun deleteMessageAt(position: Int)

        /** Declines the chat request and closes the chat. */
        abstract fun refreshHistory()

        abstract fun sendRecording(chatRecordingBean: ChatRecordingBean)

        abstract fun sendShare(chatShareBean: ChatShareBean)

        /** Sends a party share. */
        abstract fun shareChat(chatShareBean: ChatShareBean)

        /** Saves the input draft. */
        abstract fun sendTextMessage(text: String?)

        /** Drops the unread divider once the list is at the bottom. */
        abstract fun pauseChat()

        /** Scrolls to the next message that mentions the user after this position. */
        abstract fun deleteMessages(data: List<Any>, position: Int)

        /** Recounts the mentions after the last visible position. */
        abstract fun forwardMessages(data: List<Any>, position: Int)

        /** Loads the group's buttons. */
        abstract fun setAnonymous(id: String, anonymous: Boolean)
    }
}
