/*
 * Declares the message list contract between a chat view and its presenter. The presenter sends,
 * deletes, resends and loads messages. It pushes results to the view as untyped items: whole
 * lists, single appends or updates, plus scrolling, toasts, input text and enabled state.
 * ACTION_TYPE names the chat modes the view is told. The presenter also wraps its base class's
 * subscription helpers so they can be called from outside.
 */
package com.lorrenia.chatlib.chat.presenter

import android.app.Activity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.FamilyChatTextBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonBean
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import java.util.ArrayList

interface ChatMessageContract {
    interface ChatMessageView: Viewer {

        fun showMessages(data: List<Any>)

        fun showMessage(data: Any, append: Boolean)

        fun onMessageDeleted(msgId : Int)

        fun setLoadingMore(loading: Boolean)

        fun updateMessage(data: Any)

        fun scrollToPosition(position: Int)

        fun updateItem(position: Int)

        fun showToast(text: String)

        fun setInputText(text: String)

        fun showTextList(texts: List<String>)

        fun setInputEnabled(enabled: Boolean)

        fun showFamilyChatText(bean: FamilyChatTextBean, text: String)

        fun showGroupChatButton(bean: GroupChatButtonBean, visible: Boolean)

        fun scrollToBottom()

        fun refreshMessages()

        companion object {
            // These are plain numbered values 1 to 6, declared apart from ACTION_TYPE even though
            // they share the same numbers.
            val TYPE_ONE = 1
            val TYPE_TWO = 2
            val TYPE_THREE = 3
            val TYPE_FOUR = 4
            val TYPE_FIVE = 5
            val TYPE_SIX = 6
        }

        /**
         * The chat modes (ChatTargetProfileBean.chatMode) as the view is told them, under the names
         * the presenters and the stranger bar use: 1 chat, 2 may send a request, 3 request sending,
         * 4 request sent, 5 may approve, 6 approving. IGNORE is the decline action, no mode.
         */
        object ACTION_TYPE {
            const val CHAT = 1
            const val REQUEST = 2
            const val MODE_3 = 3
            const val REQUEST_REPLY = 4
            const val MODE_5 = 5
            const val MODE_6 = 6
            /**
             * These are aliases, not new modes: APPROVE equals MODE_5 (5) and APPROVED equals
             * MODE_6 (6), so a when branch on APPROVE also matches MODE_5.
             */
            const val APPROVE = MODE_5
            const val APPROVED = MODE_6
            /**
             * 0 lies outside the mode range 1 to 6, so it cannot be mistaken for a mode.
             */
            const val IGNORE = 0

            /**
             * The three function groups below give several names to the same six numbers. For
             * example, retry(), requestSentType() and requestedAction() all return REQUEST_REPLY,
             * 4, so a received value cannot tell which name was meant.
             */
            fun normal() = CHAT
            fun connecting() = REQUEST
            fun disconnected() = MODE_3
            fun retry() = REQUEST_REPLY
            fun loading() = MODE_5
            fun empty() = MODE_6

            fun hiddenType() = CHAT
            fun requestType() = REQUEST
            fun requestDisabledType() = MODE_3
            fun requestSentType() = REQUEST_REPLY
            fun approveType() = MODE_5
            fun approveDisabledType() = MODE_6

            fun requestAction() = REQUEST
            fun requestingAction() = MODE_3
            fun requestedAction() = REQUEST_REPLY
            fun approveAction() = MODE_5
            fun approvingAction() = MODE_6
        }
    }

    abstract class ChatMessagePresenter: BasePresenter<ChatMessageView>() {
        // public access to the base presenter's protected helpers
        open fun addSubscription(disposable: io.reactivex.disposables.Disposable) {
            super.addDisposable(disposable)
        }

        /**
         * Releases, through the base class's disposeAll, what addSubscription handed over.
         */
        open fun clearSubscriptions() {
            super.disposeAll()
        }

        abstract fun sendText(content: String)
        abstract fun sendGift(content: String)
        abstract fun sendShare(data: ChatShareBean)
        abstract fun sendAtMessage(text: String, atList: ArrayList<AtTag>, topicIds: String)
        abstract fun sendRecording(recording: ChatRecordingBean)
        abstract fun deleteMessages(messages: MutableList<Any>, position: Int)
        abstract fun forwardShare(data: ChatShareBean)
        abstract fun sendTextMessage(content: String, flag: Boolean)
        abstract fun sendTypedMessage(content: String, type: Int)
        abstract fun resendMessages(messages: MutableList<Any>, position: Int)
        abstract fun loadMore(position: Int)
        abstract fun attachActivity(activity: Activity)
        abstract fun loadHistory()
        abstract fun loadLatest()
        abstract fun markRead()
        abstract fun clearMessages()
        abstract fun refresh()
    }
}
