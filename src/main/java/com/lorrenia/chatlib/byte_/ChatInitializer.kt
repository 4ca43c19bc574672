/*
 * Shows an in-app banner when a chat message arrives. subscribeEvents attaches one consumer to the
 * ObjectHolder stream from CacheManager. Each Message of a supported type has its conversation
 * looked up for do-not-disturb, through ChatManager when ImChannelType.isRongChannel() is true and
 * through SMSelfChatHelper otherwise. showMessageNotification then fills in missing sender or
 * group info, which can mean an async load that calls it again later. It also checks the top
 * activity and, for group chats, a model cached in mConversationMap before it builds a
 * ShortcutsSnackbar. mLoadingConversation marks group target ids that are being loaded so the same
 * group is not requested twice at once.
 */
package com.lorrenia.chatlib.byte_

import android.view.View
import android.widget.TextView
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.bean.request.RefreshConversationInfoResponseModel
import com.lorrenia.chatlib.bean.request.RefreshGroupInfoRequestModel
import com.lorrenia.chatlib.bean.request.RefreshUserInfoRequestModel
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.inbox.InboxConversationComponent.ConversationModel
import com.lorrenia.chatlib.inbox.buildConversationInfo
import com.lorrenia.chatlib.inbox.buildConversationModel
import com.lorrenia.chatlib.inbox.shouldShowConversation
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.findActivity
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.general.view.snackbar.Snackbar as ShortcutsSnackbar
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Singleton that owns all the banner state. The nested callbacks read and write its private fields
 * directly.
 */
object ChatInitializer {

    /**
     * Held weakly so that a dismissed banner can be garbage-collected. While the banner is still
     * attached, it is used to refresh the banner for the same peer instead of stacking a second
     * one.
     */
    private var currentSnackbar: WeakReference<ShortcutsSnackbar>? = null

    /**
     * Created on first access through the delegate below. Keys come from
     * ChatMessageHelper.buildConversationKey or getConversationKey. Nothing in this object removes
     * entries, so a group model stays cached once it is loaded.
     */
    private val conversationMapLazy = lazy { mutableMapOf<String, ConversationModel>() }
    private val mConversationMap: MutableMap<String, ConversationModel> by conversationMapLazy

    /**
     * Holds the target ids whose group conversation is being loaded. It is keyed by targetId
     * alone, not by conversation type.
     */
    private val loadingConversationsLazy = lazy { mutableSetOf<String>() }
    private val mLoadingConversation: MutableSet<String> by loadingConversationsLazy

    /**
     * Guard that makes subscribeEvents idempotent. It is never reset here, so the single
     * subscription lasts as long as the object.
     */
    private var subscribed = false

    /**
     * 订阅“接收消息”的事件
     *
     */
    fun subscribeEvents() {
        // Repeat calls are ignored so that ImEventSubscriber.instance is not attached twice, which
        // would handle every message twice.
        if (!subscribed) {
            subscribed = true
            // Events are delivered on the main thread, because handling them ends in view lookups
            // and a snackbar.
            CacheManager.getInstance().observe(ObjectHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImEventSubscriber.instance)
        }
    }

    /**
     * 获取会话信息（头像、名字等）
     */
    private fun fetchConversationInfo(conversations: List<Conversation>, lastMessage: Message?) {
        // Turns each conversation into a request model. A private chat sends the decoded user id
        // and a group sends the raw targetId. Any other type is dropped.
        val conversationData = conversations.mapNotNull { conversation ->
            when (conversation.conversationType) {
                Conversation.ConversationType.PRIVATE ->
                    RefreshUserInfoRequestModel(
                        UserIdCodec.decodeUserId(
                            conversation.targetId
                        )
                    )
                Conversation.ConversationType.GROUP -> RefreshGroupInfoRequestModel(conversation.targetId)
                else -> null
            }
        }
        // With no PRIVATE or GROUP conversation there is nothing to request. The loading marks are
        // released here because ConversationInfoCallback.onFinish will never run for this call.
        if (conversationData.isEmpty()) {
            conversations.forEach {
                mLoadingConversation.remove(it.targetId)
            }
            return
        }
        // The callback caches the returned groups and updates mConversationMap. If lastMessage is
        // non-null, it also retries the banner.
        ChatNetwork.API.getConversationInfo(conversationData)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(ConversationInfoCallback(lastMessage, conversations))
    }

