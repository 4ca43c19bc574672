/*
 * Builds a list of the room's chat comments for the user to pick from, and tracks which items are
 * picked, up to 20. clearSelection reads the room's chat history on a computation thread, wraps
 * each comment entry, and hands the list to the view on the main thread. selectChatBean and
 * canSelectChat share the messages list and the lastCount field. The view is told only when the
 * count reaches or leaves 20. getChatSelectList turns the current picks into ChatSelectBean
 * objects stamped with the room id.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.utils.cache.RxObserver
import com.lorrenia.ktvlib.comment.SelectableMessageComponent
import com.lorrenia.ktvlib.helper.UserMentionSpan
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean
import com.lorrenia.quasato.online.bean.MessageCommentBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

class ChatSelectPresenter : com.lorrenia.ktvlib.comment2.ChatSelectPresenter() {

    /**
     * Size of messages after the previous selectChatBean call, kept so that only crossings of the
     * 20 limit are reported.
     */
    private var lastCount: Int = 0
    private val messages: MutableList<SelectableMessageComponent.ChatHistoryItem> = mutableListOf()

    /**
     * Read once, when the presenter is built. It stays 0 if no room bean is present, and every
     * bean made later uses this value.
     */
    private val roomId: Long = KtvRoomManager.roomState.getRoomBean()?.id ?: 0

    override fun clearSelection() {
        val disposableObserver = object : RxObserver<List<Any>>() {
            override fun onData(t: List<Any>) {
                view?.showChatSelects(t)
            }

            override fun onDone() {}

            override fun onFailure(e: Throwable) {}

        }
        // RoomMessageSource emits one list and completes, so the observer gets a single onData
        // call.
        Observable.create(RoomMessageSource)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver)
        addDisposable(disposableObserver.disposeAll())
    }

    override fun canSelectChat(): Boolean {
        // True while fewer than 20 items are picked, so a 20th pick is still allowed.
        return messages.size < 20
    }

    override fun selectChatBean(message: SelectableMessageComponent.ChatHistoryItem) {
        if (message.checked) {
            // An item already present, as judged by contains, is not added twice.
            if (!messages.contains(message)) {
                messages.add(message)
            }
        } else {
            messages.remove(message)
        }
        val count = messages.size
        // Reports only transitions. For example, a count of 19 becoming 20 notifies, 20 becoming
        // 19 notifies, and 18 becoming 19 does not.
        if (lastCount < 20 && count == 20) {
            view?.onChatSelectUpdated()
        } else if (count < 20 && lastCount == 20) {
            view?.onChatSelectUpdated()
        }
        lastCount = count
    }

    override fun getChatSelectList(): List<ChatSelectBean> {
        return messages.map { it.toChatSelectBean() }
    }

    /**
     * If the item has no comment, sender becomes an empty string, msgTime becomes 0 and msg
     * becomes an empty string.
     */
    private fun SelectableMessageComponent.ChatHistoryItem.toChatSelectBean(): ChatSelectBean {
        val data = ChatSelectBean()
        val comment = this.comment
        data.targetId = roomId.toString()
        data.sender = comment?.userBean?.uid?.toString() ?: ""
        // Divides a millisecond timestamp down to seconds before narrowing to Int. For example,
        // 1_700_000_000_123 becomes 1_700_000_000.
        data.msgTime = ((comment?.timeStamp ?: 0L) / 1000).toInt()

        data.chatType = 2
        data.msgType = 0
        data.msg = UserMentionSpan.linkifyMentions(comment?.message, null)?.toString() ?: ""
        return data
    }

    private object RoomMessageSource : ObservableOnSubscribe<List<SelectableMessageComponent.ChatHistoryItem>> {
        override fun subscribe(emitter: ObservableEmitter<List<SelectableMessageComponent.ChatHistoryItem>>) {
            val chats = LinkedList<SelectableMessageComponent.ChatHistoryItem>()
            // Entries of any other type are skipped. Each comment is wrapped in a new
            // ChatHistoryItem, so picks from an earlier load are not the same objects.
            KtvRoomManager.roomState.getChatHelper().forEach {
                if (it is MessageCommentBean) {
                    chats += SelectableMessageComponent.ChatHistoryItem().apply { comment = it }
                }
            }
            emitter.onNext(chats)
            emitter.onComplete()
        }

    }

    companion object
}
