/*
 * Builds the row list for a private or group chat screen, fetching Rong IM history through
 * ChatManager and turning each Message into a display model with sender name and avatar filled in.
 * setIntent runs applyIntent first, which sets conversationType and targetProfile; until then
 * conversationType is null and messages are bound as non-group. History callbacks reverse each
 * batch, pass every Message through createModel and bindSenderInfo, then hand the batch to
 * addMessages, which inserts time headers and pushes a copy of models to the view. Selection lives
 * in selectedModels with a limit of 20, and toSelectBean turns picked models into ChatSelectBean
 * objects for the server.
 */
package com.lorrenia.chatlib.chat.self

import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.image.SelectImageBinder.SelectImageModel
import com.lorrenia.chatlib.chat.image.SelfImageBinder.SelfImageModel
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate.InfoMessageModel
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate.TimeMessageModel
import com.lorrenia.chatlib.chat.share.CustomShareSelectCell.CustomShareModel
import com.lorrenia.chatlib.chat.share.SelfRecordingAdapter.SelfRecordingModel
import com.lorrenia.chatlib.chat.share.PostShareBinder.PostShareModel
import com.lorrenia.chatlib.chat.share.SelectSelfRecordingAdapter.SelectSelfRecordingModel
import com.lorrenia.chatlib.chat.recording.share.SelectRecordingBinder.SelectRecordingModel as OtherSharePostModel
import com.lorrenia.chatlib.chat.recording.share.SelfSelectRecordingBinder.SelfSelectRecordingModel as SelfSharePostModel
import com.lorrenia.chatlib.chat.message.cell.SelectOtherAdapter.SelectOtherModel
import com.lorrenia.chatlib.chat.message.cell.SelectSelfAdapter.SelectSelfModel
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.message.voice.SelectVoiceItemBinder.VoiceModel as OtherVoiceModel
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceItemBinder.SelfVoiceModel
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.chat.presenter.SelectMessageContract
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.toConversationType
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean
import com.lorrenia.quasato.user.UserManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * IM State: 私聊和群聊的管理类。
 */
class ChatMessagePresenter : SelectMessageContract.SelectMessagePresenter() {
    /**
     * Rows in display order, oldest first: MessageModel entries mixed with TimeMessageModel
     * headers; the view only ever gets copies.
     */
    private val models: ArrayList<Any> = ArrayList()

    //已经选择的消息列表
    private val selectedModels: MutableList<SelectMessageModel> = ArrayList()
    /**
     * Null until the first intent; applyIntent compares the new type with this one and skips all
     * profile work when they match.
     */
    private var conversationType: ConversationType? = null
    companion object {
    }

    /**
     * Selection size after the previous toggle, kept so toggleSelect can tell when the count
     * crosses the limit of 20.
     */
    private var selectedCount: Int = 0
    //聊天对象的资料
    private var targetProfile: ChatTargetProfileBean = ChatTargetProfileBean()


    /**
     * Skips leading time headers and returns the id of the earliest message, or 0 when no message
     * is loaded, which clearSelection reads as nothing older to request.
     */
    private fun firstMessageId(): Int {
        return models.find { it is MessageModel }?.let { (it as MessageModel).messageId } ?: 0
    }

    /**
     * Walks backwards to find the newest message time; 0 when none is found, which makes
     * addMessages begin the batch with a time header.
     */
    private fun lastMessageTime(): Long {
        for (i in models.size - 1 downTo 1) {
            val model = models[i]
            if (model is MessageModel) {
                return model.messageTime
            }
        }
        return 0L
    }

    /**
     * Adds or removes by the model's own isSelected flag and never adds the same model twice. The
     * view refreshes only when the count crosses 20, so going 19 to 20 or 20 to 19 refreshes,
     * while 5 to 6 does not.
     */
    override fun toggleSelect(message: SelectMessageModel) {
        if (message.isSelected) {
            if (!selectedModels.contains(message))
                selectedModels.add(message)
        } else {
            selectedModels.remove(message)
        }
        val count = selectedModels.size
        if (selectedCount < 20 && count == 20) {
            view?.refreshSelection()
        } else if (count < 20 && selectedCount == 20) {
            view?.refreshSelection()
        }
        selectedCount = count
    }

