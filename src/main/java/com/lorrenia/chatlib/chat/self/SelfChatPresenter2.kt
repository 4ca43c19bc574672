/*
 * Drives a message-selection chat screen: it reads the conversation type and target from an
 * Intent, loads pages of messages through SMSelfChatHelper, turns them into view models
 * interleaved with time headers, and tracks which ones the user selects. Loads build their target
 * id and category from conversationType and targetProfile, which only handleIntent sets, so a load
 * issued before setIntent uses a null type and an empty profile. deleteSelected appends the newest
 * page and clearSelection prepends the page before the oldest loaded message; both pass each
 * Message through createMessageModel and fillSenderInfo, then addMessages, which inserts into the
 * shared models list and pushes a copy to the view. Selection lives apart from models in
 * selectedModels, and getSelectedList converts it into ChatSelectBean objects.
 */
package com.lorrenia.chatlib.chat.self

import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.message.cell.SelectOtherAdapter.SelectOtherModel
import com.lorrenia.chatlib.chat.message.cell.SelectSelfAdapter.SelectSelfModel
import com.lorrenia.chatlib.chat.image.SelectImageBinder.SelectImageModel
import com.lorrenia.chatlib.chat.image.SelfImageBinder.SelfImageModel
import com.lorrenia.chatlib.chat.recording.share.SelectRecordingBinder.SelectRecordingModel as ReceivedRecordingModel
import com.lorrenia.chatlib.chat.recording.share.SelfSelectRecordingBinder.SelfSelectRecordingModel as SentRecordingModel
import com.lorrenia.chatlib.chat.share.CustomShareSelectCell.CustomShareModel
import com.lorrenia.chatlib.chat.share.PostShareBinder.PostShareModel
import com.lorrenia.chatlib.chat.share.SelectSelfRecordingAdapter.SelectSelfRecordingModel
import com.lorrenia.chatlib.chat.share.SelfRecordingAdapter.SelfRecordingModel
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate.InfoMessageModel
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate.TimeMessageModel
import com.lorrenia.chatlib.chat.message.voice.SelectVoiceItemBinder.VoiceModel as SelectVoiceModel
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceItemBinder.SelfVoiceModel
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.chat.presenter.SelectMessageContract
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.toConversationType
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Collections
import java.util.concurrent.TimeUnit

class SelfChatPresenter2 : SelectMessageContract.SelectMessagePresenter() {
    /**
     * Stays null until handleIntent parses an intent; every load and fillSenderInfo branch on it,
     * and a repeat intent with the same parsed type leaves the target untouched.
     */
    private var conversationType: ConversationType? = null
    /**
     * Starts as an empty bean; handleIntent either swaps in the bean from the intent or writes the
     * target id into this one, and setTargetInfo and updateSenderProfile fill its name and
     * portrait in place.
     */
    private var targetProfile: ChatTargetProfileBean = ChatTargetProfileBean()
    /**
     * Holds TimeMessageModel headers and MessageModel entries in display order, oldest first,
     * since older pages are inserted at index 0 and newer ones appended.
     */
    private val models = ArrayList<Any>()
    /**
     * Selection size seen on the previous toggleSelect call, kept only to detect when the count
     * crosses 20.
     */
    private var selectedCount = 0
    private val selectedModels: MutableList<SelectMessageModel> = mutableListOf()

    /**
     * Mirrors the model's isSelected flag into selectedModels without duplicates, then asks the
     * view to refresh only when the count moves onto or off 20: going from 19 to 20 or from 20 to
     * 19 triggers refreshSelection, while 5 to 6 does not.
     */
    override fun toggleSelect(message: SelectMessageModel) {
        if (message.isSelected) {
            if (!selectedModels.contains(message)) {
                selectedModels.add(message)
            }
        } else {
            selectedModels.remove(message)
        }
        val size = selectedModels.size
        if (selectedCount < 20 && size == 20) {
            view?.refreshSelection()
        } else if (size < 20 && selectedCount == 20) {
            view?.refreshSelection()
        }
        selectedCount = size
    }

