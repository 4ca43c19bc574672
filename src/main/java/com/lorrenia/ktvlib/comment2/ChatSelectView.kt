/*
 * View contract for showing selectable chats and being told when the selection changes.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.Viewer

interface ChatSelectView : Viewer {
    /**
     * 显示可选择
     *
     * @param chats List<ChatSelectBean>
     */
    fun showChatSelects(chats: List<*>)

    fun onChatSelectUpdated()
}