    /**
     * Beans come out in the order the models were selected.
     */
    override fun getSelectedList(): MutableList<ChatSelectBean> {
        val result = selectedModels.map { toSelectBean(it) }.filterNotNull().toMutableList()
        return result
    }

    /**
     * True while fewer than 20 messages are selected.
     */
    override fun isEditing(): Boolean {
        return selectedModels.size < 20
    }

    //对象转服务器对象
    private fun toSelectBean(model: SelectMessageModel): ChatSelectBean {
        val bean = ChatSelectBean()
        bean.targetId = model.targetId
        bean.sender = model.senderId
        bean.msgTime = (model.messageTime / 1000).toInt()
        bean.chatType = if (model.isGroup == true) 1 else 0
        if (model is SelectOtherModel) {
            bean.msgType = 0
            bean.msg = model.content
        } else if (model is SelectSelfModel) {
            bean.msgType = 0
            bean.msg = model.content
        } else if (model is SelectImageModel) {
            bean.msgType = 1
            bean.msgUrl = model.mediaUrl
            bean.needUpload = true
        } else if (model is SelectImageModel) {
            bean.msgType = 1
            bean.msgUrl = model.mediaUrl.toString()
            bean.needUpload = true
        } else if (model is SelfImageModel) {
            bean.msgType = 1
            bean.msgUrl = model.remoteUri.toString()
            bean.needUpload = true
        } else if (model is OtherVoiceModel) {
            bean.msgType = 2
            bean.msgUrl = model.uri.toString()
            bean.needUpload = true
        } else if (model is SelfVoiceModel) {
            bean.msgType = 2
            bean.msgUrl = model.uri.toString()
            bean.needUpload = true
        } else if (model is OtherSharePostModel) {
            bean.msgType = 3
            bean.msg = model.recordingId
        } else if (model is SelfSharePostModel) {
            bean.msgType = 3
            bean.msg = model.recordingId
        } else if (model is CustomShareModel) {
            bean.msgType = 4
            bean.msg = model.shareId
        } else if (model is SelfRecordingModel) {
            bean.msgType = 4
            bean.msg = model.shareId
        } else if (model is PostShareModel) {
            bean.msgType = 4
            bean.msg = model.shareId
        } else if (model is SelectSelfRecordingModel) {
            bean.msgType = 4
            bean.msg = model.shareId
        }
        return bean
    }

    /**
     * Private chats take the profile from the parcelable extra, or else copy the targetId extra
     * onto the current profile, then apply any cached user info. Group chats look up the group and
     * let applyTarget fill the profile and title.
     */
    private fun applyIntent(intent: Intent?) {
        if (intent == null) return
        val conversationType = getConversationType(intent)
        if (conversationType != this.conversationType) {
            this.conversationType = conversationType
            if (this.conversationType == ConversationType.PRIVATE) {
                val targetId = intent.getStringExtra("targetId")
                val bean = intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
                if (bean != null) {
                    targetProfile = bean
                } else if (!TextUtils.isEmpty(targetId)) {
                    targetProfile.targetId = targetId
                }
                // Null when the repository has nothing for this id; the title is then not set
                // here.
                val userInfo = ChatInfoRepository.getInstance().getUserInfo(targetProfile.targetId)
                if (userInfo != null) updateUserInfo(userInfo)
            } else {
                val targetId = intent.getStringExtra("targetId") ?: ""
                val bean = intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
                if (bean != null) {
                    targetProfile = bean
                }
                // A null group makes applyTarget show the raw target id as the title.
                val group = ChatInfoRepository.getInstance().getGroup(targetId)
                applyTarget(targetId, targetProfile, group)
            }
        }
    }

    /**
     * Info for any user other than the current target is ignored. Name and portrait go into
     * targetProfile, the title is refreshed, and loaded messages from the target get the new
     * portrait.
     */
    private fun updateUserInfo(userInfo: UserInfo?) {
        if (userInfo == null || targetProfile.targetId != userInfo.userId) return
        targetProfile.stageName = userInfo.name
        targetProfile.portrait = userInfo.portraitUri?.toString()
        view?.showTitle(userInfo.name)
        // Only MessageModel entries are checked; time headers are skipped.
        models.filter { it is MessageModel }.forEach {
            val model = it as MessageModel
            // Only messages sent by the target whose current avatar text is contained in the new
            // portrait string are changed.
            if (targetProfile.targetId == model.senderIMId && targetProfile.portrait?.contains(model.userAvatar ?: "") == true) {
                model.userAvatar = targetProfile.portrait
            }
        }
    }

