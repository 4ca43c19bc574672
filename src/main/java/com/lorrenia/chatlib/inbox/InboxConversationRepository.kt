/*
 * Turns Rong IM conversation callbacks and chat network calls into RxJava Observables for the
 * inbox. Conversation loads bridge ChatManager callbacks into Observables that emit one list and
 * complete. The list is empty when the SDK returns null or nothing. On failure they track a retry
 * event, then emit an exception carrying the error code. Request messages are fetched from the
 * network, filtered, passed through two handlers, then replaced by the rows read from the local
 * request store for the current user. Group details come from loading all conversations, asking
 * the server about the group ones, and caching each returned group.
 */
package com.lorrenia.chatlib.inbox

import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.RequestMessageStore
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.invite.ChatRequestMessageList
import com.lorrenia.chatlib.bean.request.RefreshConversationInfoResponseModel
import com.lorrenia.chatlib.bean.request.RefreshGroupInfoRequestModel
import com.lorrenia.chatlib.request2.ChatInviteHandler
import com.lorrenia.chatlib.request2.InboxMessageHandler
import com.lorrenia.chatlib.request2.MessageIdNormalizer
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.isChatOrInviteType
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

object InboxConversationRepository {
    /**
     * Bridges the callback-based getConversations into an emitter; loadAllConversations subscribes
     * it for every subscriber.
     */
    private object AllConversationsSubscriber : ObservableOnSubscribe<List<Conversation>> {
        override fun subscribe(emitter: ObservableEmitter<List<Conversation>>) {
            ChatManager.getInstance().getConversations(object : ChatManager.ChatCallback<List<Conversation>>() {
                override fun onSuccess(list: List<Conversation>?) {
                    // Nothing is emitted once the subscriber has disposed, so a late SDK callback
                    // is dropped.
                    if (!emitter.isDisposed) {
                        // A null or empty result becomes emptyList, so downstream operators always
                        // get a non-null list.
                        if (CollectionUtils.isNullOrEmpty(list)) {
                            emitter.onNext(emptyList())
                        } else {
                            emitter.onNext(list!!)
                        }
                        emitter.onComplete()
                    }
                }

                // The retry event is tracked even if the subscriber has already disposed; only the
                // error emission is skipped.
                override fun onError(code: RongIMClient.ErrorCode?) {
                    val pageName = StateManager.getInstance().currentPage
                    // Falls back to "chat_list_inbox" when no current page is recorded.
                    ChatTrackHelper.trackInboxRetryShow(pageName ?: "chat_list_inbox", code)
                    if (!emitter.isDisposed) {
                        // A null error code shows as -1 in the message.
                        emitter.onError(Exception("rong sdk error, errorCode : ${code?.value ?: -1}"))
                    }
                }
            })
        }
    }

    /**
     * Applied to the raw network response before the handlers run.
     */
    private object RequestMessageListFilter : Function<ChatRequestMessageList, ChatRequestMessageList> {
        override fun apply(t: ChatRequestMessageList): ChatRequestMessageList {
            // Keeps only requests that have both parties and a supported message type
            val filteredMessages = t.messages
                ?.filter { message ->
                    message.sender != null &&
                        message.receiver != null &&
                        isChatOrInviteType(message.type)
                }
                ?.onEach(MessageIdNormalizer())
                ?.toMutableList()
            // Total is copied unchanged, so it can exceed the filtered count: total 5 with 2
            // dropped leaves 3 messages. If the response had no messages, the list stays null.
            return ChatRequestMessageList(t.total, filteredMessages)
        }
    }

    /**
     * Ignores the network list it receives and reads the local store instead, so callers see
     * stored rows rather than the response.
     */
    private object RequestMessageSource : Function<ChatRequestMessageList, Observable<List<RequestMessageEntity>>> {
        override fun apply(messageList: ChatRequestMessageList): Observable<List<RequestMessageEntity>> {
            return loadRequestMessageFromDB()
        }
    }

    /**
     * Moves the group-info request to the io scheduler for each conversation list.
     */
    private object GroupDetailsLoader : Function<List<Conversation>, Observable<List<GroupDetailBean>>> {
        override fun apply(conversations: List<Conversation>): Observable<List<GroupDetailBean>> {
            return fetchGroupDetails(conversations).subscribeOn(Schedulers.io())
        }
    }

    private object ConversationInfoMapper : Function<List<RefreshConversationInfoResponseModel>, List<GroupDetailBean>> {
        override fun apply(responses: List<RefreshConversationInfoResponseModel>): List<GroupDetailBean> {
            return responses.toGroupDetails()
        }
    }

    /**
     * Loads every conversation without paging or type filter.
     */
    fun loadAllConversations(): Observable<List<Conversation>> {
        return Observable.create(AllConversationsSubscriber)
    }

