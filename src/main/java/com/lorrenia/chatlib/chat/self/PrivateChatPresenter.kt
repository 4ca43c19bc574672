/*
 * Drives a one-to-one chat screen on top of ChatPresenter, keyed by targetProfile. When an Intent
 * arrives, readIntentExtras fills targetProfile, and only then does the parent's setIntent run.
 * resetPageState seeds tip, shared-recording and request items into models according to chatMode,
 * and onUserInfoUpdated later pushes the target's name and portrait into the title, the tip and
 * the existing message models. approveRequest and sendRequest set chatMode and the send button
 * before their network call and settle both in onFinish, while a FollowEvent subscription made at
 * construction updates the follow flag on targetUser.
 */
package com.lorrenia.chatlib.chat.self

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.request.ChatApprove
import com.lorrenia.chatlib.bean.request.ChatRequest
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate
import com.lorrenia.chatlib.chat.profile.UserProfileDelegate
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.model.RequestShareContent
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract
import com.lorrenia.chatlib.event.ApproveChatRequestEvent
import com.lorrenia.chatlib.profile.ChatUserProfileActivity
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

internal class PrivateChatPresenter : ChatPresenter() {

    /**
     * Read by onFollowEvent to update the follow flag, and cleared by clearMessages.
     */
    private var targetUser: UserProfileDelegate.UserProfileModel? = null

