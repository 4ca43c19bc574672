/*
 * Drives a chat screen: it loads the conversation history, merges live messages into one display
 * list, and pushes that list to the view. The list in `models` is kept oldest first. It mixes
 * message models with time headers and at most one unread divider, and a connection-state header
 * is prepended only on the copy handed to the view. `attachView` subscribes once to the app event
 * streams (new messages, send results, blocks, clears, user info). `setIntent` and several of
 * those events call `clearMessages`, which empties the list and reloads the newest page.
 * Subclasses decide which messages belong to this conversation and supply tracking parameters.
 */
package com.lorrenia.chatlib.chat.self

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.quavarex.lego.c
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.bean.sender.BaseMessageSender
import com.lorrenia.chatlib.bean.sender.CustomShareMessageSender
import com.lorrenia.chatlib.bean.sender.ImageMessageSender
import com.lorrenia.chatlib.bean.sender.SharePostMessageSender
import com.lorrenia.chatlib.bean.sender.ShareRecordingMessageSender
import com.lorrenia.chatlib.bean.sender.TextMessageSender
import com.lorrenia.chatlib.bean.sender.VoiceMessageSender
import com.lorrenia.chatlib.chat.mentionMe
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.component.UnreadMessageDelegate.UnreadMessageModel
import com.lorrenia.chatlib.chat.message.cell.SelfMessageAdapter
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider.TextMessageModel
import com.lorrenia.chatlib.chat.image.ImageMessageBinder.ImageMessageItem
import com.lorrenia.chatlib.chat.image.SelfImageMessageBinder
import com.lorrenia.chatlib.chat.recording.share.SelfRecordingBinder.SelfRecordingModel as SelfSharedRecordingModel
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder.SharedRecordingModel
import com.lorrenia.chatlib.chat.share.CustomShareBinder.CustomShareModel
import com.lorrenia.chatlib.chat.share.PostShareCell.PostShareModel
import com.lorrenia.chatlib.chat.share.ShareItemProvider.ShareModel
import com.lorrenia.chatlib.chat.share.SelfShareItemProvider.SelfShareModel
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate.InfoMessageModel
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate.TimeMessageModel
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate.TipMessageModel
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceAdapter.SelfVoiceModel
import com.lorrenia.chatlib.chat.message.voice.VoiceAdapter.VoiceModel
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.contract.ChatContract
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract
import com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel
import com.lorrenia.chatlib.event.CodeHolder
import com.lorrenia.chatlib.event.ConversationTarget
import com.lorrenia.chatlib.event.DeclineChatRequestEvent
import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.chatlib.event.MessageWrapper
import com.lorrenia.chatlib.network.ApiService
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import com.lorrenia.quasato.user.model.BlockEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

abstract class ChatPresenter : ChatContract.ChatPresenter() {
    protected val mCurrentPageName: String by lazy {
        StateManager.getInstance().currentPageName ?: ""
    }
    protected val mSourceName: String by lazy {
        StateManager.getInstance().sourceName ?: ""
    }
    protected val mApi: ApiService by lazy {
        ChatNetwork.API
    }
    /**
     * Position in `models` where older pages from `loadMessages` are inserted; `clearMessages`
     * resets it to 0, and no shown code moves it elsewhere.
     */
    protected var insertIndex = 0
    private var familyId: String? = null
    private var headerModel: ConnectionStateModel? = null
    protected var conversationType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE
    /**
     * Cleared whenever the conversation is reloaded.
     */
    protected var dataModel: TipMessageModel? = null
    private val tag = this::class.java.simpleName
    /**
     * Guards `registerEvents` so repeated `attachView` calls do not add duplicate subscriptions.
     */
    private var subscribed = false

    /**
     * True while an unread divider sits in `models`; `pauseChat` uses it to strip the divider
     * once.
     */
    protected var needsFilter = false

