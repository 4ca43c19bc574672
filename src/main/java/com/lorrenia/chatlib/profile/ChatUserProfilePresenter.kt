/*
 * Drives the chat profile settings screen for one private conversation. It reads the user from the
 * launching intent, then loads block status, mute and pin state. It also applies the user's
 * actions: mute, pin, block, unblock and clearing history. Each action subscribes to an Rx call
 * and updates the view with the outcome, and the mute and pin actions push the opposite state back
 * on error. mUserBean and blocked are shared across methods, so setIntent must supply a user
 * before the actions run.
 */
package com.lorrenia.chatlib.profile

import android.content.Intent
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation

class ChatUserProfilePresenter : ProfileContract.ProfilePresenter() {

    override fun getViewClass(): Class<*> = ProfileContract.ProfileView::class.java

    /**
     * Holds the displayed user. setIntent sets it and loadUserProfile replaces it with the fetched
     * bean. The action methods read it, and they throw if the intent carried no bean.
     */
    private lateinit var mUserBean: ChatUserBean
    /**
     * The last known block status. It comes from queryBlockStatus (false on error) and from the
     * outcomes of block and unblock, and onNameClicked branches on it.
     */
    private var blocked: Boolean = false

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A missing or null extra leaves mUserBean uninitialized and skips all of the loading
        // below.
        val userBean = intent?.getParcelableExtra<ChatUserBean>("key_chat_user_bean")
        if (userBean != null) {
            this.mUserBean = userBean
            view?.showUserBean(this.mUserBean)

            // Block status is queried only when the user has a non-empty id.
            if (this.mUserBean.id.isNullOrEmpty().not()) {
                addDisposable(UserManager
                    .queryBlockStatus(this.mUserBean.id)
                    .subscribe(Consumer {
                        blocked = it
                        view?.showBlocked(it)
                    }, Consumer {
                        blocked = false
                        view?.showBlocked(false)
                    }))
            }

            addDisposable(SMSelfChatHelper.instance.getSessionByTargetId(MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, this.mUserBean.imId), MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE))
                .map { MessageConverter.toRongConversation(it!!, null) }
                .subscribe(Consumer {
                    view?.showDoNotDisturb(it.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    view?.showTop(it.isTop)
                }, Consumer { it.printStackTrace() }))
        }
    }

    override fun loadUserProfile() {
        val userObserver = object : ApiObserver<ChatUserBean>() {
            override fun showError(errorCode: Int, errorMessage: String?) {
            }

            override fun onSuccess(bean: ChatUserBean?) {
                if (bean != null) {
                    mUserBean = bean
                    view?.showUserBean(mUserBean)
                    UserManager.setFollowStatus("chat_user_profile_presenter", UserIdCodec.decodeUserId(mUserBean.imId), mUserBean.isFollow)
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }
        }
        // On success the fetched bean replaces mUserBean, the view redraws, and the follow status
        // is recorded under the decoded imId. Errors are ignored.
        ChatInfoRepository.getInstance().fetchUser(mUserBean.id).subscribe(userObserver)
        addDisposable(userObserver.disposable)
    }

    /**
     * Only forwards to the view's load-more callback.
     */
    override fun loadMore() {
        view?.onLoadMoreRequested()
    }

    override fun clearChatHistory() {
        // The success toast is shown only after the deletion completes.
        SMSelfChatHelper.instance.deleteMessages(MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, mUserBean.imId), MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
            }, { it.printStackTrace() })
    }

    /**
     * First changes the server-side silence setting, then hides or shows the local session, and
     * shows the result of the local step. An error in either step reverts the switch. For example,
     * silent=true with a failing setSilentUser calls showDoNotDisturb(false).
     */
    override fun setDoNotDisturb(silent: Boolean) {
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, mUserBean.imId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE)
        val single = if (silent) ChatNetwork.API.setSilentUser(mUserBean.id) else ChatNetwork.API.delSilentUser(mUserBean.id)
        addDisposable(single
            .flatMap { SMSelfChatHelper.instance.setSessionHidden(targetId, category, silent) }
            .subscribe(Consumer {
                view?.showDoNotDisturb(it)
            }, Consumer {
                it.printStackTrace()
                view?.showDoNotDisturb(!silent)
            }))
    }

    /**
     * Pins or unpins the session, showing the requested state on success and its opposite on
     * error.
     */
    override fun setConversationTop(top: Boolean) {
        addDisposable(SMSelfChatHelper.instance.setSessionSticky(MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, mUserBean.imId), MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE), top).subscribe(Consumer {
            view?.showTop(top)
        }, Consumer {
            it.printStackTrace()
            view?.showTop(!top)
        }))
    }

    override fun onNameClicked() {
        // While the user is blocked, tapping the name unblocks them instead of showing the stage
        // name.
        if (blocked) {
            unblock()
        } else {
            view?.showStageName(mUserBean.stageName)
        }
    }

    override fun blockUser() {
        val userObserver = object : ApiObserver<EmptyResponse>() {
            // After the server block succeeds, the local session and its messages are deleted
            // without waiting for or reporting the outcome.
            override fun onSuccess(t: EmptyResponse?) {
                val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, mUserBean.imId)
                val category = MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE)
                SMSelfChatHelper.instance.deleteSession(targetId, category).subscribeQuietly()
                SMSelfChatHelper.instance.deleteMessages(targetId, category).subscribeQuietly()
            }

            override fun onFinish() {
                // isSuccess drives both the new blocked flag and which toast is shown, so success
                // and failure are decided in onFinish, not onSuccess.
                blocked = isSuccess
                view?.showBlocked(blocked)
                if (isSuccess) ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_success_toast)) else ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_block_fail_toast))
            }

            override fun onDestroy2() {
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
            }
        }
        // The block request targets the decoded imId rather than mUserBean.id.
        UserManager.blockUser("chat_user_profile", UserIdCodec.decodeUserId(this.mUserBean.imId)).subscribe(userObserver)
        addDisposable(userObserver.disposable)
    }

    /**
     * Called from onNameClicked while the user is blocked. Unlike blockUser, it leaves local
     * sessions and messages untouched.
     */
    fun unblock() {
        val userObserver = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
            }

            override fun onFinish() {
                // The inverse of blockUser: when isSuccess is set the user ends up unblocked,
                // otherwise still blocked.
                blocked = !isSuccess
                view?.showBlocked(blocked)
                if (isSuccess) ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_success_toast)) else ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_unblock_fail_toast))
            }

            override fun onDestroy2() {
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
            }
        }
        UserManager.unblockUser("chat_user_profile", UserIdCodec.decodeUserId(mUserBean.imId)).subscribe(userObserver)
        addDisposable(userObserver.disposable)
    }

    /**
     * Shows the decoded imId, the same value that the block and unblock requests send.
     */
    override fun copyImId() {
        view?.showImId(UserIdCodec.decodeUserId(mUserBean.imId))
    }

    companion object
}