    /**
     * Writes into the bean it is given, which is targetProfile itself, so later bindSenderInfo
     * calls see the group name and portrait.
     */
    private fun applyTarget(targetId: String, profileBean: ChatTargetProfileBean?, group: Group?) {
        if (profileBean == null) return
        if (group == null) {
            profileBean.targetId = targetId
            profileBean.stageName = targetId
        } else {
            profileBean.targetId = group.id
            profileBean.stageName = group.name
            profileBean.portrait = group.portraitUri?.toString()
        }
        view?.showTitle(profileBean.stageName ?: targetId)
    }

    /**
     * Expects the list oldest first. at0 true prepends an older batch and false appends a newer
     * one. A header goes before a message when there is no previous time or the gap exceeds 2
     * minutes (120000 ms). For example, times of 10:00, 10:01 and 10:05 get headers before 10:00
     * and 10:05. A prepended batch starts with lastTime 0, so it always opens with a header.
     */
    private fun addMessages(list: MutableList<MessageModel>, at0: Boolean) {
        if (list.isEmpty()) return
        val newList = arrayListOf<Any>()
        var lastTime: Long = if (at0) {
            0
        } else {
            lastMessageTime()
        }
        for (item in list) {
            if (lastTime == 0L || (item.messageTime - lastTime) > 2 * 60 * 1000) {
                newList.add(TimeMessageModel(formatTime(item.messageTime)))
            }
            lastTime = item.messageTime
            newList.add(item)
        }
        if (at0) {
            models.addAll(0, newList)
        } else {
            models.addAll(newList)
        }
        refreshView()
        if (!at0) {
            // Only an appended batch turns the view's delete action off.
            view?.setDeleteEnabled(false)
        }
    }

    /**
     * The view gets a snapshot, so later changes to models reach it only through the next
     * refreshView.
     */
    private fun refreshView() {
        val tempList = ArrayList(models)
        view?.showMessageList(tempList)
    }

    /**
     * chatType arrives as a string extra and is parsed to an int, so "1" maps through
     * toConversationType. A non-numeric value falls back to type 0, and a missing extra or a null
     * intent gives PRIVATE.
     */
    private fun getConversationType(intent: Intent?): ConversationType {
        if (intent != null) {
            val typeIndex = intent.getStringExtra("chatType")
            if (typeIndex != null) {
                val type = try {
                    typeIndex.toInt()
                } catch (ignore: NumberFormatException) {
                    return 0.toConversationType()
                } catch (e: Throwable) {
                    return 0.toConversationType()
                }
                return type.toConversationType()
            }
            return ConversationType.PRIVATE
        } else {
            return ConversationType.PRIVATE
        }
    }

    private fun isOutgoing(message: Message?): Boolean {
        return message?.messageDirection == Message.MessageDirection.SEND
    }

    private fun formatTime(time: Long): String {
        return TimeFormatter.format(time, TimeUnit.MILLISECONDS)
    }

    /**
     * The model class depends on the content class and on direction. SharePostMessage and
     * InviteCollabMessage share the same models. Unknown content becomes UnsupportedMessageModel
     * when incoming and null when outgoing. An info message with a minAndroidVersion is dropped
     * when DeviceUtils2.compareVersion of the channel against that version is negative.
     */
    private fun createModel(message: Message?): MessageModel? {
        if (message == null) return null
        val isOutgoing = isOutgoing(message)
        val messageModel = when (message.content) {
            is TextMessage -> if (isOutgoing) SelectSelfModel() else SelectOtherModel()
            is ImageMessage -> if (isOutgoing) SelfImageModel() else SelectImageModel()
            is VoiceMessage -> if (isOutgoing) SelfVoiceModel() else OtherVoiceModel()
            is SharePostMessage -> if (isOutgoing) SelfSharePostModel() else OtherSharePostModel()
            is InviteCollabMessage -> if (isOutgoing) SelfSharePostModel() else OtherSharePostModel()
            is InformationNotificationMessage -> InfoMessageModel()
            is CustomShareMessage -> if (isOutgoing) SelfRecordingModel() else CustomShareModel()
            is PostShareMessage -> if (isOutgoing) SelectSelfRecordingModel() else PostShareModel()
            else -> if (isOutgoing) null else UnsupportedMessageModel()
        }
        // Runs before the null result is returned and accepts a null model.
        bindSenderInfo(messageModel, message)
        if (messageModel is InfoMessageModel) {
            val androidVersion = messageModel.minAndroidVersion
            if (!androidVersion.isNullOrEmpty()) {
                val appChannel = DeviceUtils2.getChannel()
                val i = DeviceUtils2.compareVersion(appChannel, androidVersion)
                if (i < 0)
                    return null
            }
        }
        return messageModel
    }