    /**
     * Display list kept oldest first. It holds message models, time headers and the unread
     * divider, but never the connection header.
     */
    protected val models = arrayListOf<Any>()
    protected var targetProfile: ChatTargetProfileBean = ChatTargetProfileBean()
    /**
     * Last connection state seen; starts at 1, so a first reported state of 1 changes nothing.
     */
    private var chatMode = 1

    override fun getViewClass(): Class<*> {
        return ChatContract.ChatView::class.java
    }

    /**
     * Scans backwards from the end and returns the time of the newest message model. The loop
     * stops at index 1, so index 0 is never examined. It returns 0 when nothing is found, and
     * callers treat 0 as "add a time header".
     */
    private fun getLastMessageTime(): Long {
        for (index in models.size - 1 downTo 1) {
            val model = models[index]
            if (model is MessageModel) {
                return model.messageTime
            }
        }
        return 0
    }

    /**
     * Returns the id of the first message model in the list, which is the oldest one shown because
     * the list is oldest first. `loadMessages` uses it as the anchor for fetching older history; 0
     * means the list has no message.
     */
    private fun getLastMessageId(): Int {
        return ((models.find { it is MessageModel }) as? MessageModel)?.messageId ?: 0
    }

    /**
     * The extras must be read before `clearMessages`, because the reload queries by
     * `targetProfile.targetId`. When no profile extra is present, the previous profile is kept.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        intent?.let {
            familyId = it.getStringExtra("familyId")
            it.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")?.let { targetProfile = it }
        }
        clearMessages()
    }

    /**
     * Removes the "unread below" divider the first time the chat is paused after a load, then
     * refreshes the view.
     */
    override fun pauseChat() {
        if (needsFilter) {
            val list = models.filter { it !is UnreadMessageModel }
            models.clear()
            models.addAll(list)
            needsFilter = false
            notifyDataChanged()
        }
    }

    override fun onResume4() {
        super.onResume4()
        ChatManager.getInstance().clearUnreadStatus(conversationType, targetProfile.targetId)
    }

    /**
     * Each subscription observes on the main thread, so `models` is only changed there.
     */
    private fun registerEvents() {
        if (subscribed) return
        subscribed = true

        // 连接状态变更
        addDisposable(CacheManager.getInstance().get(CodeHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateConnectionState(it.value)
        })

        // 接收消息
        addDisposable(CacheManager.getInstance().observe(ObjectHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {

            // Cast without a check: every `ObjectHolder` value on this stream is assumed to be a
            // `Message`.
            val message = it.value as Message
            // Only messages the subclass accepts are shown. A null result from `toMessageModel`
            // skips the append but still runs the read, mode and callback steps below.
            if (shouldHandleMessage(message)) {
                toMessageModel(message)?.let { it1 ->
                    addModel(it1)
                }

                // 检测 mention 消息
                if (message.mentionMe()) {
                    onMessageReceived(message)
                }

                // Messages arriving while the screen is not resumed are left unread.
                if (isResumed()) {
                    ChatManager.getInstance().setMessageRead(message, null)
                }
                // Any incoming message puts a request-style conversation back into normal chat
                // mode.
                switchToChatMode()
                view?.onConversationsChanged()
            }

        })

        // 消息状态更新
        addDisposable(CacheManager.getInstance().observe(MessageItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            val message = event.message
            if (shouldHandleMessage(message)) {
                // `position` carries a send-error kind: 1 to 5 each show a specific toast, and any
                // other value shows nothing.
                when (event.position) {
                    1 -> {
                        ToastUtils.show(R.string.chatlib_send_message_error_default)
                    }
                    2 -> {
                        ToastUtils.show(R.string.chatlib_send_message_error_reject_by_block)
                    }
                    3 -> {
                        ToastUtils.show(R.string.chatlib_send_message_error_not_in_group)
                    }
                    4 -> {
                        ToastUtils.show(R.string.chatlib_send_message_error_send_over_frequency)
                    }
                    5 -> {
                        ToastUtils.show(R.string.chatlib_send_message_error_size_out_of_limit)
                    }
                }

                //Send message track
                val slastFamilyId = if (familyId.isNullOrEmpty()) {
                    targetProfile.familyId
                } else {
                    this.familyId
                }
                when (message.sentStatus) {
                    Message.SentStatus.SENT -> {
                        ChatTrackHelper.trackChatMessageSent(mCurrentPageName, buildExtraParams(), message, true, slastFamilyId, targetProfile.targetId)
                    }
                    Message.SentStatus.FAILED -> {
                        val params = buildExtraParams()
                        // On failure, `sortKey` is reported as the error code.
                        params["errorcode"] = event.sortKey
                        ChatTrackHelper.trackChatMessageSent(mCurrentPageName, params, message, false, slastFamilyId, targetProfile.targetId)
                    }
                    else -> {}
                }
                // Updates the matching model in place, or appends the message if it is not listed
                // yet.
                updateMessage(message)
            }
        })

        // 消息模型变更
        addDisposable(CacheManager.getInstance().observe(MessageWrapper::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            view?.notifyMessageChanged(it.message)
        })

        // 屏蔽用户
        addDisposable(CacheManager.getInstance().observe(BlockEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.isBlocked) {
                // Block events carry a raw user id, so it is encoded before comparing with the
                // target id. On a match, the private conversation is removed and the screen
                // reloads.
                val userId = UserIdCodec.encodeUserId(it.userID)
                if (TextUtils.equals(userId, targetProfile.targetId)) {
                    ChatManager.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId, null)
                    clearMessages()
                }
            }
        })