    /**
     * 更新群信息
     */
    private fun updateGroupInfo(groupDetailBean: GroupDetailBean) {
        // Only updates a model that is already in mConversationMap; if the group's key is absent,
        // nothing changes here. The model's conversationInfo is rebuilt from familyId for its own
        // targetId.
        mConversationMap[ChatMessageHelper.buildConversationKey(Conversation.ConversationType.GROUP, groupDetailBean.groupId)]?.apply {
            conversationInfo = groupDetailBean.familyId.buildConversationInfo(targetId, Conversation.ConversationType.GROUP)
        }
    }

    /**
     * 处理接收到新消息的逻辑
     */
    private fun handleIncomingMessage(message: Message) {
        // Only these content types can produce a banner. bindContent matches the same list to pick
        // the preview text. A type added here without a case there makes bindContent return
        // without filling the banner.
        when (message.content) {
            is TextMessage,
            is ImageMessage,
            is VoiceMessage,
            is SharePostMessage,
            is CustomShareMessage,
            is PostShareMessage,
            is InviteCollabMessage -> {
                // Both branches fetch the conversation only to read its notificationStatus. The
                // banner is shown unless that status is DO_NOT_DISTURB.
                if (ImChannelType.isRongChannel()) {
                    ChatManager.getInstance().getConversationByTargetId(
                        message.conversationType,
                        message.targetId,
                        ConversationNotifyCallback(message)
                    )
                } else {
                    // The session is looked up by the converted target id and category and turned
                    // into a Conversation. It then passes through fillUnreadCount before
                    // NotificationStatusConsumer checks its mute state. Errors are only printed,
                    // and the disposable is handed to UserGuideStateManager.
                    SMSelfChatHelper.instance
                        .getSessionByTargetId(
                            MessageConverter.toTargetIdValue(message.conversationType, message.targetId),
                            MessageConverter.toConversationCategory(message.conversationType)
                        )
                        .map(SessionConversationMapperAlt)
                        .flatMapObservable(ConversationSyncMapper)
                        .subscribe(
                            NotificationStatusConsumer(message),
                            ErrorPrintConsumer
                        )
                        .let { UserGuideStateManager.addDisposable(it) }
                }
            }
            else -> {}
        }
    }

