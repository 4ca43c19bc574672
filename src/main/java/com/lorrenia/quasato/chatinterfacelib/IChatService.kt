package com.lorrenia.quasato.chatinterfacelib

import android.content.Context
import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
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
import com.lorrenia.zeldaplugin.provider.ServiceProvider
import io.reactivex.Observable

/**
 * Bound by name to the provider class that implements it. Renaming either side breaks the lookup.
 */
@ProviderClass(className = "com.lorrenia.chatlib.ChatProvider")
interface IChatService : ServiceProvider {
    /**
     * Carries MethodFlag, unlike every other member here.
     */
    @MethodFlag
    fun init()

    fun initChat(context: Context)

    fun onFcmTokenRefresh(ctx: Context)

    fun disconnectChat()

    fun isIMSdkUseSM(): Boolean

    fun canShareToChat(): Boolean

    /**
     * 获取用户信息
     */
    fun getUserInfo(accountId: String): ChatUserInfoBean?

    fun updateUserInfo(accountId: String?): Observable<ChatUserBean>

    /**
     * Returns nullable; callers must handle a group that is not available.
     */
    fun getGroupInfo(groupId: String): ChatGroupInfoBean?

    fun updateGroupInfo(groupId: String?): Observable<GroupDetailBean>

    fun getConversationUnreadCount(): Observable<Int>

    fun getRequestMessageUnreadCount(): Long

    fun getLastestConversation(): Observable<ChatConversationBean>

    fun getLastestRequestMessage(): Observable<List<RequestMessageEntity>>

    fun syncRequestMessageFromServer(): Observable<List<RequestMessageEntity>>

    /**
     * Returns nullable, unlike the other list calls. ChatManager maps null to an empty list.
     */
    fun getGroupList(): Observable<List<GroupDetailBean>>?

    fun updateImToken(token: String): Boolean

    /**
     * Pairs with updateImToken and hasImToken.
     */
    fun cleanImToken()

    fun hasImToken(): Boolean

    /**
     * 删除与某人的会话,参数中的 id 应该是混淆后的环信 id
     */
    fun removePrivateConversation(userId: String)

    fun handleFcmPushMessage(context: Context, message: String)

    /**
     * 发送自定义分享消息给用户
     */
    fun sendCustomShareMessage(chatShareBean: ChatShareBean, userId: String)

    /**
     * 发送自定义分享消息给用户
     */
    fun sendCustomShareMessageV2(chatShareBean: ChatShareBean, userId: String)

    /**
     * 发送自定义分享消息给群聊
     */
    fun sendCustomShareMessageToGroup(chatShareBean: ChatShareBean, groupId: String)

    /**
     * 发送自定义分享消息给群聊
     */
    fun sendCustomShareMessageV2ToGroup(chatShareBean: ChatShareBean, groupId: String)

    /**
     * 分享 recording 给聊天
     */
    fun sendShareRecordingMessage(chatRecordingBean: ChatRecordingBean, userId: String)

    /**
     * 分享 recording 给聊天
     */
    fun sendShareRecordingMessageToGroup(chatRecordingBean: ChatRecordingBean, userId: String)

    /**
     * 根据用户信息打开私聊页面
     */
    fun launchPrivateChatByUserModel(
        context: Context,
        userModel: UserModel,
        easemobId: String?,
        sendProfileCard: Boolean)

    /**
     * The flag parameter is passed through unchanged by ChatManager.
     */
    fun openChatBySource(content: Context, sourceId: String, flag: Boolean)

    /**
     * May return null. Callers must not assume an inbox fragment exists.
     */
    fun newInboxFragment(listener: ChatInboxListener?): BaseChatFragment<*, *>?

    fun getCouldChatInfo(uid: String) : Observable<CouldChatBean>?
}