    /**
     * Converts the selected models in the order they were selected; mapNotNull drops nothing,
     * because toSelectBean never returns null.
     */
    override fun getSelectedList(): List<ChatSelectBean> {
        return selectedModels.mapNotNull {
            it.toSelectBean()
        }
    }

    /**
     * True while fewer than 20 models are selected, the same limit toggleSelect watches.
     */
    override fun isEditing(): Boolean {
        return selectedModels.size < 20
    }

    // msgType: 0 text, 1 image, 2 voice, 3 recording share, 4 custom/post share
    private fun SelectMessageModel.toSelectBean(): ChatSelectBean {
        // Fills the shared fields first, then type and payload by concrete class; a model matching
        // no branch keeps only the shared fields. msgTime is in seconds, so a messageTime of
        // 1700000000123 ms becomes 1700000000, and chatType is 1 only when isGroup is true, 0 when
        // false or null. Media branches carry a URL and set needUpload; text and share branches
        // carry text or an id in msg instead.
        val bean = ChatSelectBean()
        bean.targetId = targetId
        bean.sender = senderId
        bean.msgTime = (messageTime / 1000).toInt()
        bean.chatType = if (isGroup ?: false) 1 else 0
        when (this) {
            is SelectOtherModel -> {
                bean.msgType = 0
                bean.msg = content
            }
            is SelectSelfModel -> {
                bean.msgType = 0
                bean.msg = content
            }
            is SelectImageModel -> {
                bean.msgType = 1
                bean.msgUrl = mediaUrl
                bean.needUpload = true
            }
            is SelectImageModel -> {
                bean.msgType = 1
                bean.msgUrl = mediaUrl.toString()
                bean.needUpload = true
            }
            is SelfImageModel -> {
                bean.msgType = 1
                bean.msgUrl = remoteUri.toString()
                bean.needUpload = true
            }
            is SelectVoiceModel -> {
                bean.msgType = 2
                bean.msgUrl = uri.toString()
                bean.needUpload = true
            }
            is SelfVoiceModel -> {
                bean.msgType = 2
                bean.msgUrl = uri.toString()
                bean.needUpload = true
            }
            is ReceivedRecordingModel -> {
                bean.msgType = 3
                bean.msg = recordingId
            }
            is SentRecordingModel -> {
                bean.msgType = 3
                bean.msg = recordingId
            }
            is CustomShareModel -> {
                bean.msgType = 4
                bean.msg = shareId
            }
            is SelfRecordingModel -> {
                bean.msgType = 4
                bean.msg = shareId
            }
            is PostShareModel -> {
                bean.msgType = 4
                bean.msg = shareId
            }
            is SelectSelfRecordingModel -> {
                bean.msgType = 4
                bean.msg = shareId
            }
        }
        return bean
    }

    /**
     * Pages in up to 20 messages anchored at the oldest loaded message id and prepends them.
     * setSelectAll(false) is sent after a successful load, after an error, and when nothing is
     * loaded yet (firstMessageId is 0), so the view receives it on every path.
     */
    override fun clearSelection() {
        val firstMessageId = this.firstMessageId()
        if (firstMessageId > 0) {
            // Null entries are filtered out before each MissiveEntity is converted to a Rong
            // Message.
            addDisposable(
                SMSelfChatHelper.instance.getMessages(
                    MessageConverter.toTargetIdValue(conversationType, targetProfile.targetId),
                    MessageConverter.toConversationCategory(conversationType),
                    firstMessageId.toLong(),
                    20
                )
                    .map { LoadMoreMapper.apply(it.filterNotNull()) }
                    .subscribe(Consumer<List<Message>> { back ->
                        if (!CollectionUtils2.isNullOrEmpty(back)) {
                            // Reverses the page in place before building models, so the helper's
                            // order is flipped before addMessages prepends it as one block; the
                            // list is the fresh one built by LoadMoreMapper.
                            Collections.reverse(back)
                            // Messages that createMessageModel turns into null are dropped, so a
                            // page can shrink, and an empty result makes addMessages return
                            // without notifying the view.
                            back.mapNotNull {
                                createMessageModel(it)
                            }.also {
                                addMessages(it, true)
                            }
                        }
                        view?.setSelectAll(false)
                    }, Consumer {
                        view?.setSelectAll(false)
                        AppLog.error("SelfChatPresenter loadMore", it)
                    })
            )
        } else {
            view?.setSelectAll(false)
        }
    }