    init {
        conversationType = Conversation.ConversationType.PRIVATE
        // Registered with addDisposable like the network subscriptions below, so it is disposed
        // together with them.
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java).subscribe(Consumer<FollowEvent> { this.onFollowEvent(it) }))
    }

    override fun setIntent(intent: Intent?) {
        // Runs first so targetProfile already holds the extras when the parent's setIntent runs.
        readIntentExtras(intent)
        super.setIntent(intent)
    }

    //region initial

    private fun readIntentExtras(intent: Intent?) {
        if (intent != null) {
            val profileBean = intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
            val isChatRequestModel = intent.getBooleanExtra("chatRequestModel", false)
            // A full profile bean replaces targetProfile. Otherwise only targetId is overwritten,
            // and only when the extra is non-empty, so the other fields keep their previous
            // values.
            if (profileBean != null) {
                targetProfile = profileBean
            } else {
                val targetId = intent.getStringExtra("targetId")
                if (!TextUtils.isEmpty(targetId)) targetProfile.targetId = targetId
            }
            if (isChatRequestModel && !targetProfile.targetId.isNullOrEmpty()) {
                onTargetIdResolved(UserIdCodec.decodeUserId(targetProfile.targetId))
            }
        }
        // Runs even for a null intent. A cached user fills the title and avatars at once, and
        // onUserInfoUpdated ignores it unless its userId equals targetProfile.targetId.
        val cachedUser = ChatInfoRepository.getInstance().getUserInfo(this.targetProfile.targetId)
        if (cachedUser != null) {
            onUserInfoUpdated(cachedUser)
        }
    }

    override fun attachActivity(sourceActivity: Activity) {
        // Opens the profile screen for the current targetProfile from the given activity.
        ChatUserProfileActivity.start(sourceActivity, targetProfile)
    }

    override fun clearMessages() {
        this.targetUser = null
        super.clearMessages()
    }

    override fun retryLoad() {
        // Fetches only while the repository has no cached user. Because onSuccess in
        // fetchTargetUser calls retryLoad again, fetching repeats until getCachedUser returns
        // non-null or a fetch fails or returns null.
        if (ChatInfoRepository.getInstance().getCachedUser(targetProfile.targetId) == null) {
            fetchTargetUser()
        }
    }

    private fun fetchTargetUser() {
        // Errors, destroy and finish are ignored; only a non-null result leads to a recheck.
        val error = object : ApiObserver<ChatUserBean?>() {
            override fun showError(code: Int, message: String) {
            }

            override fun onSuccess(model: ChatUserBean?) {
                if (model != null) {
                    retryLoad()
                }
            }

            override fun onDestroy2() {
            }

            override fun onFinish() {
            }
        }
        val decodeUserId = UserIdCodec.decodeUserId(targetProfile.targetId)
        // A targetId that decodes to an empty string sends no request at all.
        if (decodeUserId.isNotEmpty()) {
            ChatInfoRepository.getInstance().fetchUser(decodeUserId).subscribe(error)
            addDisposable(error.disposable)
        }
    }
    //endregion

    //region initial Data

    override fun resetPageState() {
        // Cleared first, so chat modes outside 2 to 6 end with no tip model.
        dataModel = null
        // chat modes 2 to 4 follow a request sent to the target, 5 and 6 a request received from it
        if (targetProfile.chatMode == 2 || targetProfile.chatMode == 3 || targetProfile.chatMode == 4) {
            dataModel = TipMessageDelegate.TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_sentcontent_v1), targetProfile.stageName)
        } else if (targetProfile.chatMode == 5 || targetProfile.chatMode == 6) {
            dataModel = TipMessageDelegate.TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_v1), targetProfile.stageName)

        }
        // Only mode 5 inserts items; mode 6 just sets the tip. Each insert uses insertIndex++, so
        // starting from 0, a share model lands at 0, the info item at 1, and insertIndex ends at
        // 2.
        if (targetProfile.chatMode == 5) {
            var added = false
            val shareMessage = targetProfile.shareMessage
            if (!shareMessage.isNullOrEmpty()) {
                // A parse failure is swallowed and leaves added false, as does any msgType other
                // than 4, so either case falls back to the tip plus the request text.
                try {
                    val shareContent = Gsons.getInstance().fromJson(shareMessage, RequestShareContent::class.java)
                    // message type 4 is a shared recording
                    if (shareContent.msgType == 4) {
                        addShareMessage(shareContent)
                        added = true
                        models.add(insertIndex++, InfoMessageDelegate.InfoMessageModel().apply {
                            messageTime = System.currentTimeMillis()
                            content = targetProfile.requestMessage
                        })
                    }
                } catch (e: Exception) {
                }
            }
            if (!added) {
                // In the shared-recording path the tip is kept in dataModel but is not inserted
                // into models.
                dataModel?.let {
                    models.add(insertIndex++, it)
                }
                addRequestMessage()
            }
        }
        notifyDataChanged()
    }

    /**
     * Every value is read with a safe cast, so a missing or differently typed key gives null, and
     * verified falls back to false.
     */
    private fun addShareMessage(shareContent: RequestShareContent) {
        val model = ShareRecordingBinder.SharedRecordingModel().apply {
            userAvatar = targetProfile.portrait
            senderIMId = targetProfile.targetId
            messageTime = System.currentTimeMillis()
            ownerId = shareContent.content?.get("ownerId") as? String
            ownerName = shareContent.content?.get("ownerName") as? String
            ownerAvatar = shareContent.content?.get("ownerAvatar") as? String
            recordingId = shareContent.content?.get("recordingId") as? String
            recordingCover = shareContent.content?.get("recordingCover") as? String
            recordingName = shareContent.content?.get("recordingName") as? String
            recordingDesc = shareContent.content?.get("recordingDesc") as? String
            ownerVerified = shareContent.content?.get("verified") as? Boolean ?: false
        }
        models.add(insertIndex++, model)
    }

    private fun addRequestMessage() {
        // The request text is shown as a message from the target, carrying the target's id and
        // portrait.
        val textMessage = ChatMessageDelegate.UnsupportedMessageModel().apply {
            messageTime = System.currentTimeMillis()
            text = targetProfile.requestMessage
            userAvatar = targetProfile.portrait
            senderIMId = targetProfile.targetId
        }
        models.add(insertIndex++, textMessage)
    }

    /**
     * 更新用户信息
     */
    override fun onUserInfoUpdated(user: UserInfo?) {
        // Updates for any other user are ignored.
        if (user == null || targetProfile.targetId != user.userId) return
        targetProfile.stageName = user.name
        targetProfile.portrait = user.portraitUri?.toString()
        view?.setTitle(user.name)
        // Rechecks the cache, which fetches the user only if getCachedUser still returns null.
        retryLoad()
        // The tip text is re-formatted with the new name and redrawn.
        dataModel?.let {
            it.formatWith(user.name)
            view?.notifyMessageChanged(dataModel)
        }
        // Every MessageModel in the list is checked, including those after tip or info items.
        val collector = models.mapNotNull { it as? MessageModel }
        for (index in collector) {
            // A target message gets the new portrait only when that portrait starts with its
            // current avatar. For example, a stored "avatar/7" with a new "avatar/7_large" is
            // replaced, while a stored "avatar/9" is left unchanged.
            if (targetProfile.targetId == index.senderIMId && targetProfile.portrait?.startsWith(index.userAvatar ?: "") == true) {
                index.userAvatar = targetProfile.portrait
                view?.notifyMessageChanged(index)
            }
        }
    }
    //endregion initial Data

    override fun updateModel(model: MessageModel?, message: Message?) {
        // The parent runs first, and the avatar and sender name set below override what it
        // assigned.
        super.updateModel(model, message)
        if (model == null || message == null) return
        val user = UserManager.getCurrentUser()
        // With no current user, outgoing messages get an empty avatar and a null name.
        val avatarUrl = user?.avatar ?: ""
        if (isSentByMe(message)) {
            model.userAvatar = avatarUrl
            model.senderName = user?.stageName
        } else {
            model.userAvatar = targetProfile.portrait
            model.senderName = targetProfile.stageName
        }
    }

    override fun deleteMessageAt(position: Int) {
        // The position argument is compared with action-type constants: APPROVE approves the
        // request, REQUEST sends one, and every other value does nothing.
        if (position == ChatMessageContract.ChatMessageView.ACTION_TYPE.APPROVE) {
            // 接受推荐
            approveRequest()
        } else if (position == ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST) {
            // 发起好感
            sendRequest()
        }
    }

    /**
     * 接受推荐
     */
    private fun approveRequest() {
        // Updated optimistically before the call; onFinish rolls back to mode 5 and the APPROVE
        // button when the call did not succeed.
        targetProfile.chatMode = 6
        view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.APPROVED)
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error)
            }

            override fun showError(code: Int, message: String?) {
                message?.let { ToastUtils.show(it) }
            }

            override fun onSuccess(model: EmptyResponse) {
                // Broadcasts the approval with the target id and the conversation-type prefix to
                // CacheManager observers.
                CacheManager.getInstance().emit(ApproveChatRequestEvent(targetProfile.targetId, ChatMessageHelper.conversationTypeToPrefix(conversationType)))
            }

            override fun onFinish() {
                // On success the chat is switched over and the approval text is sent through
                // sendAtMessage with null extra arguments.
                if (isSuccess) {
                    switchToChatMode()
                    // 发送一条已同意的消息
                    val atContent = ResourceUtils.getString(R.string.chatlib_chatbox_request_approvemessage)
                    sendAtMessage(atContent, null, null)
                } else {
                    targetProfile.chatMode = 5
                    view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.APPROVE)
                }
            }
        }
        // The target id is decoded before it is sent, and the response goes through the
        // write-through cache transformer.
        mApi.approveChatMessage(ChatApprove(UserIdCodec.decodeUserId(targetProfile.targetId)))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * 推荐好感
     */
    private fun sendRequest() {
        // Mode 3 marks the request as pending. onFinish then moves to 4 on success or back to 2 on
        // failure, matching the request-sent range in resetPageState.
        targetProfile.chatMode = 3
        view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.MODE_3)
        val subscriber = object : ApiObserver<EmptyResponse>() {
            // Set only in onSuccess, so an error or a destroyed observer leaves it false.
            private var requestSucceeded = false
            override fun onDestroy2() {
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onSuccess(model: EmptyResponse) {
                requestSucceeded = true
            }

            override fun onFinish() {
                // Tracking is recorded on every finish and carries the outcome flag.
                ChatTrackHelper.trackChatRequestSent(mCurrentPageName, buildExtraParams(), requestSucceeded, targetProfile.targetId)
                if (requestSucceeded) {
                    targetProfile.chatMode = 4
                    view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST_REPLY)
                } else {
                    targetProfile.chatMode = 2
                    view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST)
                }
            }
        }
        // Sends targetProfile.targetId as stored, with an empty string as the second argument.
        mApi.requestChatMessage(ChatRequest(targetProfile.targetId, ""))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    //region conversation

    override fun forwardMessages(data: List<Any>, index: Int) {
        // not available
    }

    override fun deleteMessages(data: List<Any>, index: Int) {
        // not available
    }

    /**
     * Accepts a message only with the same conversation type (compared by reference) and the
     * matching peer: the targetId for outgoing messages, the senderUserId for incoming ones. Any
     * other direction is rejected.
     */
    override fun shouldHandleMessage(message: Message?): Boolean {
        return (message != null)
                && message.conversationType === conversationType
                && when (message.messageDirection) {
            Message.MessageDirection.SEND -> targetProfile.targetId == message.targetId
            Message.MessageDirection.RECEIVE -> targetProfile.targetId == message.senderUserId
            else -> false
        }
    }

    override fun buildExtraParams(): MutableMap<String, Any?> {
        // Adds the private group tag to the shared chat-status tracking parameters.
        return ChatTrackHelper.buildChatStatusParams().apply { put("chat_message_group", "private") }
    }
    //endregion

    private fun onTargetIdResolved(decodeUserId: String) {
    }

    private fun onFollowEvent(event: FollowEvent) {
        // Compares the decoded target id with the event's user id. The follow flag changes only
        // when targetUser holds a user, but the view is notified for every matching event.
        if (UserIdCodec.decodeUserId(targetProfile.targetId) == event.userID) {
            if (targetUser?.user != null)
                targetUser?.user?.setIsFollow(event.isFollow)
            view?.notifyMessageChanged(targetUser)
        }
    }
}