    /**
     * Pages through private and group conversations only.
     */
    fun loadConversations(timestamp: Long, pageSize: Int): Observable<List<Conversation>> {
        return loadConversationsOfTypes(
            timestamp,
            pageSize,
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP
        )
    }

    /**
     * The timestamp and pageSize are passed straight to getConversationsByPage; empty, null and
     * error handling match AllConversationsSubscriber.
     */
    fun loadConversationsOfTypes(
        timestamp: Long,
        pageSize: Int,
        vararg conversationTypes: Conversation.ConversationType?
    ): Observable<List<Conversation>> {
        return Observable.create { emitter ->
            ChatManager.getInstance().getConversationsByPage(object : ChatManager.ChatCallback<List<Conversation>>() {
                override fun onSuccess(data: List<Conversation>?) {
                    if (!emitter.isDisposed) {
                        if (CollectionUtils.isNullOrEmpty(data)) {
                            emitter.onNext(emptyList())
                        } else {
                            emitter.onNext(data!!)
                        }
                        emitter.onComplete()
                    }
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    val pageName = StateManager.getInstance().currentPage
                    ChatTrackHelper.trackInboxRetryShow(pageName ?: "chat_list_inbox", code)
                    if (!emitter.isDisposed) {
                        emitter.onError(Exception("rong sdk error, errorCode : ${code?.value ?: -1}"))
                    }
                }
            }, timestamp, pageSize, *conversationTypes)
        }
    }

    /**
     * Picks the owner id by channel, then queries the request store by that id.
     */
    fun loadRequestMessageFromDB(): Observable<List<RequestMessageEntity>> {
        // The owner id comes from the Rong session when that channel is enabled
        val userId = if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().currentUserId2
        } else {
            UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
        }
        // With no user id the Observable completes without emitting, so fetchRequestMessages then
        // yields no list at all.
        return if (userId.isNullOrEmpty()) {
            Observable.empty<List<RequestMessageEntity>>()
        } else {
            // The store query runs only at subscription, on whatever scheduler the subscriber
            // uses.
            Observable.fromCallable {
                RequestMessageStore.getInstance().listByOwnerId(userId).toMutableList()
            }
        }
    }

    /**
     * Order matters: filtering and normalizing come first, then both handlers run on the filtered
     * list, and only then is the store read. Anything the handlers do happens before the read.
     */
    fun fetchRequestMessages(): Observable<List<RequestMessageEntity>> {
        return ChatNetwork.API
            .requestChatRequestMessage()
            .map(RequestMessageListFilter)
            .doOnNext(ChatInviteHandler())
            .doOnNext(InboxMessageHandler())
            .flatMap(RequestMessageSource)
    }

    /**
     * Same pipeline as fetchRequestMessages.
     */
    fun getRequestMessages(): Observable<List<RequestMessageEntity>> {
        return fetchRequestMessages()
    }

    fun fetchFamilyInvite(): Observable<FamilyInviteConfig> {
        return ChatNetwork.API.requestFamilyInvite()
    }

    /**
     * Each conversation list from loadAllConversations triggers one group-info request.
     */
    fun loadAllGroupDetails(): Observable<List<GroupDetailBean>> {
        return loadAllConversations()
            .flatMap(GroupDetailsLoader)
    }

    private fun fetchGroupDetails(conversations: List<Conversation>): Observable<List<GroupDetailBean>> {
        return ChatNetwork.API
            .getConversationInfo(conversations.toRefreshGroupRequests())
            .map(ConversationInfoMapper)
    }

    /**
     * Keeps only responses typed "group" and caches each resulting bean in ChatInfoRepository as a
     * side effect of mapping.
     */
    private fun List<RefreshConversationInfoResponseModel>.toGroupDetails(): List<GroupDetailBean> {
        val groups = mutableListOf<GroupDetailBean>()
        forEach { response ->
            if (response.conversationType != "group") {
                return@forEach
            }
            val group = GroupDetailBean().apply {
                groupId = response.conversationId
                groupName = response.conversationName
                image = response.conversationImage
                familyId = response.familyId
            }
            ChatInfoRepository.getInstance().cacheGroup(group)
            groups.add(group)
        }
        return groups
    }

    /**
     * A null receiver yields no requests; non-group conversations are dropped by returning null to
     * mapNotNull.
     */
    private fun List<Conversation>?.toRefreshGroupRequests(): List<RefreshGroupInfoRequestModel> {
        if (this == null) {
            return emptyList()
        }
        // Only group conversations are refreshed
        return mapNotNull { conversation ->
            when (conversation.conversationType) {
                Conversation.ConversationType.GROUP -> RefreshGroupInfoRequestModel(conversation.targetId)
                else -> null
            }
        }
    }
}
