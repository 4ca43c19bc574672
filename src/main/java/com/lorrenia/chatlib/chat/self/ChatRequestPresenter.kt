/*
 * Runs a private chat screen with one target user while a chat request is open, keeping that
 * user's details in chatTargetProfile. setIntent fills the profile before the parent sees it, and
 * later user-info updates push the target's name and avatar into the title, the status tip and
 * existing rows. resetState builds the leading rows at insertIndex from chatMode. Send-button
 * actions arrive through deleteMessageAt and start the request or approve calls, each setting a
 * pending chatMode and button before the call and a final one in onFinish.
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
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate
import com.lorrenia.chatlib.chat.profile.UserProfileDelegate
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.model.RequestShareContent
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract.ChatMessageView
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
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class ChatRequestPresenter : SelfChatPresenter() {
    private var targetProfile: UserProfileDelegate.UserProfileModel? = null

    /**
     * Parsing comes first so chatTargetProfile is already filled when the parent's setIntent runs.
     */
    override fun setIntent(intent: Intent?) {
        parseIntent(intent)
        super.setIntent(intent)
    }

    /**
     * A parcelled profile bean replaces chatTargetProfile wholesale; without one, only a non-empty
     * targetId extra is copied into the existing profile.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent != null) {
            val bean = intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
            val isRequestMode = intent.getBooleanExtra("chatRequestModel", false)
            if (null != bean) {
                chatTargetProfile = bean
            } else {
                val targetId = intent.getStringExtra("targetId")
                if (!TextUtils.isEmpty(targetId)) {
                    chatTargetProfile.targetId = targetId
                }
            }
            if (isRequestMode && !chatTargetProfile.targetId.isNullOrEmpty()) {
                handleTargetId(UserIdCodec.decodeUserId(chatTargetProfile.targetId))
            }
        }
        // This lookup runs even for a null intent, so a cached name and avatar for the target are
        // applied at once through onUserInfoUpdated.
        val chatInfoRepository = ChatInfoRepository.getInstance()
        val userInfo = chatInfoRepository.getUserInfo(chatTargetProfile.targetId)
        if (null != userInfo) {
            onUserInfoUpdated(userInfo)
        }
    }

    /**
     * The follow listener reads chatTargetProfile when each event arrives, and compares the
     * event's userID with the decoded target id, not the raw one.
     */
    init {
        // Fixed to PRIVATE; filterMessage drops messages of any other conversation type.
        conversationType = Conversation.ConversationType.PRIVATE
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java)
                .subscribe { followEvent ->
                    if (UserIdCodec.decodeUserId(chatTargetProfile.targetId) == followEvent.userID) {
                        targetProfile?.user?.setIsFollow(followEvent.isFollow)
                        view?.notifyMessageChanged(targetProfile)
                    }
                })
    }

    /**
     * Opens the target's profile screen with the current chatTargetProfile.
     */
    override fun attachActivity(sourceActivity: Activity) {
        ChatUserProfileActivity.start(sourceActivity, chatTargetProfile)
    }

    /**
     * Drops targetProfile before the parent clears its rows.
     */
    override fun clearMessages() {
        targetProfile = null
        super.clearMessages()
    }

    private fun handleTargetId(targetId: String) {
    }

    /**
     * Fetches the IM user only when the repository has no cached entry; a successful fetch calls
     * back here and fetches again only if the cache still has none.
     */
    override fun retryLoad() {
        if (ChatInfoRepository.getInstance().getCachedUser(chatTargetProfile.targetId) == null) { // 请求IM用户
            requestUserInfo()
        }
    }

    /**
     * Finish and error callbacks do nothing; a non-null result only re-checks the cache through
     * retryLoad.
     */
    private fun requestUserInfo() {
        val observer = object : ApiObserver<ChatUserBean>() {
            override fun onSuccess(t: ChatUserBean?) {
                if (t != null) {
                    retryLoad()
                }
            }

            override fun onDestroy2() {

            }

            override fun onFinish() {

            }

            override fun showError(code: Int, message: String) {

            }
        }
        // The fetch uses the decoded id; an empty decoded id skips the request.
        val userId = UserIdCodec.decodeUserId(chatTargetProfile.targetId)
        if (userId.isNotEmpty()) {
            ChatInfoRepository.getInstance().fetchUser(userId).subscribe(observer)
            addDisposable(observer.disposable)
        }
    }

    /**
     * statusModel comes from chatMode: 2, 3 or 4 use the sent-request text, 5 or 6 the
     * received-request text, and any other mode leaves it null. Only mode 5 inserts rows, and
     * notifyViewData runs in every mode.
     */
    override fun resetState() {
        statusModel = null
        when (chatTargetProfile.chatMode) {
            2, 3, 4 -> {
                statusModel = TipMessageDelegate.TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_sentcontent_v1), chatTargetProfile.stageName)
            }
            5, 6 -> {
                statusModel = TipMessageDelegate.TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_v1), chatTargetProfile.stageName)
            }
        }

        // In mode 5, a share payload that parses with msg_type 4 gives a recording card plus an
        // info row with the request text and no tip; anything else, including JSON that
        // runCatching catches, falls back to the tip and a request bubble. For example, with
        // insertIndex 0 a recording share puts the card at 0 and the info row at 1, leaving
        // insertIndex at 2.
        if (chatTargetProfile.chatMode == 5) {
            var handledShareRequest = false
            if (chatTargetProfile.shareMessage.isNullOrEmpty().not()) {
                runCatching {
                    val shareContent = Gsons.getGson().fromJson(chatTargetProfile.shareMessage, RequestShareContent::class.java)
                    if (shareContent.msgType == RequestShareContent.MSG_TYPE_RECORDING) { // 内容可解，是分享消息
                        addShareMessage(shareContent)

                        // The inner runCatching keeps a failure here from skipping
                        // handledShareRequest, so the card stays without the fallback rows.
                        runCatching {
                            val model = InfoMessageDelegate.InfoMessageModel()
                            model.messageTime = System.currentTimeMillis()
                            model.content = chatTargetProfile.requestMessage
                            models.add(insertIndex, model)
                            insertIndex++
                        }
                        handledShareRequest = true
                    }
                }
            }
            // In mode 5 statusModel was just set above, so the tip goes in ahead of the request
            // bubble.
            if (!handledShareRequest) {
                statusModel?.let {
                    models.add(insertIndex, it)
                    insertIndex++
                }
                addRequestMessage()
            }
        }
        notifyViewData()
    }

    /**
     * Copies recording fields out of the untyped content map; a missing key or a value of another
     * type gives null, and verified falls back to false. The card is shown as sent by the target
     * at the current time.
     */
    private fun addShareMessage(shareContent: RequestShareContent) {
        val shareModel = ShareRecordingBinder.SharedRecordingModel()
        shareModel.userAvatar = chatTargetProfile.portrait
        shareModel.senderIMId = chatTargetProfile.targetId
        shareModel.messageTime = System.currentTimeMillis()
        shareModel.ownerId = shareContent.content?.get("ownerId") as? String
        shareModel.ownerName = shareContent.content?.get("ownerName") as? String
        shareModel.ownerAvatar = shareContent.content?.get("ownerAvatar") as? String
        shareModel.recordingId = shareContent.content?.get("recordingId") as? String
        shareModel.recordingCover = shareContent.content?.get("recordingCover") as? String
        shareModel.recordingName = shareContent.content?.get("recordingName") as? String
        shareModel.recordingDesc = shareContent.content?.get("recordingDesc") as? String
        shareModel.ownerVerified = shareContent.content?.get("verified") as? Boolean ?: false
        models.add(insertIndex, shareModel)
        insertIndex++
    }

    /**
     * Shows the request text as an unsupported-message row from the target, stamped with the
     * current time.
     */
    private fun addRequestMessage() {
        val requestMessage = ChatMessageDelegate.UnsupportedMessageModel()
        requestMessage.messageTime = System.currentTimeMillis()
        requestMessage.text = chatTargetProfile.requestMessage
        requestMessage.userAvatar = chatTargetProfile.portrait
        requestMessage.senderIMId = chatTargetProfile.targetId
        models.add(insertIndex, requestMessage)
        insertIndex++
    }

    /**
     * Info for any other user is ignored. The stored portrait becomes empty when the URI is null,
     * and each target-sent row whose avatar differs, by case-sensitive comparison, is updated and
     * redrawn one by one.
     */
    override fun onUserInfoUpdated(info: UserInfo?) {
        if (info != null && chatTargetProfile.targetId == info.userId) {
            chatTargetProfile.stageName = info.name
            chatTargetProfile.portrait = info.portraitUri?.toString() ?: ""
            view?.setTitle(info.name)
            retryLoad()
            statusModel?.let {
                it.formatWith(info.name)
                view?.notifyMessageChanged(statusModel)
            }
            // Walks every MessageModel row; rows of other types are skipped.
            models.filter { ((it as? MessageModel) != null) }.forEach {
                (it as MessageModel).let { messageModel ->
                    if (chatTargetProfile.targetId == messageModel.senderIMId && !chatTargetProfile.portrait.equals(messageModel.userAvatar, false)) {
                        messageModel.userAvatar = chatTargetProfile.portrait
                        view?.notifyMessageChanged(messageModel)
                    }
                }
            }
        }
    }

    /**
     * After the parent binds the message, the avatar and sender name are overwritten: the current
     * user's for own messages (avatar empty when there is no user), otherwise the target's from
     * chatTargetProfile.
     */
    override fun bindMessage(model: MessageModel?, message: Message?) {
        super.bindMessage(model, message)
        if (message != null && model != null) {
            val user = UserManager.getCurrentUser()
            val userAvatar = user?.avatar ?: ""
            if (isSelfMessage(message)) {
                model.userAvatar = userAvatar
                model.senderName = user?.stageName
            } else {
                model.userAvatar = chatTargetProfile.portrait
                model.senderName = chatTargetProfile.stageName
            }
        }
    }

    override fun forwardMessages(messages: List<Any>, index: Int) {
    }

    override fun deleteMessages(messages: List<Any>, index: Int) {
    }

    /**
     * The index is compared with send-button action types: the approve action starts approval, the
     * request action sends a request, and any other value does nothing.
     */
    override fun deleteMessageAt(index: Int) {
        when (index) {
            ChatMessageView.ACTION_TYPE.approveAction() -> {
                approveChatRequest()
            }
            ChatMessageView.ACTION_TYPE.requestAction() -> {
                sendChatRequest()
            }
        }
    }

    /**
     * Sets chatMode 6 and the approving button first. onSuccess emits ApproveChatRequestEvent with
     * the target id and conversation prefix; onFinish then switches to chat mode and sends the
     * approval text, or on any unsuccessful finish restores mode 5 and the approve button.
     */
    private fun approveChatRequest() {
        chatTargetProfile.chatMode = 6
        view?.setSendButtonType(ChatMessageView.ACTION_TYPE.approvingAction())
        val observe = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                CacheManager.getInstance().emit(ApproveChatRequestEvent(chatTargetProfile.targetId, ChatMessageHelper.conversationTypeToPrefix(conversationType)))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error)
            }

            override fun onFinish() {
                if (this.isSuccess) {
                    switchToChatMode()
                    val approveMessage = ResourceUtils.getString(R.string.chatlib_chatbox_request_approvemessage)
                    sendAtMessage(approveMessage, null, null)
                } else {
                    chatTargetProfile.chatMode = 5
                    view?.setSendButtonType(ChatMessageView.ACTION_TYPE.approveAction())
                }
            }

            override fun showError(code: Int, message: String?) {
                message?.let {
                    ToastUtils.showToast(it)
                }
            }
        }
        // Approval sends the decoded user id, while sendChatRequest sends targetId as stored.
        mApi.approveChatMessage(ChatApprove(UserIdCodec.decodeUserId(chatTargetProfile.targetId))).compose(RxCache.getWriteThroughTransformer()).subscribe(observe)
        addDisposable(observe.disposable)
    }

    /**
     * Mode goes to 3 with the requesting button, then to 4 with the requested button if onSuccess
     * ran, or back to 2 with the request button otherwise; tracking records the outcome either
     * way.
     */
    private fun sendChatRequest() {
        chatTargetProfile.chatMode = 3
        view?.setSendButtonType(ChatMessageView.ACTION_TYPE.requestingAction())
        val observe = object : ApiObserver<EmptyResponse>() {
            // Set only in onSuccess and read in onFinish to choose the final mode and the tracked
            // result.
            private var success = false

            override fun onSuccess(model: EmptyResponse) {
                success = true
            }

            override fun onDestroy2() {

            }

            override fun onFinish() {
                ChatTrackHelper.trackChatRequestSent(
                    mCurrentPageName,
                    getExtraParams(),
                    success,
                    chatTargetProfile.targetId
                )
                if (success) {
                    chatTargetProfile.chatMode = 4
                    view?.setSendButtonType(ChatMessageView.ACTION_TYPE.requestedAction())
                } else {
                    chatTargetProfile.chatMode = 2
                    view?.setSendButtonType(ChatMessageView.ACTION_TYPE.requestAction())
                }
            }

            override fun showError(code: Int, message: String) {
            }
        }
        mApi.requestChatMessage(ChatRequest(chatTargetProfile.targetId, "")).compose(RxCache.getWriteThroughTransformer()).subscribe(observe)
        addDisposable(observe.disposable)
    }

    /**
     * Keeps only messages with the target: outgoing ones addressed to it and incoming ones sent by
     * it; any other direction is rejected.
     */
    override fun filterMessage(message: Message): Boolean {
        return when {
            message == null -> false
            message.conversationType != this.conversationType -> false
            else -> when (message.messageDirection) {
                Message.MessageDirection.SEND -> chatTargetProfile.targetId == message.targetId
                Message.MessageDirection.RECEIVE -> chatTargetProfile.targetId == message.senderUserId
                else -> false
            }
        }
    }

    /**
     * Adds the private group tag to the shared chat status params; sendChatRequest passes these to
     * tracking.
     */
    override fun getExtraParams(): MutableMap<String, Any?> {
        return ChatTrackHelper.buildChatStatusParams().apply {
            put("chat_message_group", "private")
        }
    }
}