    /**
     * handleIntent runs before super.setIntent, so conversationType and targetProfile are already
     * updated when the base class receives the intent.
     */
    override fun setIntent(intent: Intent?) {
        handleIntent(intent)
        super.setIntent(intent)
    }

    /**
     * Leaves state alone for a null intent or when the parsed type equals the current one.
     * Otherwise the PRIVATE branch takes the target from the profile extra or the targetId extra
     * and refreshes names from cached UserInfo, while every other type looks up a cached Group and
     * hands it to setTargetInfo.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val newType = parseConversationType(intent)
        if (newType == conversationType) {
            return
        }
        conversationType = newType
        if (conversationType === ConversationType.PRIVATE) {
            // The targetId string extra is read only when no profile parcel is present, because
            // also returns the non-null bean and short-circuits the elvis; an empty string leaves
            // the previous id in place.
            intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")?.also {
                targetProfile = it
            } ?: intent.getStringExtra("targetId")?.also {
                if (!TextUtils.isEmpty(it)) {
                    targetProfile.targetId = it
                }
            }
            // Uses whatever the repository returns for the id; updateSenderProfile applies it only
            // when its userId matches the current target.
            val userInfo = ChatInfoRepository.getInstance().getUserInfo(targetProfile.targetId)
            userInfo?.also {
                updateSenderProfile(userInfo)
            }
        } else {
            val targetId = intent.getStringExtra("targetId") ?: ""
            // A profile parcel replaces the field first, and setTargetInfo then overwrites its id
            // and name from the group or from targetId.
            intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
                ?.also {
                    targetProfile = it
                }
            val group = ChatInfoRepository.getInstance().getGroup(targetId)
            // targetId is an empty string here if the extra is absent, as the parameter is
            // declared non-null.
            setTargetInfo(targetId, targetProfile, group)
        }
    }

    /**
     * Applies only to the current private target: copies name and portrait into targetProfile,
     * shows the name as title, then refreshes avatars on messages that are already loaded.
     */
    private fun updateSenderProfile(user: UserInfo?) {
        if (user == null || targetProfile.targetId != user.userId) {
            return
        }
        targetProfile.apply {
            stageName = user.name
            portrait = user.portraitUri?.toString()
        }
        view?.showTitle(user.name)

        // Every loaded MessageModel is scanned. TimeMessageModels and other entries are
        // skipped.
        models.filter { it is MessageModel }
            .map { it as MessageModel }
            .filter {
                // A message from the target is updated only when the new portrait starts with its
                // current avatar, with a null avatar treated as empty so it always matches: avatar
                // "a.png" against portrait "a.png?v=2" matches, "b.png" does not; a null portrait
                // changes nothing.
                targetProfile.targetId == it.senderIMId && targetProfile.portrait?.startsWith(it.userAvatar ?: "") == true
            }.forEach {
                it.userAvatar = targetProfile.portrait
            }
    }

    /**
     * Mutates the bean it receives, which handleIntent passes as the targetProfile field. Without
     * a group, the raw targetId serves as both id and display name; the title falls back to
     * targetId when stageName is null.
     */
    private fun setTargetInfo(targetId: String, targetProfile: ChatTargetProfileBean?, group: Group?) {
        targetProfile ?: return
        if (group == null) {
            targetProfile.targetId = targetId
            targetProfile.stageName = targetId
        } else {
            targetProfile.targetId = group.id
            targetProfile.stageName = group.name
            targetProfile.portrait = group.portraitUri?.toString()
        }
        view?.showTitle(targetProfile.stageName ?: targetId)
    }

    /**
     * Skips time headers; because older pages are prepended, this is the oldest loaded message,
     * and 0 means nothing is loaded.
     */
    private fun firstMessageId(): Int {
        return models.firstNotNullOfOrNull { it as? MessageModel }?.messageId ?: 0
    }

    /**
     * Same conversion as LoadDataMapper, used on the load-more path.
     */
    private object LoadMoreMapper : Function<List<MissiveEntity>, List<Message>> {
        override fun apply(t: List<MissiveEntity>): List<Message> {
            return t.map { MessageConverter.toRongMessage(it) }
        }
    }

