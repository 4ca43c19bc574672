/*
 * Bridges a completed server mute or unmute request into a local session update: the response body
 * is ignored, and the session's hidden flag is set to the mute value given at construction.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.imsdk.entity.Category2
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 处理从服务器设置接受通知或屏蔽通知成功后在本地设置新会话接受的情况
 */
internal class ConversationMuteMapper(
    private val conversationId: Long,
    private val category: Category2,
    private val mute: Boolean
) : Function<EmptyResponse, Observable<Boolean>> {
    override fun apply(it: EmptyResponse): Observable<Boolean> {
        return SMSelfChatHelper.instance
                .setSessionHidden(conversationId, category, isHidden = mute)
    }
}
