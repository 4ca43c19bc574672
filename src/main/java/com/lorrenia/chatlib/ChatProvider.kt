/*
 * Implements the chat service interface by forwarding each call to ChatManager or to
 * SMSelfChatHelper, picked per call through ImChannelType, or else straight to the info
 * repository, the request-message store or the network API. init registers the chat activity
 * routes and creates the ChatManager instance, and initChat starts whichever SDK the channel
 * selects and subscribes ChatInitializer's events. Results come back as Observables or plain
 * values, converted into the interface's bean types. Methods that test isRongChannel first send
 * unregistered users to SMSelfChatHelper, while methods that test isSelfChannel first send them to
 * ChatManager.
 */
package com.lorrenia.chatlib

import android.content.Context
import com.lorrenia.chatlib.byte_.ChatInitializer
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.chat.ChatMessageSelectActivity
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.group.edit.ChatEditTextActivity
import com.lorrenia.chatlib.group.edit.ChatRemoveMemberActivity
import com.lorrenia.chatlib.group.edit.GroupMembersActivity
import com.lorrenia.chatlib.inbox.InboxConversationRepository
import com.lorrenia.chatlib.inbox.InboxFragment
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.App
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.BaseChatFragment
import com.lorrenia.quasato.chatinterfacelib.ChatInboxListener
import com.lorrenia.quasato.chatinterfacelib.IChatService
import com.lorrenia.quasato.chatinterfacelib.bean.ChatConversationBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatGroupInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.CouldChatBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import io.rong.push.PushManager
import io.rong.push.PushType

@com.quavarex.annotations.TypeFlag
class ChatProvider : IChatService {

    /**
     * Delegates to the repository's list of all groups, the same for both channels.
     */
    override fun getGroupList(): Observable<List<GroupDetailBean>> {
        return ChatInfoRepository.getInstance().getAllGroups()
    }

    @com.quavarex.annotations.MethodTag
    override fun init() {
        registerRoutes()
        com.quavarex.lego.c.f(com.quavarex.lego.factory.c::class.java)
        // 提前创建融云聊天单例
        ChatManager.getInstance()
    }

