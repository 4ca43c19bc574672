/*
 * Carries out the user's answer to the family invite in invite and reports the result to the view.
 * start sends an ignore request with the invite id, emits a FamilyInviteEvent through CacheManager
 * and calls onInviteIgnored. stop sends a chat request for the inviting user, marks that user as
 * chat-enabled and passes the returned conversation text to onInviteAccepted. Shortly after that
 * it sends the same text as a private message. Both methods show loading first and show a toast on
 * server or network errors.
 */
package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.sender.TextMessageSender
import com.lorrenia.chatlib.event.FamilyInviteEvent
import com.lorrenia.chatlib.inbox.ConversationTextBean
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import io.rong.imlib.model.Conversation

/**
 * 家族邀请实现
 */
class FamilyInvitePresenter : BaseFamilyInvitePresenter() {

    override fun start() {
        view?.showLoading()
        val s = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse) {
                //通知页面更新邀请状态
                CacheManager.getInstance().emit(FamilyInviteEvent(invite))
                view?.onInviteIgnored()
            }

            // In start, loading is hidden only here and not in the error callbacks.
            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(message ?: (ResourceUtils.getString(R.string.tip_unknown_error)))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

        }
        // The request carries only the invite id; if invite is null, "invite_id" is sent as null.
        ChatNetwork.API.ignoreFamilyInvite(hashMapOf<String, Any?>(
                "invite_id" to invite?.inviteId
        ))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(s)
        addDisposable(s.disposeAll())
    }

    override fun stop() {
        view?.showLoading()
        //若无imid 再组装一遍，兜底
        if (invite?.user?.imUserID.isNullOrEmpty()) {
            // If userID is also null, an empty string is encoded; the result becomes the recipient
            // of the delayed message below.
            invite?.user?.imUserID = UserIdCodec.encodeUserId(invite?.user?.userID ?: "")
        }
        val s = object : ApiObserver<ConversationTextBean>() {
            override fun onSuccess(t: ConversationTextBean) {
                // This is set before the view is told, so the user is already chat-enabled when
                // onInviteAccepted runs.
                invite?.user?.isChatEnable = true
                view?.hideLoading()
                view?.onInviteAccepted(t)
                //延迟发送接受邀请后的会话文本
                MainThreadUtils.getMainHandler().postDelayed({
                    // The text is checked when the runnable fires, 300 ms later; empty or null
                    // text sends nothing.
                    if (!t?.getText().isNullOrEmpty()) {
                        // On the Rong channel the message goes through ChatManager.sendMessage2,
                        // and on any other channel through SMSelfChatHelper, in both cases as
                        // private text to the inviting user's IM id.
                        if (ImChannelType.isRongChannel()) {
                            ChatManager.getInstance().sendMessage2(
                                    TextMessageSender(invite?.user?.imUserID, Conversation.ConversationType.PRIVATE, t?.getText(), null, null)
                            )
                        } else {
                            SMSelfChatHelper.instance.sendMessage(
                                    TextMessageSender(invite?.user?.imUserID, Conversation.ConversationType.PRIVATE, t?.getText(), null, null)
                            )
                        }
                    }
                }, 300)
            }

            override fun showError(code: Int, message: String?) {
                view?.hideLoading()
                ToastUtils.show(message ?: (ResourceUtils.getString(R.string.tip_unknown_error)))
            }

            override fun onNetError() {
                view?.hideLoading()
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            // Each result callback hides loading itself, so onFinish has nothing to do.
            override fun onFinish() {

            }

        }

        // Accepting is keyed by the inviting user's id, not by the invite id.
        ChatNetwork.API.chatFamilyInvite(hashMapOf<String, Any?>(
                "user_id" to invite?.user?.userID
        ))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(s)
        addDisposable(s.disposeAll())
    }
}
