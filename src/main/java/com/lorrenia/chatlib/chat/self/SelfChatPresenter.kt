package com.lorrenia.chatlib.chat.self

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.core.math.MathUtils
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.chat.mentionMe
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
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.contract.ChatContract
import com.lorrenia.chatlib.chat.contract.ChatContract.ChatPresenter as ChatMessagePresenter
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract.ChatMessageView
import com.lorrenia.chatlib.chat.component.UnreadMessageDelegate.UnreadMessageModel
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate.InfoMessageModel
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate.TipMessageModel
import com.lorrenia.chatlib.chat.message.cell.SelfMessageAdapter
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider
import com.lorrenia.chatlib.chat.image.SelfImageMessageBinder
import com.lorrenia.chatlib.chat.image.ImageMessageBinder
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceAdapter
import com.lorrenia.chatlib.chat.message.voice.VoiceAdapter
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder
import com.lorrenia.chatlib.chat.recording.share.SelfRecordingBinder
import com.lorrenia.chatlib.chat.share.CustomShareBinder
import com.lorrenia.chatlib.chat.share.ShareItemProvider
import com.lorrenia.chatlib.chat.share.PostShareCell
import com.lorrenia.chatlib.chat.share.SelfShareItemProvider
import com.lorrenia.chatlib.connection.ConnectionStateAdapter.ConnectionStateModel
import com.lorrenia.chatlib.event.CodeHolder
import com.lorrenia.chatlib.event.ConversationTarget
import com.lorrenia.chatlib.event.DeclineChatRequestEvent
import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.chatlib.event.MessageWrapper
import com.lorrenia.chatlib.network.ApiService
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import com.lorrenia.quasato.user.model.BlockEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.concurrent.TimeUnit

abstract class SelfChatPresenter : ChatMessagePresenter() {

    companion object {
        /**
         * 相同会话相隔多久即可显示时间
         */
        private var messageTimeGap: Long = 1000 * 60 * 2 // 两分钟
        /**
         * 设置一次拉取多少条数据
         */
        private var pageSize = 20
    }

    override fun getViewClass(): Class<*> = ChatContract.ChatView::class.java

