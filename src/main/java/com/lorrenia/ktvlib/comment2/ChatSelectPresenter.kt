/*
 * Abstract presenter bound to ChatSelectView through getViewClass. Subclasses decide whether chats
 * can be selected, supply the selectable list, select one ChatHistoryItem and clear the selection.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.ktvlib.comment.SelectableMessageComponent
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean

abstract class ChatSelectPresenter : BasePresenter<ChatSelectView>() {
    override fun getViewClass(): Class<ChatSelectView> {
        return ChatSelectView::class.java
    }

    abstract fun canSelectChat(): Boolean

    abstract fun getChatSelectList(): List<ChatSelectBean>

    abstract fun selectChatBean(chatHistoryItem: SelectableMessageComponent.ChatHistoryItem)

    abstract fun clearSelection()
}
