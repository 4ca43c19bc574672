/*
 * Backs a private-chat profile screen. setIntent must run first with a ChatUserBean extra: it
 * stores the bean, shows it, then asks ChatManager for the block state and the conversation's
 * do-not-disturb and pinned flags. The later actions all read mUserBean.imId or mUserBean.id and
 * report results back through the optional view; clear history, do-not-disturb and pinning go
 * through ChatManager callbacks, while the profile fetch, block and unblock go through ApiObserver
 * subscriptions whose disposables are passed to addDisposable. The blocked flag is shared between
 * the initial lookup, blockUser, unblockUser and onNameClicked.
 */
package com.lorrenia.chatlib.profile

import android.content.Intent
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class ChatProfilePresenter : ProfileContract.ProfilePresenter() {
    /**
     * Last known block state: filled by the blacklist lookup in setIntent and by the onFinish of
     * block and unblock, and read by onNameClicked.
     */
    private var blocked: Boolean = false
    /**
     * Set in setIntent, and replaced when loadUserProfile succeeds; every method that reads it
     * throws UninitializedPropertyAccessException if no bean has been set yet.
     */
    private lateinit var mUserBean: ChatUserBean

    override fun getViewClass(): Class<*> {
        return ProfileContract.ProfileView::class.java
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // With no bean in the intent nothing is loaded or shown, and mUserBean stays unset.
        val parcelableExtra: ChatUserBean? = intent?.getParcelableExtra("key_chat_user_bean")
        if (parcelableExtra != null) {
            mUserBean = parcelableExtra
            view?.showUserBean(mUserBean)
            // The callback's onSuccess parameter shadows the field, so the field is written
            // through the qualified this.
            ChatManager.getInstance().isInBlackList(mUserBean.imId, object : ChatManager.ChatCallback<Boolean>() {
                override fun onSuccess(blocked: Boolean) {
                    this@ChatProfilePresenter.blocked = blocked
                    view?.showBlocked(this@ChatProfilePresenter.blocked)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    // This blocked has no shadowing parameter and is the presenter's field: a
                    // failed lookup is treated as not blocked.
                    blocked = false
                    view?.showBlocked(blocked)
                }

            })
            ChatManager.getInstance().getConversationByTargetId(Conversation.ConversationType.PRIVATE, mUserBean.imId, object : ChatManager.ChatCallback<Conversation>() {
                override fun onSuccess(conversation: Conversation?) {
                    // A null conversation, for example a chat with no history, shows
                    // do-not-disturb and pinning both off.
                    view?.showDoNotDisturb(conversation?.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    view?.showTop(conversation?.isTop ?: false)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    // Only do-not-disturb is reset on failure; the pinned switch keeps whatever it
                    // showed.
                    view?.showDoNotDisturb(false)
                }

            })
        }
    }

    /**
     * Refetches the profile by mUserBean.id; errors, network failures and finish are ignored, so
     * the screen keeps the bean from the intent.
     */
    override fun loadUserProfile() {
        val observer = object : ApiObserver<ChatUserBean>() {
            override fun onFinish() {
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onNetError() {
            }

            override fun onSuccess(bean: ChatUserBean?) {
                if (bean != null) {
                    mUserBean = bean
                    view?.showUserBean(mUserBean)
                    // Passes the fetched follow flag to UserManager under the decoded user id so
                    // that other listeners stay in step with it.
                    UserManager.setFollowStatus(
                            "chat_user_profile_presenter",
                            UserIdCodec.decodeUserId(
                                    mUserBean.imId
                            ),
                            mUserBean.isFollow
                    )
                }
            }
        }
        ChatInfoRepository.getInstance().fetchUser(mUserBean.id).subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * Only forwards to the view; the presenter loads nothing here.
     */
    override fun loadMore() {
        view?.onLoadMoreRequested()
    }

    override fun clearChatHistory() {
        ChatManager.getInstance().deleteMessagesByTarget(Conversation.ConversationType.PRIVATE, mUserBean.imId, object : ChatManager.ChatCallback<Boolean>() {
            // The toast shows whenever the call succeeds, whatever the Boolean result is, and a
            // failure shows nothing.
            override fun onSuccess(result: Boolean?) {
                ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
            }

        })
    }

    override fun setDoNotDisturb(doNotDisturb: Boolean) {
        // The view is updated from the status that comes back, and set back on error.
        ChatManager.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, mUserBean.imId, if (doNotDisturb)
            Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
        else
            Conversation.ConversationNotificationStatus.NOTIFY,
                object : ChatManager.ChatCallback<Conversation.ConversationNotificationStatus>() {
                    override fun onSuccess(notificationStatus: Conversation.ConversationNotificationStatus) {
                        view?.showDoNotDisturb(notificationStatus == Conversation.ConversationNotificationStatus
                                .DO_NOT_DISTURB)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        // The switch is reset to the opposite of the request, which assumes the
                        // request was a toggle from the state shown.
                        view?.showDoNotDisturb(!doNotDisturb)
                    }

                })
    }

    override fun setConversationTop(top: Boolean) {
        ChatManager.getInstance().setConversationTop(Conversation.ConversationType.PRIVATE, mUserBean.imId, top, object : ChatManager.ChatCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                // The view shows the requested value on success and its opposite on failure; for
                // example, a failed request to pin (true) shows unpinned.
                view?.showTop(top)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                view?.showTop(!top)
            }

        })
    }

    override fun onNameClicked() {
        // While the user is blocked, tapping the name unblocks instead of showing the stage name.
        if (blocked) {
            unblockUser()
        } else {
            view?.showStageName(mUserBean.stageName)
        }
    }

    /**
     * Blocks by the decoded user id, not mUserBean.id; the flag, view and toast are all set in
     * onFinish, so they follow both success and failure.
     */
    override fun blockUser() {
        val observer = object : ApiObserver<EmptyResponse?>() {
            override fun onFinish() {
                // isSuccess tells whether the request succeeded
                blocked = isSuccess
                view?.showBlocked(blocked)
                if (isSuccess) {
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_success_toast))
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_fail_toast))
                }
            }

            override fun onSuccess(bean: EmptyResponse?) {
                // On success the private conversation is also removed, with no callback, so a
                // failed removal goes unreported.
                ChatManager.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mUserBean.imId, null)
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onNetError() {
            }
        }
        UserManager.blockUser(
                "chat_user_profile",
                UserIdCodec.decodeUserId(mUserBean.imId)
        ).subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * Not part of ProfileContract; it is reached from onNameClicked when the user is blocked.
     */
    fun unblockUser() {
        val observer = object : ApiObserver<EmptyResponse?>() {
            override fun onFinish() {
                // For unblock the flag is inverted: when isSuccess is true the user is no longer
                // blocked.
                blocked = !isSuccess
                view?.showBlocked(blocked)
                if (isSuccess) {
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_success_toast))
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_fail_toast))
                }
            }

            override fun onSuccess(bean: EmptyResponse?) {
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onNetError() {
            }
        }
        UserManager.unblockUser(
                "chat_user_profile",
                UserIdCodec.decodeUserId(mUserBean.imId)
        ).subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * Shows the decoded user id, not the raw imId.
     */
    override fun copyImId() {
        view?.showImId(UserIdCodec.decodeUserId(mUserBean.imId))
    }

    companion object
}