    /**
     * 如果用户信息不全，获取用户信息
     * 显示消息提示
     *
     * @param message
     */
    private fun showMessageNotification(message: Message) {
        // The checks run in this order: complete the sender info (possibly returning and
        // re-entering later from a consumer), the top activity and full-screen layout, blocked
        // pages and live states, reuse of an attached banner, group mute state, and finally a new
        // banner.
        val content = message.content
        // 用户信息不全时尝试补全信息
        if (content.userInfo == null || content.userInfo?.portraitUri == null || content.userInfo?.name.isNullOrEmpty()) {
            // A private chat needs the sender's own profile. For other types, the group's name and
            // portrait are written into content.userInfo under the sender id.
            if (Conversation.ConversationType.PRIVATE == message.conversationType) {
                // The cache is checked first; a network fetch starts only on a miss.
                val userInfo = ChatInfoRepository.getInstance().getUserInfo(message.senderUserId)
                if (userInfo == null) {
                    // UserInfoLoadedConsumer re-runs this method only if the repository then holds
                    // the user. So a fetch that leaves the cache empty ends the attempt instead of
                    // looping.
                    ChatInfoRepository.getInstance().fetchUser(UserIdCodec.decodeUserId(message.senderUserId))
                        .subscribe(UserInfoLoadedConsumer(message))
                        .let { UserGuideStateManager.addDisposable(it) }
                    return
                }
                content.userInfo = UserInfo(message.senderUserId, userInfo.name, userInfo.portraitUri)
            } else {
                val groupInfo = ChatInfoRepository.getInstance().getGroup(message.targetId)
                if (groupInfo == null) {
                    // Same pattern for groups: GroupInfoLoadedConsumer calls back only when
                    // getGroup then returns a value.
                    ChatInfoRepository.getInstance().fetchGroup(message.targetId)
                        .subscribe(GroupInfoLoadedConsumer(message))
                        .let { UserGuideStateManager.addDisposable(it) }
                    return
                }
                content.userInfo = UserInfo(message.senderUserId, groupInfo.name, groupInfo.portraitUri)
            }
        }

        // Without a top activity there is no view to attach the banner to.
        val activity = StateManager.getInstance().topActivity ?: return
        val contentView = activity.findViewById<View>(android.R.id.content)
        // 页面非全屏时不显示
        if (contentView.height < ScreenUtils.getScreenHeight() - ResourceUtils.dpToPx(50)) {
            return
        }
        // Suppressed while ChatActivity is on top, on pages listed by
        // AppRouter.getNoisturbingPageList, while singing in KTV, or while pushing a live stream.
        if (activity is ChatActivity ||
            AppRouter.getNoisturbingPageList().contains(activity.javaClass.name) ||
            KtvRoomRouter.isSingingInKtv() ||
            LiveRoomRouter.isStreamPushing()
        ) return

        // 避免消息提示重复弹出
        val localSnackbar = currentSnackbar?.get()
        // A banner that is still attached, belongs to the same peer (its tag) and sits in the same
        // activity is refreshed with the new message and shown again. A banner for another peer
        // falls through, and a new banner replaces it in currentSnackbar.
        if (localSnackbar != null && localSnackbar.isAttached) {
            if (ChatMessageHelper.getConversationPeerId(message) == localSnackbar.tag && localSnackbar.view.context?.findActivity() == activity) {
                localSnackbar.bindContent(message)
                localSnackbar.show()
                return
            }
        }

        // 群聊设置了“屏蔽提醒”时不显示
        if (message.conversationType != Conversation.ConversationType.PRIVATE) {
            // Non-private chats need a cached ConversationModel to judge mute state and to draw
            // the group name. If the model is missing, a load starts and this message waits for
            // ConversationInfoCallback to call back with it. A message arriving while that group
            // is already loading is dropped, since loadGroupConversation returns early.
            if (mConversationMap[ChatMessageHelper.buildConversationKey(message.conversationType, message.targetId)] == null) {
                loadGroupConversation(message)
                return
            }
        }
        // Only GROUP conversations are checked against shouldShowConversation. Other non-private
        // types that reach this point are shown.
        if (message.conversationType == Conversation.ConversationType.GROUP
            && !mConversationMap[ChatMessageHelper.buildConversationKey(message.conversationType, message.targetId)].shouldShowConversation()
        ) {
            return
        }

        // Long-duration banner built on the activity's content view with the shortcut layout.
        val snackbar = ShortcutsSnackbar.make(contentView, R.layout.layout_message_short_cut, ShortcutsSnackbar.LENGTH_LONG)
        snackbar.setOnClickListener(SnackbarClickListener(snackbar, message))
        snackbar.bindContent(message)
        // Stored and tagged with the peer id so that the reuse check above can match the next
        // message.
        currentSnackbar = WeakReference(snackbar)
        snackbar.tag = ChatMessageHelper.getConversationPeerId(message)
        snackbar.show()

        // Logged only for newly created banners; the reuse path returns before this.
        EventLogger.getInstance().show(
            "direct_message", null, null,
            mapOf(
                "user_id" to (UserManager.currentUserId ?: ""),
                "device_id" to DeviceIdUtils.getDeviceId()
            )
        )
    }