    /**
     * update copies the message fields first, and the sender fields are then overwritten. Outgoing
     * messages use the current user. In groups, incoming senders come from the repository cache;
     * in private chats they come from targetProfile. Sender ids are decoded with UserIdCodec.
     * targetId is decoded only in the private branch.
     */
    private fun bindSenderInfo(model: MessageModel?, message: Message?) {
        model?.update(message)
        if (conversationType == ConversationType.GROUP) {
            if (message == null || model == null) return
            model.isGroup = true
            val currentUser = UserManager.getCurrentUser()
            val currentAvatar = currentUser?.avatar ?: ""
            if (isOutgoing(message)) {
                model.userAvatar = currentAvatar
                model.senderName = currentUser?.stageName
                model.senderId = currentUser?.userID
            } else {
                val senderId = message.senderUserId
                // When the sender is not cached, avatar and name keep whatever update set.
                val userInfo = ChatInfoRepository.getInstance().getUserInfo(senderId)
                if (userInfo != null) {
                    model.userAvatar = userInfo?.portraitUri?.toString()
                    model.senderName = userInfo.name
                }
                model.senderId = UserIdCodec.decodeUserId(senderId)
            }
        } else {
            if (message == null || model == null) return
            model.isGroup = false
            val currentUser = UserManager.getCurrentUser()
            val currentAvatar = currentUser?.avatar ?: ""
            if (isOutgoing(message)) {
                model.userAvatar = currentAvatar
                model.senderName = currentUser?.stageName
                model.senderId = currentUser?.userID
            } else {
                model.userAvatar = targetProfile.portrait
                model.senderName = targetProfile.stageName
                model.senderId = UserIdCodec.decodeUserId(message.senderUserId)
            }
            model.targetId = UserIdCodec.decodeUserId(model.targetId ?: "")
        }
    }

    /**
     * Asks ChatManager for the 20 newest messages, with -1 as the start id, and appends them after
     * the loaded rows. Errors are dropped silently.
     */
    override fun deleteSelected() {
        ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, -1, 20,
                object : ChatManager.ChatCallback<List<Message>>() {
                    override fun onSuccess(messageList: List<Message>) {
                        val list = messageList.toMutableList()
                        if (!CollectionUtils2.isNullOrEmpty(list)) {
                            // Reversed so addMessages gets the batch oldest first, which its
                            // time-gap check depends on.
                            list.reverse()
                            val results = arrayListOf<MessageModel>()
                            for (message in list) {
                                val model = createModel(message)
                                if (model != null) results.add(model)
                            }
                            addMessages(results, false)
                        }
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                    }
                })
    }

    override fun setIntent(intent: Intent?) {
        applyIntent(intent)
        super.setIntent(intent)
    }

    /**
     * Loads 20 messages older than the first loaded id and prepends them. Select-all is turned off
     * in every outcome: success, error, or nothing to load.
     */
    override fun clearSelection() {
        val firstMessageId = firstMessageId()
        if (firstMessageId > 0) {
            ChatManager.getInstance().getHistoryMessages(conversationType, targetProfile.targetId, firstMessageId, 20,
                    object : ChatManager.ChatCallback<List<Message>>() {
                        override fun onSuccess(messageList: List<Message>) {
                            if (!CollectionUtils2.isNullOrEmpty(messageList)) {
                                Collections.reverse(messageList)
                                // This local list shadows the models field; addMessages writes the
                                // combined rows into the field.
                                val models = arrayListOf<MessageModel>()
                                messageList.forEach {
                                    val model = createModel(it)
                                    if (model != null) models.add(model)
                                }
                                addMessages(models, true)
                            }
                            view?.setSelectAll(false)
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode) {
                            view?.setSelectAll(false)
                        }
                    })
        } else {
            view?.setSelectAll(false)
        }
    }
}
