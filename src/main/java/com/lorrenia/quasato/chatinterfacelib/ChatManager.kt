package com.lorrenia.quasato.chatinterfacelib

import android.content.Context
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.bean.ChatConversationBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatGroupInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserInfoBean
import com.lorrenia.quasato.chatinterfacelib.bean.CouldChatBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.zeldaplugin.provider.ServiceGuard
import com.lorrenia.zeldaplugin.provider.ServiceProvider
import io.reactivex.Observable

/**
 * Static facade for the chat provider. Every call is a no-op, or returns a default, when no
 * provider is found.
 */
object ChatManager {
    /**
     * Looked up once, on first access. A null result is cached too, so the service is never looked
     * up again in this process.
     */
    val service: IChatService? by lazy {
        ServiceProvider.lookup(IChatService::class.java)
    }

    @JvmStatic
    fun initChat(context: Context) {
        service?.initChat(context)
    }

    @JvmStatic
    fun onFcmTokenRefresh(ctx: Context) {
        service?.onFcmTokenRefresh(ctx)
    }

    @JvmStatic
    fun disconnectChat() {
        service?.disconnectChat()
    }

    @JvmStatic
    fun isImSdkUseSm(): Boolean {
        return service?.isIMSdkUseSM() ?: false
    }

    @JvmStatic
    fun canShareToChat(): Boolean {
        return service?.canShareToChat() ?: false
    }

    /**
     * 获取用户信息
     */
    @JvmStatic
    fun getUserInfo(userId: String?): ChatUserInfoBean? {
        // Null or empty ids short-circuit to null before the service is called, because the
        // service takes a non-null String.
        if (userId.isNullOrEmpty()) {
            return null
        }

        // The id is passed through as given, not encoded. Compare this with
        // removePrivateConversation.
        return service?.getUserInfo(userId)
    }

    /**
     * 更新用户信息
     */
    @JvmStatic
    fun updateUserInfo(userId: String?): Observable<ChatUserBean>? {
        // The id may be null here, because the service signature accepts String?.
        return ServiceGuard.requireService(service?.updateUserInfo(userId))
    }

    @JvmStatic
    fun getGroupInfo(groupId: String?): ChatGroupInfoBean? {
        if (groupId.isNullOrEmpty()) {
            return null
        }

        return service?.getGroupInfo(groupId)
    }

    @JvmStatic
    fun updateGroupInfo(groupId: String?): Observable<GroupDetailBean>? {
        return ServiceGuard.requireService(service?.updateGroupInfo(groupId))
    }

    @JvmStatic
    fun getConversationUnreadCount(): Observable<Int>? {
        return ServiceGuard.requireService(service?.getConversationUnreadCount())
    }

    @JvmStatic
    fun getRequestMessageUnreadCount(): Long {
        // With no service this reports zero unread.
        return service?.getRequestMessageUnreadCount() ?: 0
    }

    @JvmStatic
    fun getLastestConversation(): Observable<ChatConversationBean>? {
        return ServiceGuard.requireService(service?.getLastestConversation())
    }

    @JvmStatic
    fun getLastestRequestMessage(): Observable<List<RequestMessageEntity>>? {
        return ServiceGuard.requireService(service?.getLastestRequestMessage())
    }

    @JvmStatic
    fun syncRequestMessageFromServer(): Observable<List<RequestMessageEntity>>? {
        return ServiceGuard.requireService(service?.syncRequestMessageFromServer())
    }

    @JvmStatic
    fun getGroupList(): Observable<List<GroupDetailBean>> {
        // Falls back to an empty list when either the service or its result is null, so this never
        // returns null.
        return service?.getGroupList() ?: Observable.just(emptyList())
    }

    @JvmStatic
    fun updateImToken(token: String) {
        // The Boolean result of the service call is discarded.
        service?.updateImToken(token)
    }

    @JvmStatic
    fun cleanImToken() {
        service?.cleanImToken()
    }

    @JvmStatic
    fun hasImToken(): Boolean {
        return service?.hasImToken() ?: false
    }

    @JvmStatic
    fun removePrivateConversation(userId: String) {
        // Expects a plain user id and encodes it before handing it on. An id containing a
        // non-digit becomes "", and "" is still passed to the service.
        val easymobId = UserIdCodec.encodeUserId(userId)
        service?.removePrivateConversation(easymobId)
    }

    /**
     * 分享录音给某个用户
     */
    @JvmStatic
    fun sendShareRecordingMessage(chatRecordingBean: ChatRecordingBean, userId: String) {
        service?.sendShareRecordingMessage(chatRecordingBean, userId)
    }

    /**
     * 发送自定义分享消息给某个用户
     */
    @JvmStatic
    fun sendCustomShareMessage(chatShareBean: ChatShareBean, userId: String) {
        service?.sendCustomShareMessage(chatShareBean, userId)
    }

    /**
     * 发送自定义分享消息给某个用户
     */
    @JvmStatic
    fun sendCustomShareMessageV2(chatShareBean: ChatShareBean, userId: String) {
        service?.sendCustomShareMessageV2(chatShareBean, userId)
    }

    /**
     * 分享录音给某个群聊
     */
    @JvmStatic
    fun sendShareRecordingMessageToGroup(chatRecordingBean: ChatRecordingBean, groupId: String) {
        service?.sendShareRecordingMessageToGroup(chatRecordingBean, groupId)
    }

    /**
     * 发送自定义分享消息给某个群聊
     */
    @JvmStatic
    fun sendCustomShareMessageToGroup(chatShareBean: ChatShareBean, groupId: String) {
        service?.sendCustomShareMessageToGroup(chatShareBean, groupId)
    }

    /**
     * 发送自定义分享消息给某个群聊
     */
    @JvmStatic
    fun sendCustomShareMessageV2ToGroup(chatShareBean: ChatShareBean, groupId: String) {
        service?.sendCustomShareMessageV2ToGroup(chatShareBean, groupId)
    }

    /**
     * 处理 FCM 推送的聊天消息
     */
    @JvmStatic
    fun handleFcmPushMessage(context: Context, message: String) {
        service?.handleFcmPushMessage(context, message)
    }

    /**
     * 根据用户信息打开私聊页面
     */
    @JvmStatic
    @JvmOverloads
    fun launchPrivateChatByUserModel(
        context: Context,
        userModel: UserModel,
        easemobId: String? = "",
        sendProfileCard: Boolean = false
    ) {
        service?.launchPrivateChatByUserModel(context, userModel, easemobId, sendProfileCard)
    }

    @JvmStatic
    fun openChatBySource(content: Context, sourceId: String, flag: Boolean) {
        service?.openChatBySource(content, sourceId, flag)
    }

    @JvmStatic
    fun openChatHome(context: Context) {
        // Does not go through the service, so this works even when no chat provider is loaded.
        DeepLinkHandler.openUrl(context, SmLinks.builder.createChat())
    }

    @JvmStatic
    fun newInboxFragment(listener: ChatInboxListener?): BaseChatFragment<*, *>? {
        // Null when the service is absent or declines to create the fragment.
        return service?.newInboxFragment(listener)
    }

    @JvmStatic
    fun getCouldChatInfo(uid: String): Observable<CouldChatBean>? {
        // Unlike the other Observable getters, this one is not passed through ServiceGuard.
        return service?.getCouldChatInfo(uid)
    }
}
