/*
 * Keeps the inbox list for a view: one list of inbox models, which holds chat conversations, one
 * chat-request entry and at most one family-invite entry, plus a map from conversation key to
 * model that is used to skip duplicates and to find items. Data comes in from
 * InboxConversationRepository page or full loads, from CacheManager event streams that attachView
 * subscribes to, from ChatManager callbacks, and from a server call that refreshes conversation
 * names and images. Every change ends in updateView, which sorts, copies and decorates the list
 * before handing it to the view. The lastSentTime cursor links the first-page load, next-page
 * loads and the load-more footer.
 */
package com.lorrenia.chatlib.inbox

import android.os.Parcelable
import android.text.TextUtils
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ConversationItemModel
import com.lorrenia.chatlib.bean.InboxModel
import com.lorrenia.chatlib.bean.invite.FamilyInviteEntrance
import com.lorrenia.chatlib.bean.request.RefreshConversationInfoResponseModel
import com.lorrenia.chatlib.bean.request.RefreshGroupInfoRequestModel
import com.lorrenia.chatlib.bean.request.RefreshUserInfoRequestModel
import com.lorrenia.chatlib.chat.mentionMe
import com.lorrenia.chatlib.event.ApproveChatRequestEvent
import com.lorrenia.chatlib.event.ConversationUnreadEvent
import com.lorrenia.chatlib.event.LeaveGroupEvent
import com.lorrenia.chatlib.inbox.ConversationAdapter.ConversationItem
import com.lorrenia.chatlib.inbox.InboxConversationComponent.ConversationModel
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.isChatType
import com.lorrenia.common.items.LoadingItemBinder.LoadingModel
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.chatlib.RequestMessageStore
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.chatinterfacelib.BaseChatFragment
import com.lorrenia.quasato.chatinterfacelib.event.ReceivedMessageEvent
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BlockEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class InboxPresenter2 : InboxContract.InboxPresenter() {

    /**
     * The single chat-request entry. It is held both in mModels and in mConversationMap under the
     * key "lego_index_chat_request", and is null while there is no pending request.
     */
    private var chatRequestItem: ConversationItem? = null

    /**
     * Set while setRefreshing has a page request in flight, so overlapping calls return early. It
     * is cleared only in that request's onComplete or onError.
     */
    private var loadingMore = false
    /**
     * Paging cursor: the sentTime of the last conversation in the last full page. A value of 0
     * means no further page, which hasMorePages turns into the no-more footer.
     */
    private var lastSentTime = 0L

    /**
     * When non-null, updateView puts this at index 0, ahead of every model.
     */
    private var headerModel: Any? = null
    /**
     * Created on first use by nativeAdInserter and reused afterwards.
     */
    private var nativeAd: NativeAdInserter? = null

    private var initialLoad = true
    /**
     * Set by setAutoRefresh. It gates the redraw after a conversation-info refresh and after a
     * fetched conversation is added.
     */
    private var refreshEnabled: Boolean = true

    /**
     * The source list for the view. updateView sorts it in place, so its order between redraws is
     * insertion order, not display order.
     */
    private val mModels: MutableList<InboxModel> by lazy { ArrayList<InboxModel>() }
    /**
     * Keyed by ChatMessageHelper's conversation key. Every add or remove on mModels is paired with
     * one here, so that containsKey checks and key lookups match the list.
     */
    private val mConversationMap: MutableMap<String, ConversationItemModel> by lazy { LinkedHashMap<String, ConversationItemModel>() }

    private var pageIndex = 1

    /**
     * Pin/unpin result callback that only shows a toast for the requested state on success; errors
     * are ignored.
     */
    class PinCallback(
        private val pin: Boolean
    ) : ChatManager.ChatCallback<Boolean>() {
        override fun onSuccess(value: Boolean?) {
            ToastUtils.show(if (pin) R.string.chatlib_pin_success else R.string.chatlib_unpin_success)
        }

        override fun onError(code: RongIMClient.ErrorCode?) {}
    }

    override fun getViewClass(): Class<*> {
        return InboxContract.InboxContractView::class.java
    }

    /**
     * The event subscriptions start here, so event-driven updates begin only once a view is
     * attached. Each subscription is registered through addDisposable.
     */
    override fun attachView(view: InboxContract.InboxContractView) {
        super.attachView(view)
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // When a user's cached info changes, the matching private conversation gets its display
        // info rebuilt. Only that one item is pushed through onItemUpdated, without a full redraw.
        addDisposable(CacheManager.getInstance().observe(UserInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { userInfo: UserInfo ->
                    findConversation(userInfo.userId, Conversation.ConversationType.PRIVATE)?.let {
                        // Private conversations use an empty family id as the receiver when their
                        // info is rebuilt.
                        it.conversationInfo = "".buildConversationInfo(it.targetId, it.conversationType)
                        showConversationItem(it)
                    }
                })

        addDisposable(CacheManager.getInstance().observe(Group::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { groupInfo: Group ->
                    findConversation(groupInfo.id, Conversation.ConversationType.GROUP)?.let {
                        // Groups keep the family id they already carry, so a name or image change
                        // does not drop the family link.
                        it.conversationInfo = it.conversationInfo?.familyId.buildConversationInfo(it.targetId, it.conversationType)
                        showConversationItem(it)
                    }
                })
        // A chat-request approval removes the stored request messages for that type and target.
        addDisposable(CacheManager.getInstance().observe(ApproveChatRequestEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    markRequestApproved(it.type, it.targetId)
                })

        // Each received message either updates its listed conversation or, if none is listed yet,
        // fetches and adds it; see updateWithMessage.
        addDisposable(CacheManager.getInstance().observe(ReceivedMessageEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { receivedMessageEvent ->
                    val message = receivedMessageEvent.value as Message
                    updateWithMessage(message)
                })
        // Leaving a group removes its conversation through ChatManager and then from the list.
        addDisposable(CacheManager.getInstance().observe(LeaveGroupEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (groupId) ->
                    removeConversation(groupId, Conversation.ConversationType.GROUP)
                })
        // Only a block acts; an unblock event leaves the list unchanged. The event's user id is
        // decoded first because list items carry decoded target ids.
        addDisposable(CacheManager.getInstance().observe(BlockEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { block ->
                    if (block.isBlocked) {
                        val userId = UserIdCodec.decodeUserId(block.userID)
                        removeConversation(userId, Conversation.ConversationType.PRIVATE)
                    }
                })
        addDisposable(CacheManager.getInstance().observe(ConversationUnreadEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Either missing field ends the handler without touching the list.
                    val conversationId = it.conversationId ?: return@subscribe
                    val type = it.type ?: return@subscribe
                    findConversation(conversationId, type)?.let { item ->
                        item.isUnread = it.isUnread
                        // A full redraw is used here, unlike the single-item push for info
                        // changes.
                        updateView()
                    }
                })
    }

    /**
     * Creates a random inserter and binds it to the chat page key once. The same instance serves
     * later loads, retries and insertions.
     */
    private fun nativeAdInserter(): NativeAdInserter {
        if (nativeAd == null) {
            nativeAd = NativeAdInserter.Factory.createRandom()
            nativeAd?.bindPage(AdPage.CHAT_PAGE.key)
        }
        return nativeAd!!
    }

    /**
     * Zeroes unread and mention counts locally and clears each conversation's unread status in
     * ChatManager. The chat-request entry is zeroed locally only, and the invite entry is not
     * touched.
     */
    override fun refresh() {
        chatRequestItem?.unreadCount = 0
        mModels.filterIsInstance<ConversationModel>().forEach {
            it.unreadCount = 0
            it.mentionedCount = 0
            ChatManager.getInstance().clearUnreadStatus(it.conversationType, it.targetId)
        }
        updateView()
    }

    /**
     * A fresh load resets the cursor and clears the models and their key map before the request,
     * so the first page starts from sentTime 0 and every conversation is added again.
     */
    override fun loadConversations(pin: Boolean) {
        lastSentTime = 0
        loadingMore = false
        mModels.clear()
        mConversationMap.clear()
        chatRequestItem = null

        InboxConversationRepository.loadConversations(lastSentTime, PAGE_SIZE)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<List<Conversation>> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onNext(conversations: List<Conversation>) {
                        // A short page ends paging. With PAGE_SIZE 30, a 30-item result sets the
                        // cursor to the 30th item's sentTime; a 12-item result sets it to 0, so
                        // the footer becomes no-more.
                        if (conversations.size < pageSize()) {
                            lastSentTime = 0
                        } else {
                            lastSentTime = conversations.lastOrNull()?.sentTime ?: 0L
                        }

                        // Conversations whose key is already listed are skipped, and non-chat
                        // types are dropped.
                        conversations.forEach { addConversationItem(it) }
                        if (mModels.isNotEmpty()) {
                            // Triggers the one-time first ad load once there is something to show
                            // ads among.
                            syncChatSetting()
                        }
                        LogUtils.i("InboxPresenter", "loadChatConversations: " + conversations.size)
                        updateView()
                        // pin also asks the server for fresh names and images for this page's
                        // conversations.
                        if (pin) {
                            refreshConversationInfo(conversations)
                        }
                    }

                    // After a failure the cursor is 0. The view shows retry if nothing is listed,
                    // or else redraws what is already there.
                    override fun onError(e: Throwable) {
                        LogUtils.e("InboxPresenter", "loadChatConversations: " + e?.message)
                        lastSentTime = 0
                        refreshEmptyState()
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Loads the page that follows lastSentTime. With a cursor of 0 it asks for the first page
     * again, and keys already listed are skipped.
     */
    override fun setRefreshing(pin: Boolean) {
        if (loadingMore) return
        loadingMore = true
        InboxConversationRepository.loadConversations(lastSentTime, PAGE_SIZE)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<List<Conversation>> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onNext(conversations: List<Conversation>) {
                        if (conversations.size < pageSize()) {
                            lastSentTime = 0
                        } else {
                            lastSentTime = conversations.lastOrNull()?.sentTime ?: 0L
                        }
                        conversations.forEach { addConversationItem(it) }
                        if (mModels.isNotEmpty()) {
                            syncChatSetting()
                        }
                        LogUtils.i("InboxPresenter", "loadChatConversationsNextPage: " + conversations.size)
                        updateView()
                        if (pin) {
                            refreshConversationInfo(conversations)
                        }
                    }

                    override fun onError(e: Throwable) {
                        lastSentTime = 0
                        loadingMore = false
                        refreshEmptyState()
                        LogUtils.e("InboxPresenter", "loadChatConversationsNextPage: " + e?.message)
                    }

                    override fun onComplete() {
                        // Cleared here as well as in onError, so a stream that ends either way
                        // unlocks the next call.
                        loadingMore = false
                    }
                })
    }

    /**
     * Fetches all conversations and merges them: unknown keys are added and known ones are
     * overwritten from the fresh conversation. The paging cursor is left unchanged.
     */
    override fun setLoadingMore(pin: Boolean) {
        InboxConversationRepository.loadAllConversations()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<List<Conversation>> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onNext(list: List<Conversation>) {
                        if (list != null) {
                            for (conversation in list) {
                                val key = ChatMessageHelper.getConversationKey(conversation)
                                if (!mConversationMap.containsKey(key)) {
                                    addConversationItem(conversation)
                                } else {
                                    // Existing items get current unread, draft, mention and
                                    // last-message data from the SDK conversation.
                                    updateFromConversation(conversation, mConversationMap[key])
                                }
                            }
                        }
                        if (pin) {
                            refreshConversationInfo(list)
                        }
                        updateView()
                        if (mModels.isNotEmpty()) {
                            syncChatSetting()
                        }
                    }

                    override fun onError(e: Throwable) {
                        refreshEmptyState()
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Single-conversation form used after a fetched conversation is added.
     */
    private fun refreshConversationInfo(conversation: Conversation) {
        val list = ArrayList<Conversation>()
        list.add(conversation)
        refreshConversationInfo(list)
    }

    /**
     * Builds one request model per conversation: PRIVATE sends the encoded user id and GROUP sends
     * the raw group id. Every other type is skipped. For example, two private conversations and
     * one system conversation yield two request models.
     */
    private fun refreshConversationInfo(conversations: List<Conversation>?) {
        conversations ?: return
        val models = ArrayList<Any>()
        for (conversation in conversations) {
            val model: Any? = conversation.conversationType?.let {
                when (it) {
                    Conversation.ConversationType.PRIVATE -> {
                        val userId = conversation.targetId
                        RefreshUserInfoRequestModel(UserIdCodec
                                .encodeUserId(userId))
                    }
                    Conversation.ConversationType.GROUP -> {
                        RefreshGroupInfoRequestModel(conversation.targetId)
                    }
                    else -> {
                        null
                    }
                }
            }
            if (model != null) {
                models.add(model)
            }
        }

        // Nothing to ask for, so no network call is made.
        if (models.isEmpty()) {
            return
        }

        // The request runs on the io scheduler and results are applied on the computation
        // scheduler. That step writes caches and models' conversationInfo; the redraw then happens
        // on the main thread.
        addDisposable(ChatNetwork.API
                .getConversationInfo(models)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnNext { list ->
                    list.forEach {
                        // A response without a type is skipped; only "group" and "person" are
                        // applied.
                        when (it.conversationType ?: return@forEach) {
                            "group" -> {
                                val groupInfo = GroupDetailBean()
                                groupInfo.groupId = it.conversationId
                                groupInfo.groupName = it.conversationName
                                groupInfo.image = it.conversationImage
                                groupInfo.familyId = it.familyId

                                // The fresh group is cached, and the listed group conversation is
                                // then rebuilt from it.
                                ChatInfoRepository.getInstance()
                                        .cacheGroup(groupInfo)
                                updateGroupConversation(groupInfo)
                            }

                            "person" -> {
                                // The id is encoded to match the cache key. Only users already
                                // cached are updated; for others nothing is saved and their list
                                // item is not rebuilt.
                                val userId =
                                        UserIdCodec.encodeUserId(it.conversationId ?: "")
                                val user = ChatInfoRepository.getInstance().getCachedUser(userId)
                                if (user != null) {
                                    user.stageName = it.conversationName
                                    user.profileImage = it.conversationImage
                                    ChatInfoRepository.getInstance().saveUser(user)
                                    updatePrivateConversation(it)
                                }
                            }
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors are only logged, and the redraw waits for auto refresh to be enabled.
                    if (refreshEnabled) {
                        updateView()
                    }
                }, { AppLog.e("refreshConversationInfo error", it) }))
    }

    /**
     * Looks the item up with the response id as given and rebuilds its info with an empty family
     * id, matching the UserInfo event path.
     */
    private fun updatePrivateConversation(model: RefreshConversationInfoResponseModel) {
        val key = ChatMessageHelper
                .buildConversationKey(Conversation.ConversationType.PRIVATE, model.conversationId ?: "")
        val item = mConversationMap[key]
        if (item is ConversationModel) {
            item.conversationInfo = "".buildConversationInfo(item.targetId, Conversation.ConversationType.PRIVATE)
        }
    }

    /**
     * Rebuilds the listed group conversation's info with the fresh family id.
     */
    private fun updateGroupConversation(groupInfo: GroupDetailBean) {
        val key = ChatMessageHelper
                .buildConversationKey(Conversation.ConversationType.GROUP, groupInfo.groupId)
        val item = mConversationMap[key]
        if (item is ConversationModel) {
            item.conversationInfo = groupInfo.familyId.buildConversationInfo(item.targetId, Conversation.ConversationType.GROUP)
        }
    }

    /**
     * Non-chat message types are ignored. An unknown conversation is fetched from the SDK, and a
     * known one is updated from the message.
     */
    private fun updateWithMessage(message: Message) {
        if (message.conversationType.isChatType()) {
            val key = ChatMessageHelper.buildConversationKey(message.conversationType, message.targetId)
            val model = mConversationMap[key]
            if (model == null) {
                fetchConversation(message.conversationType, message.targetId)
            } else {
                updateMessageState(message, model as ConversationModel)
            }
        }
    }

    /**
     * On success the conversation is added, the list redrawn if auto refresh is on, and its info
     * refreshed from the server. On failure the error is tracked and the view shows retry or
     * redraws.
     */
    private fun fetchConversation(type: Conversation.ConversationType, targetId: String) {
        ChatManager.getInstance().getConversationByTargetId(type, targetId,
                object : ChatManager.ChatCallback<Conversation>() {
                    override fun onSuccess(conversation: Conversation?) {
                        if (conversation != null) {
                            addConversationItem(conversation)
                            if (refreshEnabled) {
                                updateView()
                            }
                            refreshConversationInfo(conversation)
                        }
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        ChatTrackHelper.trackInboxRetryShow("chat_list_inbox", errorCode)
                        refreshEmptyState()
                        LogUtils.i("InboxPresenter", "error code:" + errorCode)
                    }
                })
    }

    /**
     * Non-chat conversations are never listed, but their unread status is still cleared. New
     * models are appended unsorted, and updateView puts them in order.
     */
    private fun addConversationItem(conversation: Conversation) {
        if (!conversation.conversationType.isChatType()) {
            ChatManager.getInstance().clearUnreadStatus(conversation.conversationType, conversation.targetId)
            return
        }
        val key = ChatMessageHelper.getConversationKey(conversation)
        if (!mConversationMap.containsKey(key)) {
            val item = conversation.buildConversationModel()
            mModels.add(item)
            mConversationMap[ChatMessageHelper.getConversationKey(conversation)] = item
        }
    }

    /**
     * Updates time, mention count (incremented only when the message mentions the current user)
     * and preview at once. The unread count is then fetched asynchronously, and the view is
     * redrawn whether that fetch succeeds or fails.
     */
    private fun updateMessageState(message: Message?, model: ConversationItemModel?) {
        if (message != null && model != null) {
            model.setMessageLastTime(message.sentTime)
            if (model is ConversationModel && message.mentionMe()) {
                model.mentionedCount++
            }
            model.setMessageLastMsg(ChatMessageHelper.getContentPreview(message.content))
            ChatManager.getInstance().getConversationUnreadCount(message.conversationType, message.targetId, object : ChatManager.ChatCallback<Int>() {
                override fun onSuccess(count: Int) {
                    model.setMessageUnReadNum(count)
                    updateView()
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    updateView()
                    LogUtils.i("InboxPresenter", "error code:" + code)
                }
            })
        }
    }

    /**
     * Overwrites the model from the SDK conversation rather than incrementing it. A conversation
     * without a latest message gets an empty preview.
     */
    private fun updateFromConversation(conversation: Conversation?, toModel: ConversationItemModel?) {
        if (conversation != null && toModel != null) {
            toModel.setMessageUnReadNum(conversation.unreadMessageCount)
            if (toModel is ConversationModel) {
                toModel.draft = ChatMessageHelper.buildDraftText(conversation.draft)
                toModel.mentionedCount = conversation.mentionedCount
            }
            val msg = conversation.latestMessage
            toModel.setMessageLastTime(conversation.sentTime)
            if (msg != null) {
                toModel.setMessageLastMsg(ChatMessageHelper.getContentPreview(msg))
            } else {
                toModel.setMessageLastMsg("")
            }
        }
    }

    /**
     * Starts three independent server syncs; each one updates its own entry when it returns.
     */
    override fun readAll() {
        syncFriendRequests()
        syncGroupRequests()
        syncFamilyInvite()
    }

    private fun syncFamilyInvite() {
        // The observer is subscribed first and then registered as a disposable, so it is released
        // with the presenter's other subscriptions.
        val _observer = createInviteCallback()
        InboxConversationRepository
                .fetchFamilyInvite()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(_observer)
        addDisposable(_observer.asDisposable())
    }

    /**
     * The chat-request key routes to its own deletion. Other ids need a non-empty id and a type,
     * or nothing happens.
     */
    override fun deleteConversation(conversationId: String?, type: Conversation.ConversationType?) {
        if (conversationId == "lego_index_chat_request") {
            deleteChatRequest()
        } else if (!conversationId.isNullOrEmpty() && type != null) {
            removeConversation(conversationId!!, type)
        }
    }

    /**
     * Clears every stored request message and drops the chat-request entry from both the list and
     * the map. Loading is hidden and the list redrawn on completion.
     */
    private fun deleteChatRequest() {
        view?.showLoading()
        Observable.fromCallable {
            RequestMessageStore.getInstance().clearAll()
            if (chatRequestItem != null) {
                mModels.remove(chatRequestItem as ConversationItemModel)
                mConversationMap.remove("lego_index_chat_request")
                chatRequestItem = null
            }
            true
        }.compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onNext(t: Boolean) {}
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {
                        view?.hideLoading()
                        updateView()
                    }
                })
    }

    /**
     * Wraps ChatManager's callback removal in an Observable and checks that the emitter is live
     * before emitting. The local list and map are changed only when the SDK reports true, and the
     * redraw happens on the main thread.
     */
    private fun removeConversation(conversationId: String, type: Conversation
    .ConversationType) {
        view?.showLoading()
        Observable.create<Boolean> { emitter ->
            ChatManager.getInstance().removeConversation(type, conversationId,
                    object : ChatManager.ChatCallback<Boolean>() {
                        override fun onSuccess(value: Boolean) {
                            if (!emitter.isDisposed) {
                                emitter.onNext(value)
                                emitter.onComplete()
                            }
                        }

                        override fun onError(code: RongIMClient.ErrorCode?) {
                            if (!emitter.isDisposed) {
                                emitter.onError(Exception("rong sdk error, message : ${code?.message}, errorCode : ${code?.value}"))
                            }
                        }
                    })
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext {
                    if (it) {
                        findConversation(conversationId, type)?.let { item ->
                            mModels.remove(item)
                            // Both collections are changed together so that later containsKey
                            // checks do not see a removed conversation.
                            mConversationMap.remove(ChatMessageHelper.buildConversationKey(type, conversationId))
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        d?.let { addDisposable(it) }
                    }

                    override fun onNext(t: Boolean) {}
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {
                        view?.hideLoading()
                        updateView()
                    }
                })
    }

    /**
     * Only asks ChatManager to pin or unpin and shows a toast on success. The list is not reloaded
     * or re-sorted here.
     */
    override fun setConversationTop(conversationId: String,
                                    type: Conversation.ConversationType,
                                    top: Boolean) {
        ChatManager.getInstance().setConversationTop(
                type,
                conversationId,
                top,
                PinCallback(top))
    }

    /**
     * Fetches request messages from the server, and the first entity returned drives the
     * chat-request entry.
     */
    private fun syncFriendRequests() {
        val _observer = createRequestCallback()
        InboxConversationRepository
                .fetchRequestMessages()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(_observer)
        addDisposable(_observer.asDisposable())
    }

    /**
     * Fetches request messages from the server, and the first entity returned drives the
     * chat-request entry.
     */
    private fun syncGroupRequests() {
        val _observer = createRequestCallback()
        InboxConversationRepository
                .fetchRequestMessages()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(_observer)
        addDisposable(_observer.asDisposable())
    }

    /**
     * Copies the config's inviteListDays onto its entrance before showing it. A null config, or
     * one without an entrance, removes the entrance from the list.
     */
    private fun createInviteCallback(): ApiObserver<FamilyInviteConfig> {
        return object : ApiObserver<FamilyInviteConfig>() {
            override fun onSuccess(config: FamilyInviteConfig?) {
                if (config != null) {
                    config.familyInvite?.familyInviteListDays = config.inviteListDays
                }
                updateInviteEntrance(config?.familyInvite)
            }

            override fun onFinish() {
                AppLog.d("syncRequestMessagesFromServer onFinish")
            }

            override fun onNetError() {}

            override fun onApiError(code: Int, message: String?) {}
        }
    }

    private fun updateInviteEntrance(entrance: FamilyInviteEntrance?) {
        // Walks the list backwards so that removeAt does not shift indices still to be checked.
        // This removes every earlier entrance before the new one is added.
        for (i in mModels.indices.reversed()) {
            if (mModels[i] is FamilyInviteEntrance) {
                mModels.removeAt(i)
            }
        }
        entrance?.let {
            mModels.add(it)
        }
        updateView()
    }

    /**
     * Only the first entity is used. A null or empty list removes the chat-request entry.
     */
    private fun createRequestCallback(): ApiObserver<List<RequestMessageEntity>> {
        return object : ApiObserver<List<RequestMessageEntity>>() {
            override fun onSuccess(list: List<RequestMessageEntity>?) {
                AppLog.d("syncRequestMessagesFromServer onSuccess, entities size ${list?.size ?: 0}")
                updateChatRequestItem(list?.getOrNull(0))
            }

            override fun onFinish() {
                AppLog.d("syncRequestMessagesFromServer onFinish")
            }

            override fun onNetError() {}

            override fun onApiError(code: Int, message: String?) {}
        }
    }

    /**
     * The unread count is the number of unsent stored request messages for the current user, and
     * the text falls back to an empty string. The entry is created once and updated in place after
     * that.
     */
    private fun updateChatRequestItem(info: RequestMessageEntity?) {
        if (info != null) {
            val chat = ChatManager.getInstance()
            val userId = chat.currentUserId2
            val unreadCount = RequestMessageStore.getInstance().countUnsent(userId).toInt()
            val text = info.message ?: ""
            // The request's time is used as the sent time, and the current time is the fallback when
            // it is null.
            val sentTime = info.time ?: System.currentTimeMillis()
            if (chatRequestItem == null) {
                chatRequestItem = ConversationItem("lego_index_chat_request",
                        unreadCount,
                        text,
                        sentTime)
                val model = chatRequestItem as ConversationItemModel
                mModels.add(model)
                mConversationMap["lego_index_chat_request"] = model
            } else {
                chatRequestItem?.let {
                    it.unreadCount = unreadCount
                    it.lastMessageText = text
                    it.lastMessageTime = sentTime
                }
            }
            updateView()
        } else {
            // No request entity: drop the existing entry from both collections and redraw. If
            // there is none, nothing is redrawn.
            if (chatRequestItem != null) {
                mModels.remove(chatRequestItem as ConversationItemModel)
                mConversationMap.remove("lego_index_chat_request")
                chatRequestItem = null
                updateView()
            }
        }
    }

    // Stores the approved chat request for the current user; ignored when the first value is empty.
    private fun markRequestApproved(type: String?, targetId: String?) {
        if (!TextUtils.isEmpty(type)) {
            val chat = ChatManager.getInstance()
            val userId = chat.currentUserId2
            // targetId is passed on as given, including null.
            RequestMessageStore.getInstance().deleteMessages(userId, targetId, type)
        }
    }

    /**
     * Linear scan of mModels that matches only ConversationModel items by target id and type, so
     * the chat-request and invite entries never match.
     */
    private fun findConversation(conversationId: String,
                                 type: Conversation.ConversationType): ConversationModel? {
        for (model in mModels) {
            if (model is ConversationModel &&
                conversationId == model.targetId &&
                type == model.conversationType) {
                return model
            }
        }
        return null
    }

    /**
     * Sorts mModels in place and gives the view clone() results rather than the live models. Empty
     * output shows the empty state with no ads or footer. Otherwise ads are inserted and one
     * footer is appended. For example, three conversations with the cursor at 0 produce three
     * sorted clones, any ads, and a no-more footer.
     */
    private fun updateView() {
        val list = arrayListOf<Any>()
        if (mModels.isNotEmpty()) {
            mModels.sort()
            list.addAll(mModels.map { it.clone() })
        }
        headerModel?.let {
            list.add(0, it)
        }
        if (list.isEmpty()) {
            view?.showEmpty()
        } else {
            view?.showContent()
            // Ads are shown unless they are disabled, except that the first ad load still shows
            // them.
            val showAds = !BaseChatFragment.isAdDisabled() || BaseChatFragment.isFirstAdLoad()
            nativeAdInserter().insertAds(list, showAds)
            if (hasMorePages()) {
                list.add(createLoadMoreItem())
            } else {
                list.add(createNoMoreItem())
            }
        }
        view?.onItemsLoaded(list)
    }

    /**
     * true only while the cursor holds a sentTime from a full page.
     */
    private fun hasMorePages(): Boolean {
        return lastSentTime > 0L
    }

    private fun createLoadMoreItem(): LoadingModel {
        val msg = ResourceUtils.getString(R.string.load_more)
        return LoadingModel(msg)
    }

    private fun createNoMoreItem(): NoMoreDataModel {
        val msg = ResourceUtils.getString(R.string.no_more_data)
        return NoMoreDataModel(msg)
    }

    /**
     * The first-load flag is cleared before loading, so repeat calls skip this block. When the ad
     * loads it is marked loaded, and the list is redrawn if there are models; the second lambda
     * passes a login check to the loader.
     */
    private fun syncChatSetting() {
        if (BaseChatFragment.isFirstAdLoad()) {
            BaseChatFragment.setFirstAdLoad(false)
            nativeAdInserter().load({ _ ->
                BaseChatFragment.setAdLoaded(true)
                if (mModels.isNotEmpty()) {
                    updateView()
                }
            }, { UserManager.isLoggedIn() })
        }
    }

    /**
     * Used after failed loads: retry is shown only when nothing is listed, and otherwise the list
     * is redrawn.
     */
    private fun refreshEmptyState() {
        if (mModels.isEmpty()) {
            view?.showRetry()
        } else {
            updateView()
        }
    }

    /**
     * Pushes one cloned item to the view without re-sorting or rebuilding the list.
     */
    private fun showConversationItem(model: ConversationItemModel?) {
        model?.let {
            view?.onItemUpdated(it.clone())
        }
    }

    override fun setAutoRefresh(autoRefresh: Boolean) {
        refreshEnabled = autoRefresh
    }

    /**
     * Retries the ad through the shared inserter and passes it the view's detached state as the
     * second lambda.
     */
    override fun loadMore() {
        // A retried ad redraws the list when there are conversations to place it among.
        nativeAdInserter().retry({ if (mModels.isNotEmpty()) updateView() }, { !isViewAttached })
    }

    companion object {
        /**
         * Page size for both first-page and next-page loads. A result shorter than this ends
         * paging.
         */
        private val PAGE_SIZE = 30

        fun pageSize() = PAGE_SIZE
    }

}