    @com.quavarex.annotations.MethodTag
    override fun initChat(context: Context) {
        // These checks are separate ifs, not if/else. For an unregistered user neither SDK is
        // initialised, but ChatInitializer.subscribeEvents() still runs.
        if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().init(context)
        }
        if (ImChannelType.isSelfChannel()) {
            // Uses the application instance from App rather than the context passed in.
            SMSelfChatHelper.instance.init(App.INSTANCE)
        }
        ChatInitializer.subscribeEvents()
    }

    @com.quavarex.annotations.MethodTag
    override fun onFcmTokenRefresh(context: Context) {
        if (ImChannelType.isRongChannel()) {
            // The token refresh is forwarded only when the Rong channel is active and ChatManager
            // is initialised; in every other case it is dropped, and the self channel never
            // receives it.
            if (ChatManager.getInstance().isInited()) {
                PushManager.getInstance().onTokenRefresh(context, PushType.GOOGLE_FCM)
            }
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun disconnectChat() {
        // Any case that is not the Rong channel takes the else branch, including an unregistered
        // user, for whom isRongChannel is false.
        if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().disconnect2()
        } else {
            SMSelfChatHelper.instance.disconnect()
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun canShareToChat(): Boolean {
        // Readiness comes from whichever SDK is active; an unregistered user falls to the else
        // branch and gets SMSelfChatHelper's login state.
        return if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().isChatReady()
        } else {
            SMSelfChatHelper.instance.isLoggedIn()
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun isIMSdkUseSM(): Boolean{
        return ImChannelType.isSelfChannel()
    }

    @com.quavarex.annotations.MethodTag
    override fun getUserInfo(userImId: String): ChatUserInfoBean? {
        // Returns null when the repository has no user for that id; otherwise it copies the id,
        // name and portrait URI into the interface bean.
        return ChatInfoRepository.getInstance().getUserInfo(userImId)?.run {
            ChatUserInfoBean(this.userId, this.name, this.portraitUri)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun getGroupInfo(groupId: String): ChatGroupInfoBean? {
        // Same mapping as getUserInfo, applied to a group id.
        return ChatInfoRepository.getInstance().getGroup(groupId)?.run {
            ChatGroupInfoBean(this.id, this.name, this.portraitUri)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun updateUserInfo(userImId: String?): Observable<ChatUserBean> {
        // Unlike getUserInfo, this fetches through the repository and returns its Observable
        // directly; a null id is passed on as is.
        return ChatInfoRepository.getInstance().fetchUser(userImId)
    }

    @com.quavarex.annotations.MethodTag
    override fun updateGroupInfo(targetId: String?): Observable<GroupDetailBean> {
        return ChatInfoRepository.getInstance().fetchGroup(targetId)
    }

    @com.quavarex.annotations.MethodTag
    override fun getConversationUnreadCount(): Observable<Int> {
        return if (ImChannelType.isRongChannel()) {
            // On the ChatManager path any error becomes a single 0, while the SMSelfChatHelper
            // stream is returned without that fallback.
            ChatManager.getInstance().getTotalUnreadCount2().onErrorReturnItem(0)
        } else {
            SMSelfChatHelper.instance.observeUnreadCount()
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun getRequestMessageUnreadCount(): Long {
        // Counts stored request messages still marked unread for ChatManager's current user id,
        // whichever channel is active.
        return RequestMessageStore.getInstance().countUnhandled(ChatManager.getInstance().getCurrentUserId2())
    }

    @com.quavarex.annotations.MethodTag
    override fun getLastestConversation(): Observable<ChatConversationBean> {
        // Each emitted conversation becomes a bean holding the numeric conversation type, target
        // id, a text preview of its latest message and its received time.
        return ChatManager.getInstance().latestUnreadConversation.map { conversation ->
            ChatConversationBean(
                conversation.conversationType.value,
                conversation.targetId,
                ChatMessageHelper.getContentPreview(conversation.latestMessage),
                conversation.receivedTime
            )
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun getLastestRequestMessage(): Observable<List<RequestMessageEntity>> {
        // Emits the current user's unread request messages, newest first, once per subscription,
        // because the store wraps a single query in fromCallable.
        return RequestMessageStore.getInstance().observeByOwnerId(ChatManager.getInstance().getCurrentUserId2())
    }

    @com.quavarex.annotations.MethodTag
    override fun syncRequestMessageFromServer(): Observable<List<RequestMessageEntity>> {
        return InboxConversationRepository.getRequestMessages()
    }

    @com.quavarex.annotations.MethodTag
    override fun updateImToken(token: String): Boolean {
        // Token handling always goes to ChatManager, whatever the channel, and the Boolean is
        // ChatManager's result passed through.
        return ChatManager.getInstance().updateToken(token)
    }

    @com.quavarex.annotations.MethodTag
    override fun cleanImToken() {
        ChatManager.getInstance().clearToken()
    }

    @com.quavarex.annotations.MethodTag
    override fun hasImToken(): Boolean {
        return ChatManager.getInstance().hasToken()
    }

    @com.quavarex.annotations.MethodTag
    override fun removePrivateConversation(targetId: String) {
        // Unregistered users also take the else branch here, because isRongChannel is false for
        // them.
        if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null)
        } else {
            // The self channel needs the PRIVATE type and the target id converted into its own id
            // and category values; the delete is started with subscribeQuietly and is not returned
            // to the caller.
            val valueId = MessageConverter.toTargetIdValue(Conversation.ConversationType.PRIVATE, targetId)
            val type = MessageConverter.toConversationCategory(Conversation.ConversationType.PRIVATE)
            SMSelfChatHelper.instance.deleteSession(valueId, type).subscribeQuietly()
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendShareRecordingMessage(chatRecordingBean: ChatRecordingBean, targetUserId: String) {
        // The share methods test isSelfChannel first, so an unregistered user's share goes to
        // ChatManager, the opposite default to disconnectChat and canShareToChat.
        if (ImChannelType.isSelfChannel()){
            SMSelfChatHelper.instance.sendRecording(chatRecordingBean, targetUserId)
        }else{
            ChatManager.getInstance().shareRecording(chatRecordingBean, targetUserId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendCustomShareMessage(chatShareBean: ChatShareBean, targetUserId: String) {
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.sendShare(chatShareBean, targetUserId)
        }else{
            ChatManager.getInstance().shareCustom(chatShareBean, targetUserId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendCustomShareMessageV2(chatShareBean: ChatShareBean, targetUserId: String) {
        // The V2 variant calls the post-sending methods of the same two senders instead of the
        // plain share ones.
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.sendSharePost(chatShareBean, targetUserId)
        }else{
            ChatManager.getInstance().sharePost(chatShareBean, targetUserId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendShareRecordingMessageToGroup(chatRecordingBean: ChatRecordingBean, targetGroupId: String) {
        // The group variants mirror the private ones and are addressed by group id.
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.sendGroupRecording(chatRecordingBean, targetGroupId)
        } else {
            ChatManager.getInstance().shareRecordingToGroup(chatRecordingBean, targetGroupId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendCustomShareMessageToGroup(chatShareBean: ChatShareBean, targetGroupId: String) {
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.sendGroupShare(chatShareBean, targetGroupId)
        } else {
            ChatManager.getInstance().shareCustomToGroup(chatShareBean, targetGroupId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun sendCustomShareMessageV2ToGroup(chatShareBean: ChatShareBean, targetGroupId: String) {
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.sendGroupSharePost(chatShareBean, targetGroupId)
        } else {
            ChatManager.getInstance().sharePostToGroup(chatShareBean, targetGroupId)
        }
    }

    @com.quavarex.annotations.MethodTag
    override fun handleFcmPushMessage(context: Context, msg: String) {
        // The raw FCM payload goes to PushManager regardless of channel or initialisation state.
        PushManager.getInstance().onPushRawData(context, PushType.GOOGLE_FCM, msg)
    }

    @com.quavarex.annotations.MethodTag
    override fun launchPrivateChatByUserModel(context: Context, user: UserModel, source: String?, fromPush: Boolean) {
        // Opens the chat screen for the given user; source and fromPush are passed through
        // unchanged.
        ChatActivity.ChatLauncher.startChatWithUser(context, user, source, fromPush)
    }

    @com.quavarex.annotations.MethodTag
    override fun newInboxFragment(listener: ChatInboxListener?): BaseChatFragment<*, *> {
        // The listener may be null and is set on the new fragment before it is returned.
        return InboxFragment().apply {
            this.setListener(listener)
        }
    }

    override fun getCouldChatInfo(uid: String): Observable<CouldChatBean> {
        // The network Observable is returned unsubscribed, so the caller chooses threading and
        // subscription.
        return ChatNetwork.API.checkCouldChat(uid)
    }

    override fun openChatBySource(content: Context, sourceId: String, isGroup: Boolean) {
        // isGroup selects the GROUP conversation type, otherwise PRIVATE, and sourceId becomes the
        // chat target.
        ChatMessageSelectActivity.startChat(
            content,
            sourceId,
            if (isGroup) Conversation.ConversationType.GROUP else Conversation.ConversationType.PRIVATE
        )
    }

    private fun registerRoutes() {
        // This pattern ends in a literal ? or end of string, so it matches /chat, /chat/ or
        // /chat?uid=1 but not /chat/group/detail, where the character after /chat/ is g; the other
        // patterns anchor only the start.
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/?/?(?:\\?|\$)", ChatActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/group/detail", ChatGroupDetailActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/create/conversation/?", CreateConversationActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/remove/member", ChatRemoveMemberActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/group/members", GroupMembersActivity::class.java), true)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/chat/edittext", ChatEditTextActivity::class.java), true)
    }
}