    /**
     * Interleaves the batch with time headers and inserts it at the top or the bottom of models.
     * Prepended batches always open with a header because lastTimestamp starts at 0; appended
     * batches continue from the last loaded message time.
     */
    private fun addMessages(messages: List<MessageModel>, isTop: Boolean) {
        if (messages.isEmpty()) {
            return
        }
        val newModels = mutableListOf<Any>()
        var lastTimestamp = 0L
        if (!isTop) {
            lastTimestamp = findLastMessageTime()
        }
        messages.forEach {
            // A header goes before a message when there is no reference time or it is more than
            // 120000 ms after the previous one: after 100000, a message at 190000 (90 s) gets
            // none, and one at 340000 (150 s later) gets a header.
            if (lastTimestamp == 0L || it.messageTime - lastTimestamp > 2 * 60 * 1000) {
                newModels.add(TimeMessageModel(formatTime(it.messageTime)))
            }
            newModels.add(it)

            lastTimestamp = it.messageTime
        }
        if (isTop) {
            models.addAll(0, newModels)
        } else {
            models.addAll(newModels)
        }
        // The view gets a full copy after every insertion; only appends switch the delete action
        // off.
        notifyMessagesChanged()
        if (!isTop) {
            view?.setDeleteEnabled(false)
        }
    }

    /**
     * Walks backwards from the last index down to index 1 and returns the time of the first
     * MessageModel found; an empty or header-only list yields 0, which makes addMessages open the
     * batch with a header.
     */
    private fun findLastMessageTime(): Long {
        for (index in models.size - 1 downTo 1) {
            val model = models[index]
            if (model is MessageModel) {
                return model.messageTime
            }
        }
        return 0
    }

    /**
     * The view receives a new ArrayList holding the same entries, so later inserts into models do
     * not change the list it already holds.
     */
    private fun notifyMessagesChanged() {
        ArrayList<Any>().apply {
            addAll(models)
        }.also {
            view?.showMessageList(it)
        }
    }

    /**
     * A missing intent or chatType extra means PRIVATE. A string Integer.valueOf cannot parse,
     * such as "abc" or " 2", falls back to 0.toConversationType(), while "2" gives
     * 2.toConversationType().
     */
    private fun parseConversationType(intent: Intent?): ConversationType? {
        val chatTypeString = intent?.getStringExtra("chatType") ?: return ConversationType.PRIVATE
        val chatType: Int
        try {
            chatType = Integer.valueOf(chatTypeString)
        } catch (e: NumberFormatException) {
            return 0.toConversationType()
        } catch (e: Throwable) {
            return 0.toConversationType()
        }
        return chatType.toConversationType()
    }

    /**
     * Direction decides both which model class is built and whose profile fills the sender fields.
     */
    private fun isSentByMe(message: Message): Boolean {
        return message.messageDirection === Message.MessageDirection.SEND
    }

    private fun formatTime(time: Long): String {
        return TimeFormatter.format(time, TimeUnit.MILLISECONDS)
    }

    /**
     * Picks a model class by content type, with separate classes for sent and received. Returns
     * null for a null message, for an unrecognised type sent by this user, and for a hidden info
     * message; callers use mapNotNull, so null means the message is not shown.
     */
    private fun createMessageModel(message: Message?): MessageModel? {
        if (message == null) {
            return null
        }
        val isSelf = isSentByMe(message)
        val content = message.content
        val model = when (content) {
            is TextMessage -> {
                if (isSelf) SelectSelfModel() else SelectOtherModel()
            }
            is ImageMessage -> {
                if (isSelf) SelfImageModel() else SelectImageModel()
            }
            is VoiceMessage -> {
                if (isSelf) SelfVoiceModel() else SelectVoiceModel()
            }
            is SharePostMessage -> {
                if (isSelf) SentRecordingModel() else ReceivedRecordingModel()
            }
            is InviteCollabMessage -> {
                if (isSelf) SentRecordingModel() else ReceivedRecordingModel()
            }
            is InformationNotificationMessage -> {
                InfoMessageModel()
            }
            is CustomShareMessage -> {
                if (isSelf) SelfRecordingModel() else CustomShareModel()
            }
            is PostShareMessage -> {
                if (isSelf) SelectSelfRecordingModel() else PostShareModel()
            }
            else -> {
                if (isSelf) null else UnsupportedMessageModel()
            }
        }
        fillSenderInfo(model, message)
        if (model is InfoMessageModel) {
            model.minAndroidVersion?.let {
                // Hidden when DeviceUtils2.compareVersion ranks getChannel() below the required
                // minimum; a null or empty minimum keeps the message.
                if (it.isNotEmpty() && DeviceUtils2.compareVersion(DeviceUtils2.getChannel(), it) < 0) {
                    return null
                }
            }
        }
        return model
    }