        // 清除聊天记录
        addDisposable(CacheManager.getInstance().observe(ConversationTarget::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Reloads only when the cleared conversation is the one on screen.
            if (targetProfile.targetId == it.targetId) {
                clearMessages()
            }
        })

        // 用户信息
        addDisposable(CacheManager.getInstance().observe(UserInfo::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onUserInfoUpdated(it)
        })
    }

    /**
     * Filters incoming and updated messages down to the current conversation.
     */
    protected abstract fun shouldHandleMessage(message: Message?): Boolean
    protected abstract fun resetPageState()
    protected abstract fun buildExtraParams(): MutableMap<String, Any?>
    protected open fun onMessageReceived(message: Message) {}
    protected abstract fun onUserInfoUpdated(userInfo: UserInfo?)

    override fun setAnonymous(id: String, anonymous: Boolean) {
    }

    /**
     * Resets all local list state before querying, so late results from an earlier load are
     * appended to an empty list.
     */
    override fun clearMessages() {
        models.clear()
        insertIndex = 0
        dataModel = null
        resetPageState()
        updateChatModeView()
        retryLoad()
        view?.showAtCount(0)
        ChatManager.getInstance().getConversationUnreadCount(conversationType, targetProfile.targetId, object : ChatManager.ChatCallback<Int>() {
            override fun onSuccess(p0: Int?) {
                // The unread count is capped at 200. The first page loads max(unread, 20) messages
                // starting from -1, so that all unread messages fit; for example, 35 unread loads
                // 35 and 3 unread loads 20.
                val unreadCount = min(200, p0 ?: 0)

                ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, -1, max(unreadCount, maxLoadCount), object : ChatManager.ChatCallback<List<Message>>() {
                    override fun onSuccess(data: List<Message>) {

                        var unreadModel: UnreadMessageModel? = null
                        // History arrives newest first. It is copied into a mutable `Any` list so
                        // the divider can be inserted among the messages.
                        data.map { it as Any }.toMutableList().let { dataList ->
                            // 判断是否需要插入“以下为未读消息”
                            if (!CollectionUtils.isNullOrEmpty(dataList)) {
                                if (unreadCount > 0 && dataList.isNotEmpty()) {
                                    // Index min(unread, size) places the divider right after the
                                    // unread messages in newest-first order. For example, 5 unread
                                    // out of 20 puts it at index 5, and it takes its data from the
                                    // oldest unread message at index 4. After the reverse below,
                                    // it sits just above the five newest. This local shadows the
                                    // field, which stays 0.
                                    val insertIndex = min(unreadCount, dataList.size)
                                    // 以下为未读消息
                                    needsFilter = true
                                    unreadModel = UnreadMessageModel(insertIndex)
                                    unreadModel!!.update(dataList[insertIndex - 1] as Message)
                                    dataList.add(insertIndex, unreadModel!!)
                                }

                                // Non-Message entries are cast to `MessageModel`, so this depends
                                // on the divider model being a `MessageModel`. Messages that map
                                // to null are dropped.
                                val models = dataList.mapNotNull {
                                    if (it is Message) toMessageModel(it) else it as MessageModel
                                }.toMutableList()
                                // Reversed to oldest first before being appended.
                                models.reverse()
                                view?.showUnread(0)
                                addDataToModels(models, false)
                                // With a divider, the view scrolls to it; otherwise it jumps to
                                // the bottom without animation.
                                if (needsFilter) {
                                    view?.showMessageWithScroll(unreadModel, true)
                                } else {
                                    view?.scrollToBottom(false)
                                }
                            }

                        }

                    }

                    override fun onError(code: RongIMClient.ErrorCode) {
                    }
                })
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
            }
        })

        // Clears unread status and restores any saved draft text, independently of the history
        // load above.
        clearUnread()
        ChatManager.getInstance().getTextMessageDraft(conversationType, targetProfile.targetId, object : ChatManager.ChatCallback<String>() {
            override fun onSuccess(p0: String?) {
                view?.showNotice(p0)

            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
            }
        })

    }

    protected open fun clearUnread() {
        ChatManager.getInstance().clearUnreadStatus(conversationType, targetProfile.targetId)
    }

    /**
     * Fetches up to 20 messages older than the oldest one shown. They are reversed to oldest first
     * and inserted at `insertIndex`. Every path ends the loading indicator, including the case
     * where no anchor message exists yet.
     */
    override fun loadMessages() {
        val lastMessageId = getLastMessageId()
        if (lastMessageId > 0) {
            ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, lastMessageId, maxLoadCount, object : ChatManager.ChatCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>) {
                    if (!CollectionUtils.isNullOrEmpty(messages)) {
                        Collections.reverse(messages)
                        addDataToModels(messages.mapNotNull {
                            toMessageModel(it)
                        }, true)
                    }
                    view?.setLoadingMore(false)
                }

                override fun onError(p0: RongIMClient.ErrorCode) {
                    view?.setLoadingMore(false)
                }
            })
        } else {
            view?.setLoadingMore(false)
        }
    }

    override fun attachView(view: ChatContract.ChatView) {
        super.attachView(view)
        // Tracks the page view on each attach, but events are subscribed only on the first.
        ChatTrackHelper.trackEventWithParams(mCurrentPageName, buildExtraParams());
        registerEvents()
    }

    /**
     * Empty text is ignored.
     */
    override fun sendAtMessage(text: String, atList: ArrayList<AtTag>?, mentionedInfo: String?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        val msg = TextMessageSender(targetProfile.targetId, conversationType, text, atList, mentionedInfo)
        sendMessage(msg)
    }

    override fun sendText(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        sendMessage(ImageMessageSender(targetProfile.targetId, conversationType, text))
    }

    override fun sendGift(file: String, durationInSeconds: Int) {
        sendMessage(VoiceMessageSender(targetProfile.targetId, conversationType, file, durationInSeconds))
    }

    override fun sendRecording(chatRecordingModel: ChatRecordingBean) {
        sendMessage(ShareRecordingMessageSender(targetProfile.targetId, conversationType, chatRecordingModel))
    }

    override fun sendShare(data: ChatShareBean) {
        sendMessage(SharePostMessageSender(targetProfile.targetId, conversationType, data))
    }

    override fun shareChat(data: ChatShareBean) {
        sendMessage(CustomShareMessageSender(targetProfile.targetId, conversationType, data))
    }

    /**
     * Saves the input as a draft for this conversation rather than sending it.
     */
    override fun sendTextMessage(text: String?) {
        ChatManager.getInstance().saveTextDraft(conversationType, targetProfile.targetId, text)
    }

    /**
     * Acts only when the state changes. The header model is created lazily and shown at the top.
     * When the state becomes 1, the header stays visible for 2000 ms and is then dropped.
     */
    private fun updateConnectionState(mode: Int) {
        if (chatMode != mode) {
            chatMode = mode
            if (headerModel == null) {
                headerModel = ConnectionStateModel()
            }
            headerModel?.state = chatMode
            if (chatMode == 1) {
                MainThreadUtils.postDelayed({
                    headerModel = null
                    notifyDataChanged()
                }, 2000)
            }
            c.d(headerModel)
            notifyDataChanged()
        }
    }

    private fun sendMessage(msg: BaseMessageSender) {
        ChatManager.getInstance().sendMessage2(msg)
    }

    /**
     * Chooses a model by content type and direction. Unknown content is dropped when sent by this
     * user and shown as unsupported when received. Information notices whose minimum version is
     * above the value from `DeviceUtils.getChannel()` are hidden by returning null.
     */
    private fun toMessageModel(data: Message?): MessageModel? {
        if (data == null) return null
        val isSentByMe = isSentByMe(data)
        val message = data.content
        val model: MessageModel? = when (message) {
            is TextMessage -> {
                if (isSentByMe) {
                    SelfMessageAdapter.SelfMessageModel()
                } else {
                    TextMessageModel()
                }
            }
            is ImageMessage -> {
                if (isSentByMe) {
                    SelfImageMessageBinder.SelfImageItem()
                } else {
                    ImageMessageItem()
                }
            }
            is VoiceMessage -> {
                if (isSentByMe) {
                    SelfVoiceModel()
                } else {
                    VoiceModel()
                }
            }
            is SharePostMessage -> {
                if (isSentByMe) {
                    SelfSharedRecordingModel()
                } else {
                    SharedRecordingModel()
                }
            }
            is InviteCollabMessage -> {
                if (isSentByMe) {
                    SelfSharedRecordingModel()
                } else {
                    SharedRecordingModel()
                }
            }
            is InformationNotificationMessage -> {
                InfoMessageModel()
            }
            is CustomShareMessage -> {
                if (isSentByMe) {
                    ShareModel()
                } else {
                    CustomShareModel()
                }
            }
            is PostShareMessage -> {
                if (isSentByMe) {
                    SelfShareModel()
                } else {
                    PostShareModel()
                }
            }
            else -> {
                if (isSentByMe) null else UnsupportedMessageModel()
            }
        }

        // The model is filled from the message before the version check, because
        // `minAndroidVersion` comes from that update.
        updateModel(model, data)

        if (model is InfoMessageModel) {
            // 根据版本号决定是否显示
            val minAndroidVersion = model.minAndroidVersion
            if (!minAndroidVersion.isNullOrEmpty() && DeviceUtils.compareVersion(DeviceUtils.getChannel(), minAndroidVersion) < 0) {
                return null
            }
        }
        return model
    }

    /**
     * Subclasses may override this to add data; the base call does nothing when the model or
     * message is null.
     */
    open fun updateModel(model: MessageModel?, data: Message?) {
        if (data != null) model?.update(data)
    }

    /**
     * Adds a time header before each message that is more than 2 minutes after the previous one.
     * For example, a last shown message at 1,000,000 ms followed by new ones at 1,100,000 and
     * 1,300,000 ms gets a header only before the second (gaps of 100,000 and 200,000 ms). When
     * loading more, `lastTime` starts at 0, so the older page always opens with a header.
     */
    private fun addDataToModels(data: List<MessageModel>, isLoadMore: Boolean) {

        if (data.isEmpty()) {
            return
        }

        val updateData = arrayListOf<Any>()
        var lastTime: Long = if (!isLoadMore) getLastMessageTime() else 0

        for (model in data) {
            if (lastTime == 0L || model.messageTime - lastTime > timeGapMillis) {
                updateData.add(TimeMessageModel(formatTime(model.messageTime)))
            }
            lastTime = model.messageTime
            updateData.add(model)
        }
        // Older pages go in at `insertIndex`; the first load appends after anything already
        // present.
        if (isLoadMore) {
            this.models.addAll(insertIndex, updateData)
        } else {
            this.models.addAll(updateData)
        }
        notifyDataChanged()
        Log.d(tag, "addDataToModels: ${models.size}/$isLoadMore")
    }

    /**
     * Appends one live message, with a time header if it is the first message or more than 2
     * minutes newer than the last one.
     */
    private fun addModel(item: MessageModel?) {
        if (item == null) {
            return
        }
        val lastTime = getLastMessageTime()
        if (lastTime == 0L || item.messageTime - lastTime > timeGapMillis) {
            models.add(TimeMessageModel(formatTime(item.messageTime)))
        }
        models.add(item)
        notifyDataChanged()
    }

    private fun updateMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        Log.d(tag, "message update: ->" + msg.uId + msg.sentStatus)
        // Matches by messageId. An unseen message, such as one this user just sent, is appended
        // and scrolled to. A known one is updated in place and only that cell is refreshed.
        val item = models.firstOrNull { it is MessageModel && it.messageId == msg.messageId }
        if (item == null) {
            addModel(toMessageModel(msg))
            view?.scrollToBottom(true)
        } else {
            Log.d(tag, "message update find: ->" + msg.sentStatus)
            (item as MessageModel).update(msg)
            view?.notifyMessageChanged(item)
        }
    }

    /**
     * The change is one-way and happens only once; later calls do nothing while the mode is
     * already 1.
     */
    protected fun switchToChatMode() {
        if (targetProfile.chatMode != 1) {
            targetProfile.chatMode = 1
            view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.CHAT)
        }

    }

    /**
     * Maps the profile's chat mode to a send-button type. Mode 2 shows a reply button when the
     * page was opened from the request list. Unknown modes fall back to chat.
     */
    protected fun updateChatModeView() {
        view?.let {
            it.setSendButtonType(when (targetProfile.chatMode) {
                1 -> ChatMessageContract.ChatMessageView.ACTION_TYPE.CHAT
                2 -> if ("chat_list_request" == mSourceName) ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST_REPLY else ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST
                3 -> ChatMessageContract.ChatMessageView.ACTION_TYPE.MODE_3
                4 -> ChatMessageContract.ChatMessageView.ACTION_TYPE.REQUEST_REPLY
                5 -> ChatMessageContract.ChatMessageView.ACTION_TYPE.MODE_5
                6 -> ChatMessageContract.ChatMessageView.ACTION_TYPE.MODE_6
                else -> ChatMessageContract.ChatMessageView.ACTION_TYPE.CHAT
            })
        }
    }

    override fun refreshHistory() {
        // Emits a decline event for this target, keyed by the conversation-type prefix, then asks
        // the view to retry.
        CacheManager.getInstance().emit(DeclineChatRequestEvent(targetProfile.targetId, ChatMessageHelper.conversationTypeToPrefix(conversationType)))
        view?.onRetryRequested()
    }

    /**
     * Sends the view a fresh copy each time, with the connection header prepended. The header
     * therefore never shifts the indexes used in `models`.
     */
    protected fun notifyDataChanged() {
        val dataModels = arrayListOf<Any>()
        dataModels.addAll(models)
        if (headerModel != null) {
            dataModels.add(0, headerModel!!)
        }
        view?.showSuggestions(dataModels)
    }

    protected fun isSentByMe(message: Message): Boolean {
        return message.messageDirection == Message.MessageDirection.SEND
    }

    private fun formatTime(timestamp: Long): String {
        return TimeFormatter.format(timestamp, TimeUnit.MILLISECONDS)
    }

    /**
     * Stops any voice playback when the view detaches.
     */
    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        VoicePlayerManager.getInstance().stop()
    }

    companion object {
        /**
         * Gap of 120,000 ms (2 minutes) above which a time header is inserted.
         */
        private var timeGapMillis = 1000 * 60 * 2L
        /**
         * Page size for history loads, and the minimum size of the first load.
         */
        private var maxLoadCount = 20
    }

}
