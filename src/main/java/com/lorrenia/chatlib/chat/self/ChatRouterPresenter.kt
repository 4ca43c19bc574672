/*
 * Routes chat presenter calls to one child presenter, a PrivateChatPresenter or a
 * GroupChatPresenter2, which setIntent builds from the intent's chatType extra. The router keeps
 * its own view and lifecycle state through its superclass, while getView, isViewAttached,
 * isStarted and isResumed report the child's. Until setIntent has run, every forwarding method
 * does nothing or returns null or false. When the chat type changes, the child is swapped and the
 * router's view and lifecycle are replayed onto the new one.
 */
package com.lorrenia.chatlib.chat.self

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract
import com.lorrenia.chatlib.chat.contract.ChatContract
import com.lorrenia.chatlib.chat.contract.ChatContract.ChatPresenter as ChatMessagePresenter
import com.lorrenia.chatlib.utils.toConversationType
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation.ConversationType

/**
 * Forwards every call to a private or group chat presenter, chosen by the chat type in the intent.
 */
class ChatRouterPresenter(private val context: Context) : ChatMessagePresenter() {
    /**
     * Null until the first setIntent, and parseConversationType never returns null, so the first
     * setIntent always builds a child.
     */
    private var conversationType: ConversationType? = null
    private var childPresenter: ChatMessagePresenter? = null

    /**
     * Null before setIntent even when a view is attached to the router; super.getView() gives the
     * router's own view.
     */
    override fun getView(): ChatContract.ChatView? =
            childPresenter?.getView()

    override fun getViewClass(): Class<*> = ChatContract.ChatView::class.java

    override fun setIntent(intent: Intent?) {
        val type = parseConversationType(intent)
        // The same type as before keeps the current child. For example, two PRIVATE intents in a
        // row reuse one PrivateChatPresenter.
        if (type != conversationType) {
            conversationType = type
            // The old child gives up the view, with retainInstance false, before its reference is
            // overwritten.
            detachChild()
            // Only PRIVATE gets the private presenter; any other parsed type gets the group
            // presenter.
            childPresenter = when (conversationType) {
                ConversationType.PRIVATE -> {
                    PrivateChatPresenter()
                }
                else -> {
                    GroupChatPresenter2(context)
                }
            }
            attachChild()
        }
        // Runs on every call, after any swap, so the kept or new child always receives the latest
        // intent.
        childPresenter?.setIntent(intent)
    }

    override fun setAnonymous(id: String, enable: Boolean) {
        childPresenter?.setAnonymous(id, enable)
    }

    private fun detachChild() {
        childPresenter?.detachView(false)
    }

    // Brings a newly created child presenter to this presenter's view and lifecycle state.
    private fun attachChild() {
        // The overridden getView would ask the new child, which has no view yet.
        childPresenter?.attachView(super.getView())
        // super is needed because the overridden isStarted and isResumed report the child. For
        // example, a router that is started but paused gives the child onStart2 then onPause3, and
        // a stopped router gives onPause3 then onStop2.
        if (super.isStarted()) {
            childPresenter?.onStart2()
        }
        if (super.isResumed()) {
            childPresenter?.onResume4()
        } else {
            childPresenter?.onPause3()
        }
        if (!super.isStarted()) {
            childPresenter?.onStop2()
        }
    }

    private fun parseConversationType(intent: Intent?): ConversationType {
        // A null intent or an absent extra means a private chat.
        val typeName = intent?.getStringExtra("chatType") ?: return ConversationType.PRIVATE
        // A chat type that is not a number falls back to type 0.
        val type = try {
            Integer.valueOf(typeName)
        } catch (e: NumberFormatException) {
            return 0.toConversationType()
        } catch (e: Throwable) {
            return 0.toConversationType()
        }
        return type.toConversationType()
    }

    override fun retryLoad() {
        childPresenter?.retryLoad()
    }

    override fun attachActivity(sourceActivity: Activity) {
        childPresenter?.attachActivity(sourceActivity)
    }

    override fun getIntent(): Intent? {
        return childPresenter?.getIntent()
    }

    override fun sendAtMessage(message: String, atTagList: ArrayList<AtTag>?, type: String?) {
        childPresenter?.sendAtMessage(message, atTagList, type)
    }

    override fun sendText(text: String?) {
        childPresenter?.sendText(text)
    }

    override fun sendGift(path: String, full: Int) {
        childPresenter?.sendGift(path, full)
    }

    override fun clearMessages() {
        childPresenter?.clearMessages()
    }

    override fun loadMessages() {
        childPresenter?.loadMessages()
    }

    override fun deleteMessageAt(position: Int) {
        childPresenter?.deleteMessageAt(position)
    }

    override fun refreshHistory() {
        childPresenter?.refreshHistory()
    }

    override fun sendRecording(chatRecordingBean: ChatRecordingBean) {
        childPresenter?.sendRecording(chatRecordingBean)
    }

    override fun sendShare(chatShareBean: ChatShareBean) {
        childPresenter?.sendShare(chatShareBean)
    }

    override fun shareChat(chatShareBean: ChatShareBean) {
        childPresenter?.shareChat(chatShareBean)
    }

    override fun sendTextMessage(text: String?) {
        childPresenter?.sendTextMessage(text)
    }

    override fun pauseChat() {
        childPresenter?.pauseChat()
    }

    override fun deleteMessages(data: List<Any>, sliderPosition: Int) {
        childPresenter?.deleteMessages(data, sliderPosition)
    }

    override fun forwardMessages(data: List<Any>, sliderPosition: Int) {
        childPresenter?.forwardMessages(data, sliderPosition)
    }

    /**
     * super runs first so that super.getView() already returns the new view. With no child yet,
     * only the router holds the view until attachChild passes it on.
     */
    override fun attachView(view: ChatContract.ChatView) {
        super.attachView(view)
        childPresenter?.attachView(super.getView())
    }

    /**
     * The child is detached first, which reverses the order in attachView.
     */
    override fun detachView(retainInstance: Boolean) {
        childPresenter?.detachView(retainInstance)
        super.detachView(retainInstance)
    }

    override fun isViewAttached(): Boolean {
        return childPresenter?.isViewAttached() ?: false
    }

    /**
     * The state is recorded on the router through super before it is forwarded, so attachChild can
     * replay it onto a child created later.
     */
    override fun onResume4() {
        super.onResume4()
        childPresenter?.onResume4()
    }

    override fun onPause3() {
        super.onPause3()
        childPresenter?.onPause3()
    }

    override fun onStart2() {
        super.onStart2()
        childPresenter?.onStart2()
    }

    override fun onStop2() {
        super.onStop2()
        childPresenter?.onStop2()
    }

    /**
     * Returns false while no child exists, even if the router itself is started.
     */
    override fun isStarted(): Boolean {
        return childPresenter?.isStarted() ?: false
    }

    override fun isResumed(): Boolean {
        return childPresenter?.isResumed() ?: false
    }

    /**
     * Before the first setIntent there is no child, so the disposable is not kept anywhere.
     */
    override fun addDisposable(disposable: Disposable) {
        childPresenter?.registerDisposable(disposable)
    }

    override fun disposeAll() {
        childPresenter?.release()
    }
}