    /**
     * model.update runs first, even with a null message, and the fields assigned after it take
     * precedence. Sent messages in both branches take avatar, stage name and id from
     * UserManager.currentUser, with an empty avatar when none is set. Received group messages read
     * the sender from the repository cache and keep earlier values when it has no entry; received
     * private messages use targetProfile. Sender ids, and in private chats the target id, go
     * through UserIdCodec.decodeUserId.
     */
    private fun fillSenderInfo(model: MessageModel?, message: Message?) {
        model?.update(message)
        if (conversationType === ConversationType.GROUP) {
            if (message == null || model == null) {
                return
            }

            model.isGroup = true
            var avatar: String? = ""
            val me = UserManager.currentUser
            if (me?.avatar != null) {
                avatar = me.avatar
            }
            if (isSentByMe(message)) {
                model.userAvatar = avatar
                model.senderName = me?.stageName
                model.senderId = me?.userID
            } else {
                val senderId = message.senderUserId
                ChatInfoRepository.getInstance().getUserInfo(senderId)?.also {
                    model.userAvatar = it.portraitUri?.toString()
                    model.senderName = it.name
                }
                model.senderId = UserIdCodec.decodeUserId(senderId)
            }
        } else {
            if (message == null || model == null) {
                return
            }
            model.isGroup = false
            val me = UserManager.currentUser
            var avatar: String? = ""
            if (me?.avatar != null) {
                avatar = me.avatar
            }

            if (isSentByMe(message)) {
                model.userAvatar = avatar
                model.senderName = me?.stageName
                model.senderId = me?.userID
            } else {
                model.userAvatar = targetProfile.portrait
                model.senderName = targetProfile.stageName
                val senderUserId = message.senderUserId
                model.senderId = UserIdCodec.decodeUserId(senderUserId)
            }
            // A null targetId is decoded as an empty string.
            val targetId = model.targetId ?: ""
            model.targetId = UserIdCodec.decodeUserId(targetId)
        }
    }

    /**
     * Loads up to 20 messages, passing -1 where clearSelection passes the oldest loaded id,
     * reverses them and appends the models at the bottom through addMessages, which also disables
     * the delete action; failures only reach LoadDataErrorConsumer's log.
     */
    override fun deleteSelected() {
        addDisposable(SMSelfChatHelper.instance.getMessages(
            MessageConverter.toTargetIdValue(conversationType, targetProfile.targetId),
            MessageConverter.toConversationCategory(conversationType),
            (-1).toLong(),
            20
        )
            .map { LoadDataMapper.apply(it.filterNotNull()) }
            .subscribe(Consumer<List<Message?>> { back ->
                val messages = back.toMutableList()
                if (!CollectionUtils2.isNullOrEmpty(messages)) {
                    messages.reverse()
                    messages.mapNotNull {
                        createMessageModel(it)
                    }.also {
                        addMessages(it,false)
                    }
                }
            }, LoadDataErrorConsumer))
    }

    private object LoadDataMapper : Function<List<MissiveEntity>, List<Message>> {
        override fun apply(t: List<MissiveEntity>): List<Message> {
            return t.map { MessageConverter.toRongMessage(it) }
        }
    }

    /**
     * Logs the failure and leaves models and the view unchanged.
     */
    private object LoadDataErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLog.error("SelfChatPresenter loadData", t)
        }
    }

    companion object Holder
}
