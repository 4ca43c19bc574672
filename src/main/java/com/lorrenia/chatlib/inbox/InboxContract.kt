package com.lorrenia.chatlib.inbox

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import io.rong.imlib.model.Conversation

/**
 * The chat inbox: the presenter pages the conversations in and acts on them, the view shows them.
 */
interface InboxContract {

    interface InboxContractView : Viewer {
        /** The whole list of rows. */
        fun onItemsLoaded(dataList: List<Any>)

        /** One row changed in place. */
        fun onItemUpdated(model: Any)

        fun showRetry()
        fun showLoading()
        fun hideLoading()
        fun showContent()
        fun showEmpty()
    }

    abstract class InboxPresenter : BasePresenter<InboxContractView>() {
        /** Loads the first page again. */
        abstract fun refresh()

        /** Loads conversations; pin first reads the pinned ones. */
        abstract fun loadConversations(pin: Boolean)

        abstract fun setRefreshing(pin: Boolean)
        abstract fun setLoadingMore(pin: Boolean)

        /** Whether new messages reload the list while it shows. */
        abstract fun setAutoRefresh(autoRefresh: Boolean)

        abstract fun loadMore()

        /** Marks every conversation read. */
        abstract fun readAll()

        abstract fun deleteConversation(conversationId: String?, type: Conversation.ConversationType?)
        abstract fun setConversationTop(conversationId: String, type: Conversation.ConversationType, top: Boolean)
    }
}
