package com.lorrenia.chatlib.utils

import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.view.MigrateLoadingActivity
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * Moves the Rong database (conversations, then each one's messages) into the self IM once per
 * install, before the IM logs in. MigrateLoadingActivity shows the count moved so far and closes
 * when the move ends.
 */
object SpanTextUtils {
    private const val MIGRATE_VERSION = 1
    private const val PAGE_SIZE = 100

    /**
     * Emits true once the sessions are in the self IM: at once when they were moved before, else
     * after the move (on the io scheduler). An error leaves the move to be tried at the next call.
     */
    fun loadSpans(): Observable<Boolean> {
        if (UserPreferences.isIMRongDBMigrated) {
            return Observable.just(true)
        }
        return Observable.fromCallable {
            UserPreferences.countIMRongDBMigrated = UserPreferences.countIMRongDBMigrated + 1
            val conversations = rongConversations()
            if (conversations.isNotEmpty()) {
                MigrateLoadingActivity.launch(App.INSTANCE)
            }
            val helper = SMSelfChatHelper.instance
            var migrated = helper.migrateRongConversations(conversations)
            MigrateLoadingActivity.postProgress(migrated)
            for (conversation in conversations) {
                var oldestId = -1
                while (true) {
                    val messages = rongMessages(conversation, oldestId)
                    if (messages.isEmpty()) break
                    migrated += helper.migrateRongMessages(messages)
                    MigrateLoadingActivity.postProgress(migrated)
                    if (messages.size < PAGE_SIZE) break
                    oldestId = messages.last().messageId
                }
            }
            UserPreferences.isIMRongDBMigrated = true
            UserPreferences.verIMRongDBMigrated = MIGRATE_VERSION
            true
        }.doFinally { MigrateLoadingActivity.postStarted() }
                .subscribeOn(Schedulers.io())
    }

    /** Read on the calling thread: the Rong client (stubs/io/rong) answers its callbacks before it returns. */
    private fun rongConversations(): List<Conversation> {
        var result: List<Conversation> = emptyList()
        var failed = false
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                result = list ?: emptyList()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                failed = true
            }
        })
        if (failed) throw IllegalStateException("Rong conversation list could not be read")
        return result
    }

    /** A page of the conversation's messages older than oldestId (the newest when -1), newest first. */
    private fun rongMessages(conversation: Conversation, oldestId: Int): List<Message> {
        var result: List<Message> = emptyList()
        var failed = false
        RongIMClient.getInstance().getHistoryMessages(conversation.conversationType, conversation.targetId, oldestId, PAGE_SIZE,
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(list: List<Message>?) {
                        result = list ?: emptyList()
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        failed = true
                    }
                })
        if (failed) throw IllegalStateException("Rong history messages could not be read")
        return result
    }
}
