/*
 * Routes chat calls to one inner presenter picked from the intent: a ChatRequestPresenter for
 * private chats and a GroupChatPresenter otherwise. setIntent must run first, because until then
 * there is no inner presenter and the forwarding calls do nothing. When the conversation type
 * changes, the old inner presenter is detached. The new one is given this presenter's view and
 * brought up to its lifecycle state. This class keeps its own view and lifecycle state through the
 * super calls, while its public getters report the inner presenter's state.
 */
package com.lorrenia.chatlib.chat.self

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.chatlib.chat.contract.ChatContract.ChatPresenter as ChatMessagePresenter
import com.lorrenia.chatlib.chat.contract.ChatContract.ChatView as ChatMessageView
import com.lorrenia.chatlib.utils.toConversationType
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation.ConversationType

/**
 * 发送消息给single或者group的分发类
 */
class ChatDispatchPresenter constructor(private val context: Context) :
    ChatMessagePresenter() {
    /**
     * Inner presenter that receives the forwarded calls; null until the first setIntent.
     */
    private var currentPresenter: ChatMessagePresenter? = null
    /**
     * Type the current inner presenter was built for; starting at null means the first setIntent
     * always builds one, since getConversationType never returns null.
     */
    private var conversationType: ConversationType? = null
    override fun setIntent(intent: Intent?) {
        getConversationType(intent).let { type ->
            if (type != conversationType) {
                // 会话类型不一致,状态置空
                conversationType = type
                detachCurrent()
                // Any type other than PRIVATE gets a GroupChatPresenter built with the stored
                // context.
                currentPresenter = if (type == ConversationType.PRIVATE) {
                    ChatRequestPresenter()
                } else {
                    GroupChatPresenter(context)
                }
                attachCurrent()

            }
        }

        // Runs on every call, so the same inner presenter still receives each new intent when the
        // type has not changed.
        currentPresenter?.setIntent(intent)
    }

    override fun setAnonymous(id: String, anonymous: Boolean) {
        currentPresenter?.setAnonymous(id, anonymous)
    }

    private fun detachCurrent() {
        // Passes false, so the replaced presenter is not asked to retain its instance.
        currentPresenter?.detachView(false)
    }

    // Brings the newly created presenter to this presenter's own view and lifecycle state
    private fun attachCurrent() {
        // Uses the super getters because the overridden getView, isStarted and isResumed ask the
        // inner presenter, which is new here and holds no state yet.
        currentPresenter?.attachView(super.getView())
        // Replay order is start if started, then resume or pause, then stop if not started; a
        // stopped host therefore gives the new presenter onPause3 followed by onStop2.
        if (super.isStarted()) {
            currentPresenter?.onStart2()
        }
        if (super.isResumed()) {
            currentPresenter?.onResume4()
        } else {
            currentPresenter?.onPause3()
        }
        if (!super.isStarted()) {
            currentPresenter?.onStop2()
        }
    }

    private fun getConversationType(intent: Intent?): ConversationType {
        // No intent or no chatType extra means PRIVATE; a numeric string such as "2" goes to
        // 2.toConversationType(), and text that is not a number goes to 0.toConversationType().
        intent?.getStringExtra("chatType")?.let { typeName ->
            val typeValue = try {
                Integer.valueOf(typeName)
            } catch (e: NumberFormatException) {
                return 0.toConversationType()
            } catch (e: Throwable) {
                return 0.toConversationType()
            }
            return typeValue.toConversationType()
        }
        return ConversationType.PRIVATE
    }

    override fun retryLoad() {
        currentPresenter?.retryLoad()
    }

    override fun attachActivity(sourceActivity: Activity) {
        currentPresenter?.attachActivity(sourceActivity)
    }

    override fun sendAtMessage(message: String, atYouInfoList: ArrayList<AtTag>?, indexJson: String?) {
        currentPresenter?.sendAtMessage(message, atYouInfoList, indexJson)
    }

    override fun sendText(text: String?) {
        currentPresenter?.sendText(text)
    }

    override fun sendGift(path: String, giftId: Int) {
        currentPresenter?.sendGift(path, giftId)
    }

    override fun clearMessages() {
        currentPresenter?.clearMessages()
    }

    override fun loadMessages() {
        currentPresenter?.loadMessages()
    }

    override fun deleteMessageAt(index: Int) {
        currentPresenter?.deleteMessageAt(index)
    }

    override fun refreshHistory() {
        currentPresenter?.refreshHistory()
    }

    override fun sendRecording(chatRecordingBean: ChatRecordingBean) {
        currentPresenter?.sendRecording(chatRecordingBean)
    }

    override fun sendShare(chatShareBean: ChatShareBean) {
        currentPresenter?.sendShare(chatShareBean)
    }

    override fun shareChat(chatShareBean: ChatShareBean) {
        currentPresenter?.shareChat(chatShareBean)
    }

    override fun sendTextMessage(text: String?) {
        currentPresenter?.sendTextMessage(text)
    }

    override fun pauseChat() {
        currentPresenter?.pauseChat()
    }

    override fun deleteMessages(data: List<Any>, requestFromDetail: Int) {
        currentPresenter?.deleteMessages(data, requestFromDetail)
    }

    override fun forwardMessages(data: List<Any>, requestFromDetail: Int) {
        currentPresenter?.forwardMessages(data, requestFromDetail)
    }

    override fun getIntent(): Intent? {
        return currentPresenter?.getIntent()
    }

    override fun getViewClass(): Class<*> {
        return ChatMessageView::class.java
    }

    override fun attachView(view: ChatMessageView) {
        // Super keeps the view so attachCurrent can hand it to a presenter created on a later type
        // change.
        super.attachView(view)
        currentPresenter?.attachView(super.getView())
    }

    override fun detachView(retainInstance: Boolean) {
        // The inner presenter lets go of the view before this presenter does.
        currentPresenter?.detachView(retainInstance)
        super.detachView(retainInstance)
    }

    /**
     * These getters report the inner presenter, so they give false or null before setIntent even
     * when this presenter itself has a view or is started.
     */
    override fun isViewAttached(): Boolean {
        return currentPresenter?.isViewAttached ?: false
    }

    override fun getView(): ChatMessageView? {
        return currentPresenter?.view
    }

    override fun onResume4() {
        // Super is updated too, so attachCurrent can replay this state to a presenter built on a
        // later type change.
        super.onResume4()
        currentPresenter?.onResume4()
    }

    override fun onPause3() {
        super.onPause3()
        currentPresenter?.onPause3()
    }

    override fun onStart2() {
        super.onStart2()
        currentPresenter?.onStart2()
    }

    override fun onStop2() {
        super.onStop2()
        currentPresenter?.onStop2()
    }

    override fun isStarted(): Boolean {
        return currentPresenter?.isStarted ?: false
    }

    override fun isResumed(): Boolean {
        return currentPresenter?.isResumed ?: false
    }

    override fun addDisposable(disposable: Disposable) {
        // Registered on the inner presenter; when there is none yet, the disposable is not kept
        // anywhere.
        currentPresenter?.registerDisposable(disposable)
    }

    override fun disposeAll() {
        // Disposables were registered on the inner presenter, so that presenter is the one
        // released here.
        currentPresenter?.release()
    }
}