    private val logTag: String = this.javaClass.simpleName
    protected val mCurrentPageName: String by lazy { StateManager.getInstance().currentPageName ?: "" }
    protected val mSourceName: String by lazy { StateManager.getInstance().sourceName ?: "" }
    protected val mApi: ApiService by lazy { ChatNetwork.API }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        intent?.apply {
            familyId = getStringExtra("familyId")
            getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")?.let {
                chatTargetProfile = it
            }
        }
        clearMessages()
    }

    override fun onPause3() {
        super.onPause3()
        val targetId = MessageConverter.toTargetIdValue(this.conversationType, this.chatTargetProfile.targetId)
        val type = MessageConverter.toConversationCategory(this.conversationType)
        SMSelfChatHelper.instance.notifyUnreadChanged(targetId, type)
    }

    override fun pauseChat() {
        if (needsRefresh) {
            val messages = models.filter { it !is UnreadMessageModel }
            models.clear()
            models.addAll(messages)
            needsRefresh = false
            notifyViewData()
        }
    }

    /**
     * 订阅事件
     */
    private var subscribed = false
    private fun subscribeEvents() {
        if (subscribed) return
        subscribed = true
        //连接状态变化
        addDisposable(CacheManager.getInstance().get(CodeHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            pageState = it.value
        })

        //收到消息
        addDisposable(CacheManager.getInstance().observe(ObjectHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val message = it.value as Message
            if (filterMessage(message)) {
                appendModel(buildMessageModel(message))
                if (message.mentionMe()) {
                    onMessageReceived(message)
                }
                if (isStarted) {
                    SMSelfChatHelper.instance.pushNotification(message)
                }
                switchToChatMode()
                view?.onConversationsChanged()
            }
        })

        //消息发送状态回调
        addDisposable(CacheManager.getInstance().observe(MessageItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val message = it.message
            if (filterMessage(message)) {
                when (it.position) {
                    1 -> {
                        ToastUtils.showToast(R.string.chatlib_send_message_error_default)
                    }
                    2 -> {
                        ToastUtils.showToast(R.string.chatlib_send_message_error_reject_by_block)
                    }
                    3 -> {
                        ToastUtils.showToast(R.string.chatlib_send_message_error_not_in_group)
                    }
                    4 -> {
                        ToastUtils.showToast(R.string.chatlib_send_message_error_send_over_frequency)
                    }
                    5 -> {
                        ToastUtils.showToast(R.string.chatlib_send_message_error_size_out_of_limit)
                    }
                }
                val trackSource = if (!familyId.isNullOrEmpty()) familyId else chatTargetProfile.familyId
                when (message.sentStatus) {
                    Message.SentStatus.SENT -> ChatTrackHelper.trackChatMessageSent(mCurrentPageName, getExtraParams(), message, true, trackSource, chatTargetProfile.targetId)
                    Message.SentStatus.FAILED -> {
                        ChatTrackHelper.trackChatMessageSent(mCurrentPageName, getExtraParams().apply {
                            set("errorcode", it.sortKey)
                        }, message, false, trackSource, chatTargetProfile.targetId)
                    }
                    else -> {
                    }
                }

                updateMessage(message)
            }
        })

        //收到消息显示状态变化
        addDisposable(CacheManager.getInstance().observe(MessageWrapper::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            view?.notifyMessageChanged(it.message)
        })

        //拉黑
        addDisposable(CacheManager.getInstance().observe(BlockEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.isBlocked) {
                val targetId = UserIdCodec.encodeUserId(it.userID)
                if (TextUtils.equals(targetId, this.chatTargetProfile.targetId)) {
                    val id = MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, targetId)
                    val type = MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE)
                    SMSelfChatHelper.instance.deleteSession(id, type).subscribeQuietly()
                    clearMessages()
                }
            }
        })

        //清除聊天记录
        addDisposable(CacheManager.getInstance().observe(ConversationTarget::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (this.chatTargetProfile.targetId == it.targetId) {
                clearMessages()
            }
        })

        //用户信息更新
        addDisposable(CacheManager.getInstance().observe(UserInfo::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onUserInfoUpdated(it)
        })
    }

    protected abstract fun onUserInfoUpdated(info: UserInfo?)

    /**
     * 聊天的类型
     */
    protected var conversationType: Conversation.ConversationType = Conversation.ConversationType.PRIVATE

    /**
     * 当前Presenter关联的聊天对象，加入聊天界面的时候传入
     */
    protected var chatTargetProfile: ChatTargetProfileBean = ChatTargetProfileBean()

    protected open fun onPostLoad() {}

    private var familyId: String? = null

    protected var needsRefresh = false

    protected val models = ArrayList<Any>()

    private var headerModel: ConnectionStateModel? = null
    /**
     * 当前消息，连接的状态
     */
    private var pageState = 1
        set(value) {
            if (field != value) {
                field = value
                if (headerModel == null) {
                    headerModel = ConnectionStateModel()
                }
                headerModel?.state = value
                if (value == 1) {
                    MainThreadUtils.postDelayed({
                        headerModel = null
                        notifyViewData()
                    }, 2000)
                }
                com.quavarex.lego.c.d(headerModel)
                notifyViewData()
            }
        }

    protected abstract fun filterMessage(message: Message): Boolean

    override fun clearMessages() {
        models.clear()
        insertIndex = 0
        statusModel = null
        resetState()
        updateViewState()
        retryLoad()
        view?.showAtCount(0)
        var unreadCount = 0
        val targetId = MessageConverter.toTargetIdValue(conversationType, this.chatTargetProfile.targetId)
        val type = MessageConverter.toConversationCategory(conversationType)
        addDisposable(SMSelfChatHelper.instance
                .getUnreadCountByTargetId(targetId, type)
                .flatMap {
                    unreadCount = it
                    val limit = MathUtils.clamp(it, pageSize, 200)
                    SMSelfChatHelper.instance.getMessages(targetId, type, Long.MAX_VALUE, limit)
                }
                .map { list -> list.filterNotNull().map { MessageConverter.toRongMessage(it) } }
                .doFinally { SMSelfChatHelper.instance.notifyUnreadChanged(targetId, type) }
                .subscribe({
                    models.clear()
                    val sourceList = ArrayList<Any>(it)
                    var unreadModel: UnreadMessageModel? = null
                    if (unreadCount > 0 && sourceList.isNotEmpty()) {
                        val index = unreadCount.coerceAtMost(sourceList.size)
                        needsRefresh = true
                        unreadModel = UnreadMessageModel(index).apply { update(sourceList[index - 1] as Message) }
                        sourceList.add(index, unreadModel)
                    }
                    view?.showUnread(0)
                    val models = sourceList.reversed().mapNotNull {
                        if (it is Message) buildMessageModel(it) else it as MessageModel
                    }
                    addModels(models, loadMore = false)
                    if (needsRefresh) {
                        view?.showMessageWithScroll(unreadModel, true)
                    } else {
                        view?.scrollToBottom(false)
                    }
                }, {
                    AppLog.error("SelfChatPresenter loadData", it)
                }))
        onPostLoad()
        addDisposable(SMSelfChatHelper.instance.getSessionExtra(targetId, type)
                .subscribe({ content ->
                    view?.showNotice(content)
                }, {
                }))

    }

    override fun loadMessages() {
        val lastMessageId = getLastMessageId()
        if (lastMessageId > 0) {
            val targetId = MessageConverter.toTargetIdValue(conversationType, this.chatTargetProfile.targetId)
            val type = MessageConverter.toConversationCategory(conversationType)
            addDisposable(
                    SMSelfChatHelper.instance
                            .getMessages(targetId, type, lastMessageId, pageSize)
                            .map { list -> list.filterNotNull().map { MessageConverter.toRongMessage(it) } }
                            .subscribe({
                                if (it.isNotEmpty()) {
                                    val models = it.reversed().mapNotNull { buildMessageModel(it) }
                                    addModels(models, true)
                                }
                                view?.setLoadingMore(false)
                            }, {
                                view?.setLoadingMore(false)
                                AppLog.error("SelfChatPresenter loadMore", it)
                            }))
        } else {
            view?.setLoadingMore(false)
        }
    }

    override fun attachView(view: ChatContract.ChatView) {
        super.attachView(view)
        ChatTrackHelper.trackEventWithParams(mCurrentPageName, getExtraParams())
        subscribeEvents()
        pageState = 1
    }

    open fun bindMessage(model: MessageModel?, message: Message?) {
        model?.update(message)
    }

    /******************发送消息****************************/
    override fun setAnonymous(id: String, isAnonymous: Boolean) {

    }

    override fun sendAtMessage(message: String, tags: ArrayList<AtTag>?, source: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        sendMessage(TextMessageSender(chatTargetProfile.targetId, conversationType, message, tags, source))
    }

    override fun sendText(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        sendMessage(ImageMessageSender(chatTargetProfile.targetId, conversationType, url))
    }

    override fun sendGift(path: String, duration: Int) {
        sendMessage(VoiceMessageSender(chatTargetProfile.targetId, conversationType, path, duration))
    }

    override fun sendRecording(chatRecordingBean: ChatRecordingBean) {
        sendMessage(ShareRecordingMessageSender(chatTargetProfile.targetId, conversationType, chatRecordingBean))
    }

    override fun sendShare(chatShareBean: ChatShareBean) {
        sendMessage(SharePostMessageSender(chatTargetProfile.targetId, conversationType, chatShareBean))
    }

    override fun shareChat(chatShareBean: ChatShareBean) {
        sendMessage(CustomShareMessageSender(chatTargetProfile.targetId, conversationType, chatShareBean))
    }

    /**
     * 会话的提示信息
     */
    protected var statusModel: TipMessageModel? = null

    /**
     * 保存会话的附加内容
     */
    override fun sendTextMessage(content: String?) {
        val targetId = MessageConverter.toTargetIdValue(conversationType, chatTargetProfile.targetId)
        val type = MessageConverter.toConversationCategory(conversationType)
        SMSelfChatHelper.instance.updateSessionExtra(targetId, type, content).subscribeQuietly()
    }

    /**
     * 加载更多时插入的位置
     */
    protected var insertIndex = 0
    override fun refreshHistory() {
        CacheManager.getInstance().emit(DeclineChatRequestEvent(chatTargetProfile.targetId, ChatMessageHelper.conversationTypeToPrefix(conversationType)))
        view?.onRetryRequested()
    }

    protected abstract fun resetState()

    protected open fun onMessageReceived(message: Message) {}
    protected fun notifyViewData() {
        val finalViewItems = ArrayList<Any>()
        finalViewItems.addAll(models)
        headerModel?.let {
            finalViewItems.add(0, it)
        }
        view?.showSuggestions(finalViewItems)
    }

    protected fun isSelfMessage(message: Message): Boolean {
        return message.messageDirection == Message.MessageDirection.SEND
    }

    protected abstract fun getExtraParams(): MutableMap<String, Any?>

    protected fun switchToChatMode() {
        if (this.chatTargetProfile.chatMode != 1) {
            this.chatTargetProfile.chatMode = 1
            view?.setSendButtonType(ChatMessageView.ACTION_TYPE.normal())
        }
    }

    protected fun updateViewState() {
        view?.apply {
            val action = when (chatTargetProfile.chatMode) {
                1 -> ChatMessageView.ACTION_TYPE.normal()
                2 -> when (mSourceName) {
                    "chat_list_request" -> ChatMessageView.ACTION_TYPE.retry()
                    else -> ChatMessageView.ACTION_TYPE.connecting()
                }
                3 -> ChatMessageView.ACTION_TYPE.disconnected()
                4 -> ChatMessageView.ACTION_TYPE.retry()
                5 -> ChatMessageView.ACTION_TYPE.loading()
                6 -> ChatMessageView.ACTION_TYPE.empty()
                else -> ChatMessageView.ACTION_TYPE.normal()
            }
            setSendButtonType(action)
        }
    }

    private fun sendMessage(sendModel: BaseMessageSender) {
        SMSelfChatHelper.instance.sendMessage(sendModel)
    }

    private fun buildMessageModel(message: Message?): MessageModel? {
        message ?: return null
        val isMine = isSelfMessage(message)
        val model = when (message.content) {
            is TextMessage -> {
                if (isMine) SelfMessageAdapter.SelfMessageModel() else TextMessageProvider.TextMessageModel()
            }
            is ImageMessage -> {
                if (isMine) SelfImageMessageBinder.SelfImageItem() else ImageMessageBinder.ImageMessageItem()
            }
            is VoiceMessage -> {
                if (isMine) SelfVoiceAdapter.SelfVoiceModel() else VoiceAdapter.VoiceModel()
            }
            is SharePostMessage -> {
                if (isMine) SelfRecordingBinder.SelfRecordingModel() else ShareRecordingBinder.SharedRecordingModel()
            }
            is InviteCollabMessage -> {
                if (isMine) SelfRecordingBinder.SelfRecordingModel() else ShareRecordingBinder.SharedRecordingModel()
            }
            is InformationNotificationMessage -> {
                InfoMessageModel()
            }
            is CustomShareMessage -> {
                if (isMine) ShareItemProvider.ShareModel() else CustomShareBinder.CustomShareModel()
            }
            is PostShareMessage -> {
                if (isMine) SelfShareItemProvider.SelfShareModel() else PostShareCell.PostShareModel()
            }
            else -> if (!isMine) UnsupportedMessageModel() else null
        }
        bindMessage(model, message)
        if (model is InfoMessageModel) {
            if (!model.minAndroidVersion.isNullOrEmpty()) {
                if (DeviceUtils2.compareVersion(DeviceUtils2.getChannel(), model.minAndroidVersion) < 0) {
                    return null
                }
            }
        }
        return model
    }

    private fun getLastMessageTime(): Long {
        for (index in models.size - 1 downTo 1) {
            val item = models[index]
            if (item is MessageModel) {
                return item.messageTime
            }
        }
        return 0L
    }

    private fun getLastMessageId(): Long {
        for (item in models) {
            if (item is MessageModel) {
                return item.messageId.toLong()
            }
        }
        return 0L
    }

    private fun addModels(data: List<MessageModel>?, loadMore: Boolean) {
        if (data.isNullOrEmpty()) return
        val items = ArrayList<Any>()
        var lastTime = if (loadMore) 0L else getLastMessageTime()
        data.forEach {
            if (lastTime == 0L || it.messageTime - lastTime > messageTimeGap) {
                items.add(TimeMessageDelegate.TimeMessageModel(formatTime(it.messageTime)))
            }
            lastTime = it.messageTime
            items.add(it)
        }
        if (loadMore) {
            models.addAll(insertIndex, items)
        } else {
            models.addAll(items)
        }
        notifyViewData()
        Log.d(logTag, "addDataToModels: ${models.size}/$loadMore")
    }

    private fun appendModel(message: MessageModel?) {
        message ?: return
        val lastTime = getLastMessageTime()
        if (lastTime == 0L || message.messageTime - lastTime > messageTimeGap) {
            models.add(TimeMessageDelegate.TimeMessageModel(formatTime(message.messageTime)))
        }
        models.add(message)
        notifyViewData()
    }

    private fun updateMessage(message: Message?) {
        message ?: return
        Log.d(logTag, "message update: ->${message.uId}${message.sentStatus}")
        val found = models.find { it is MessageModel && it.messageId == message.messageId }
        if (found == null) {
            val model = buildMessageModel(message)
            appendModel(model)
            view?.scrollToBottom(true)
        } else {
            Log.d(logTag, "message update find: ->${message.sentStatus}")
            val model = found as MessageModel
            model.update(message)
            view?.notifyMessageChanged(model)
        }
    }

    private fun formatTime(time: Long): String {
        return TimeFormatter.format(time, TimeUnit.MILLISECONDS)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        VoicePlayerManager.getInstance().stop()
    }
}