    /**
     * Opens the chat for the banner's conversation, logs a click, then dismisses the banner.
     */
    private class SnackbarClickListener(
        private val snackbar: ShortcutsSnackbar,
        private val message: Message
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // Taps that come too fast in a row are ignored, so the chat is not launched twice.
            if (ClickThrottle.isTooFrequent()) return
            val context = v.context
            // Group detail is read only from the cache. For a private chat or an uncached group,
            // familyId is passed as null.
            val groupDetail = ChatInfoRepository.getInstance().getCachedGroup(message.targetId)
            ChatActivity.startChat(
                context, groupDetail?.familyId, message.targetId,
                message.conversationType, extra = "direct_message", fromNotification = false
            )
            EventLogger.getInstance().click(
                "direct_message", null, null,
                mapOf(
                    "user_id" to (UserManager.currentUserId ?: ""),
                    "device_id" to DeviceIdUtils.getDeviceId()
                )
            )
            snackbar.dismiss()
        }
    }

    /**
     * 填充消息提示的头像、名字、内容和时间
     */
    private fun ShortcutsSnackbar.bindContent(message: Message) {

        // Text messages show their body and the other supported types show a fixed string
        // resource. For any other type the method returns before touching the views.
        val textContent = when (val content = message.content) {
            is TextMessage -> content.content
            is ImageMessage -> ResourceUtils.getString(R.string.chatlib_shortcuts_image)
            is VoiceMessage -> ResourceUtils.getString(R.string.chatlib_shortcuts_voice)
            is SharePostMessage ->
                ResourceUtils.getString(R.string.chatlib_shortcuts_share)
            is CustomShareMessage ->
                ResourceUtils.getString(R.string.chatlib_shortcuts_share)
            is PostShareMessage ->
                ResourceUtils.getString(R.string.chatlib_shortcuts_share)
            is InviteCollabMessage ->
                ResourceUtils.getString(R.string.chatlib_shortcuts_share)
            else -> return
        }

        val avatarView = view.findViewById<AvatarView>(R.id.iv_avatar)
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val contentView = view.findViewById<TextView>(R.id.tv_content)
        val timeView = view.findViewById<TextView>(R.id.tv_time)

        // A last attempt from the user cache. If it misses, a private banner shows an empty name
        // and a null avatar URI.
        if (message.content?.userInfo == null) {
            ChatInfoRepository.getInstance().getUserInfo(message.senderUserId)?.apply {
                message.content?.userInfo = UserInfo(message.senderUserId, name, portraitUri)
            }
        }

        if (message.conversationType == Conversation.ConversationType.PRIVATE) {
            val avatarUri = message.content?.userInfo?.portraitUri?.toString()
            avatarView.loadAvatar(avatarUri)
            nameView.text = message.content?.userInfo?.name ?: ""
            contentView.text = textContent
            timeView.text = TimeFormatter.format(message.sentTime, TimeUnit.MILLISECONDS)
        } else {
            // Group banners use the cached conversation's profile and name, falling back to the
            // default group drawable, with true passed as the third loadAvatar argument.
            val conversation = mConversationMap[ChatMessageHelper.buildConversationKey(message.conversationType, message.targetId)]
            avatarView.loadAvatar(conversation?.conversationInfo?.profile, R.drawable.chatlib_icon_default_group_avatar, true)
            nameView.text = conversation?.conversationInfo?.name
            // Example: sender name N and text "hi" display as "[N]: hi"; with no name, only "hi"
            // is shown.
            if (message.content?.userInfo?.name == null) {
                contentView.text = textContent
            } else {
                contentView.text = "[" + (message.content?.userInfo?.name ?: "") + "]: " + textContent
            }
            timeView.text = TimeFormatter.format(message.sentTime, TimeUnit.MILLISECONDS)
        }
    }

    private fun loadGroupConversation(message: Message) {
        // Skips the request if this targetId is already loading. The callbacks below clear the
        // mark on error, on a null result, or when the info request finishes.
        if (mLoadingConversation.contains(message.targetId)) {
            return
        }
        mLoadingConversation.add(message.targetId)
        // The Rong path always asks for a GROUP conversation, while the other path uses the
        // message's own conversation type.
        if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().getConversationByTargetId(
                Conversation.ConversationType.GROUP,
                message.targetId,
                ConversationLoadCallback(message)
            )
        } else {
            val targetId = MessageConverter.toTargetIdValue(message.conversationType, message.targetId)
            SMSelfChatHelper.instance.getSessionByTargetId(
                targetId,
                MessageConverter.toConversationCategory(message.conversationType)
            )
                .map(SessionConversationMapper)
                .flatMapObservable(ConversationRefreshMapper)
                .subscribe(
                    ConversationLoadConsumer(message),
                    ConversationLoadErrorConsumer(message)
                )
                .let { UserGuideStateManager.addDisposable(it) }
        }
    }

    /**
     * Has a private constructor, so the companion's instance is the only object that
     * subscribeEvents attaches.
     */
    private class ImEventSubscriber private constructor() : Consumer<ObjectHolder> {

        companion object Holder {
            val instance = ImEventSubscriber()
        }

        override fun accept(event: ObjectHolder) {
            // Every event is ignored while UserPreferences.shortcutMessageEnable is true.
            // Otherwise, only values that are Message objects continue.
            if (UserPreferences.shortcutMessageEnable) return
            (event.value as? Message)?.let {
                handleIncomingMessage(it)
            }
        }
    }

    private class ConversationNotifyCallback(
        private val message: Message
    ) : ChatManager.ChatCallback<Conversation>() {

        override fun onSuccess(t: Conversation?) {
            // A null conversation also passes this check, so the banner is still shown when the
            // lookup returns nothing.
            if (t?.notificationStatus != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                showMessageNotification(message)
            }
        }

        /**
         * On an error no banner is shown for this message.
         */
        override fun onError(errorCode: RongIMClient.ErrorCode) {
        }
    }

    private class ConversationInfoCallback(
        private val message: Message?,
        private val conversations: List<Conversation>
    ) : ApiObserver<List<RefreshConversationInfoResponseModel>>() {

        /**
         * Only "group" entries are used. Each one becomes a GroupDetailBean that is cached in
         * ChatInfoRepository and applied to the matching model; other types are skipped.
         */
        override fun onSuccess(data: List<RefreshConversationInfoResponseModel>?) {
            if (data == null) return
            data.forEach {
                when (it.conversationType) {
                    "group" -> {
                        GroupDetailBean().also { bean ->
                            bean.groupId = it.conversationId
                            bean.groupName = it.conversationName
                            bean.image = it.conversationImage
                            bean.familyId = it.familyId
                        }.apply {
                            ChatInfoRepository.getInstance().cacheGroup(this)
                            updateGroupInfo(this)
                        }
                    }
                    else -> {}
                }
            }
            // Retries the banner now that the group is cached. Null data returns above, so no
            // retry happens in that case.
            message?.let {
                showMessageNotification(it)
            }
        }

        override fun onDestroy2() {
        }

        /**
         * Releases the loading marks for every conversation in this request.
         */
        override fun onFinish() {
            conversations.forEach {
                mLoadingConversation.remove(it.targetId)
            }
        }

        override fun showError(code: Int, msg: String?) {
        }
    }

    private class UserInfoLoadedConsumer(private val message: Message) : Consumer<ChatUserBean> {

        override fun accept(it: ChatUserBean) {
            // Calls back only if the fetch left the user in the cache, so a failed fill cannot
            // recurse.
            if (ChatInfoRepository.getInstance().getUserInfo(message.senderUserId) != null) {
                showMessageNotification(message)
            }
        }
    }

    private class GroupInfoLoadedConsumer(private val message: Message) : Consumer<GroupDetailBean> {
        override fun accept(groupDetail: GroupDetailBean) {
            if (ChatInfoRepository.getInstance().getGroup(message.targetId) != null) {
                showMessageNotification(message)
            }
        }
    }

    private class ConversationLoadConsumer(private val message: Message) : Consumer<Conversation> {
        override fun accept(t: Conversation) {
            // The model is cached first so that the banner retry after fetchConversationInfo finds
            // it in mConversationMap.
            mConversationMap[ChatMessageHelper.getConversationKey(t)] = t.buildConversationModel()
            fetchConversationInfo(listOf(t), message)
        }
    }

    private class ConversationLoadErrorConsumer(private val message: Message) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Releasing the id lets a later message for this group start a new load.
            t.printStackTrace()
            mLoadingConversation.remove(message.targetId)
        }
    }

    private class ConversationLoadCallback(private val message: Message) : ChatManager.ChatCallback<Conversation>() {

        override fun onSuccess(conversation: Conversation?) {
            if (conversation != null) {
                // Same order as ConversationLoadConsumer: cache the model, then request the group
                // info.
                mConversationMap[ChatMessageHelper.getConversationKey(conversation)] = conversation.buildConversationModel()
                fetchConversationInfo(listOf(conversation), message)
            } else {
                // A null conversation ends the load; the message gets no banner.
                mLoadingConversation.remove(message.targetId)
            }
        }

        override fun onError(errorCode: RongIMClient.ErrorCode) {
            mLoadingConversation.remove(message.targetId)
        }
    }

    private class NotificationStatusConsumer(private val message: Message) : Consumer<Conversation> {
        override fun accept(t: Conversation) {
            // Same mute check as ConversationNotifyCallback, but here the conversation is
            // non-null.
            if (t.notificationStatus != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                showMessageNotification(message)
            }
        }
    }

    private object ErrorPrintConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object ConversationSyncMapper : Function<Conversation, Observable<Conversation>> {
        /**
         * Fills the unread count on the converted conversation before the mute check.
         */
        override fun apply(t: Conversation): Observable<Conversation> {
            return SMSelfChatHelper.instance.fillUnreadCount(t)
        }
    }

    private object ConversationRefreshMapper : Function<Conversation, Observable<Conversation>> {
        override fun apply(t: Conversation): Observable<Conversation> {
            return SMSelfChatHelper.instance.fillUnreadCount(t)
        }
    }

    private object SessionConversationMapper : Function<SessionEntity?, Conversation> {
        override fun apply(t: SessionEntity): Conversation {
            // Converts a stored session to a Rong Conversation, passing null as the second
            // argument.
            return MessageConverter.toRongConversation(t, null)
        }
    }

    private object SessionConversationMapperAlt : Function<SessionEntity?, Conversation> {
        override fun apply(t: SessionEntity): Conversation {
            return MessageConverter.toRongConversation(t, null)
        }
    }
}
