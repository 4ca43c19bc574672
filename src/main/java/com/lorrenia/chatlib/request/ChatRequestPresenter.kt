package com.lorrenia.chatlib.request

import androidx.collection.ArrayMap
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.RequestMessageStore
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.ChatRequestItemModel
import com.lorrenia.chatlib.event.ApproveChatRequestEvent
import com.lorrenia.chatlib.event.DeclineChatRequestEvent
import com.lorrenia.chatlib.event.MarkRequestMessageReadEvent
import com.lorrenia.chatlib.inbox.InboxConversationRepository
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.rx.RxSchedulers
import com.lorrenia.quasato.RequestMessageEntity
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo

/**
 * Holds the pending chat and group-invite requests in two views of the same models: an ordered
 * list for display and a map for lookup by conversation key.
 */
class ChatRequestPresenter : ChatRequestContract.Presenter() {

    /**
     * Display order follows the order returned by loadRequestMessages; pushListToView always
     * renders from this list.
     */
    private val mChatRequestConversationModel: MutableList<ChatRequestItemModel> by lazy {
        ArrayList<ChatRequestItemModel>()
    }

    /**
     * Keyed by buildConversationKeyFromString(type, targetId), so bus events can find their model
     * without scanning the list.
     */
    private val mChatRequestMessages by lazy {
        ArrayMap<String, ChatRequestItemModel>()
    }

    /**
     * Bus subscriptions are registered through addDispose on every attach, so they share the
     * presenter's disposal.
     */
    override fun attachView(view: ChatRequestContract.View) {
        super.attachView(view)
        subscribeEvents()
    }

    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance()
            .observe(MarkRequestMessageReadEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<MarkRequestMessageReadEvent> {
                override fun accept(event: MarkRequestMessageReadEvent) {
                    // The event destructures as type first, then id, which is the same order the
                    // key builder expects.
                    val (conversationType, conversationId) = event
                    val key = ChatMessageHelper.buildConversationKeyFromString(
                        conversationType,
                        conversationId
                    )
                    // Events for conversations that are not currently listed are ignored, and the
                    // view is not refreshed.
                    val conversationModel = mChatRequestMessages[key]
                    conversationModel?.let {
                        it.setIsRequestRead(true)
                        val delimiter = RequestMessageStore.getInstance()
                        // The read flag is also persisted in the store, so it survives the next
                        // loadData.
                        delimiter.markHandled(it.entityId)
                        pushListToView()
                    }
                }
            }))

        addDisposable(CacheManager.getInstance()
            .observe(ApproveChatRequestEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ApproveChatRequestEvent> {
                override fun accept(event: ApproveChatRequestEvent) {
                    removeRequest(event.targetId, event.type)
                }
            }))

        addDisposable(CacheManager.getInstance()
            .observe(DeclineChatRequestEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<DeclineChatRequestEvent> {
                override fun accept(event: DeclineChatRequestEvent) {
                    removeRequest(event.targetId, event.type)
                }
            }))

        addDisposable(CacheManager.getInstance()
            .observe(UserInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<UserInfo> {
                override fun accept(userInfo: UserInfo) {
                    // A UserInfo update can only match "chat" requests, because group profiles
                    // arrive separately as Group.
                    val conversationType = "chat"
                    val conversationId = userInfo.userId
                    val key = ChatMessageHelper.buildConversationKeyFromString(
                        conversationType,
                        conversationId
                    )
                    val conversationModel = mChatRequestMessages[key]
                    conversationModel?.let {
                        // A missing portrait or name becomes an empty string rather than keeping
                        // the old value.
                        val imageUrl = userInfo.portraitUri?.toString() ?: ""
                        it.updateAvatar(imageUrl)
                        val userName = userInfo.name ?: ""
                        it.updateName(userName)
                        pushListToView()
                    }
                }
            }))

        addDisposable(CacheManager.getInstance()
            .observe(Group::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Group> {
                override fun accept(groupInfo: Group) {
                    // A Group update can only match "group_invite" requests.
                    val conversationType = "group_invite"
                    val conversationId = groupInfo.id
                    val key = ChatMessageHelper.buildConversationKeyFromString(
                        conversationType,
                        conversationId
                    )
                    val conversationModel = mChatRequestMessages[key]
                    conversationModel?.let {
                        val imageUrl = groupInfo.portraitUri?.toString() ?: ""
                        it.updateAvatar(imageUrl)
                        val userName = groupInfo.name ?: ""
                        it.updateName(userName)
                        pushListToView()
                    }
                }
            }))
    }

    override fun loadData() {
        addDisposable(InboxConversationRepository.loadRequestMessageFromDB()
            .map { messageList ->
                messageList.mapNotNull { convertToModel(it) }
            }
            .compose(RxSchedulers.applySchedulers())
            .subscribe { models ->
                for (model in models) {
                    // The check runs before insertion, so when several entries share a type and
                    // target, only the first loaded entry is kept.
                    if (!shouldSkip(model)) {
                        mChatRequestMessages[ChatMessageHelper.buildConversationKeyFromString(
                            model.requestType,
                            model.requestTargetId
                        )] = model
                        // List and map are filled together so lookups and display stay in step.
                        mChatRequestConversationModel.add(model)
                    }
                }
                // Pushes even when nothing was added, so an empty result still clears the view.
                pushListToView()
            })
    }

    // Skips requests without a target and requests already listed under the same type
    private fun shouldSkip(model: ChatRequestItemModel): Boolean {
        // A request without a target cannot form a usable key, so it is never shown.
        if (model.requestTargetId.isEmpty()) {
            return true
        }
        var exists = false
        val key = ChatMessageHelper.buildConversationKeyFromString(model.requestType, model.requestTargetId)
        if (mChatRequestMessages.containsKey(key)) {
            exists = mChatRequestMessages[key]?.requestType == model.requestType
        }
        return exists
    }

    private fun convertToModel(entityFromDB: RequestMessageEntity): ChatRequestItemModel? {
        // Types other than "chat" and "group_invite" map to null and are dropped by mapNotNull in
        // loadData.
        return when (entityFromDB.type) {
            "chat" -> {
                val userInfo = ChatInfoRepository.getInstance().getUserInfo(entityFromDB.targetId)
                // Falls back to the raw target id when no cached profile exists yet; a later
                // UserInfo event replaces it.
                val name = userInfo?.name ?: entityFromDB.targetId
                val avatar = userInfo?.portraitUri?.toString() ?: ""
                ChatRequestComponent.Model(
                    entityFromDB.id,
                    avatar,
                    entityFromDB.isRead,
                    entityFromDB.targetId,
                    name,
                    entityFromDB.time,
                    entityFromDB.message,
                    entityFromDB.isSender,
                    entityFromDB.type,
                    entityFromDB.shareContent
                )
            }
            "group_invite" -> {
                val groupInfo = ChatInfoRepository.getInstance().getGroup(entityFromDB.targetId)
                val name = groupInfo?.name ?: entityFromDB.targetId
                val avatar = groupInfo?.portraitUri?.toString() ?: ""
                // Group invites carry entity.key as their last field, while chat requests carry
                // entity.shareContent.
                ChatGroupInviteComponent.Model(
                    entityFromDB.id,
                    avatar,
                    entityFromDB.isRead,
                    entityFromDB.targetId,
                    name,
                    entityFromDB.time,
                    entityFromDB.message,
                    entityFromDB.isSender,
                    entityFromDB.type,
                    entityFromDB.key
                )
            }
            else -> null
        }
    }

    /**
     * Updates every in-memory model and then the store in one step, so the view and persisted
     * state agree.
     */
    override fun markAllRead() {
        for (model in mChatRequestConversationModel) {
            model.setIsRequestRead(true)
        }
        RequestMessageStore.getInstance().markAllRead()
        pushListToView()
    }

    override fun deleteRequest(entityId: Long) {
        Observable.fromCallable {
            // Every model with this entity id is removed, not only the first.
            val conversationModelDeleted = mChatRequestConversationModel.filter { it.entityId == entityId }
            mChatRequestConversationModel.removeAll(conversationModelDeleted)
            // The current user id comes from whichever chat backend is switched on.
            val currentUserId = if (ImChannelType.isRongChannel()) {
                ChatManager.getInstance().getCurrentUserId2()
            } else {
                UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
            }

            conversationModelDeleted.forEach {
                val key = ChatMessageHelper.buildConversationKeyFromString(
                    it.requestType,
                    it.requestTargetId
                )
                mChatRequestMessages.remove(key)
                // With no current user, stored messages are left in place but the in-memory
                // entries are still removed.
                if (currentUserId != null) {
                    RequestMessageStore.getInstance()
                        .deleteMessages(currentUserId, it.requestTargetId, it.requestType)
                }
            }
            true
        }.compose(RxSchedulers.applySchedulers())
            .subscribe(object : Observer<Boolean> {
                // The view is notified and redrawn only after the whole callable has completed.
                override fun onComplete() {
                    view?.hideLoading()
                    pushListToView()
                }

                override fun onSubscribe(d: Disposable) {
                    d?.let { addDisposable(it) }
                }

                override fun onNext(t: Boolean) {
                }

                // Failures are swallowed, so onRequestDeleted is not called and the list is not
                // redrawn.
                override fun onError(e: Throwable) {
                }
            })
    }

    private fun removeRequest(targetId: String?, type: String?) {
        // Events missing a target or type are ignored.
        if (!targetId.isNullOrEmpty() && !type.isNullOrEmpty()) {
            val key = ChatMessageHelper.buildConversationKeyFromString(type!!, targetId!!)
            // Only requests already known to the map trigger a store deletion.
            if (mChatRequestMessages.containsKey(key)) {
                val currentUserId = if (ImChannelType.isRongChannel()) {
                    ChatManager.getInstance().getCurrentUserId2()
                } else {
                    UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId())
                }
                RequestMessageStore.getInstance().deleteMessages(currentUserId, targetId, type)
                val iterator = mChatRequestConversationModel.iterator()
                while (iterator.hasNext()) {
                    val model = iterator.next()
                    if (model.requestTargetId == targetId && model.requestType == type) {
                        iterator.remove()
                        // Stops at the first match, since loadData lists each type and target pair
                        // at most once.
                        break
                    }
                }
                pushListToView()
            }
        }
    }

    private fun pushListToView() {
        // Passes a copy, so later changes to the backing list do not alter what the view holds.
        val list = ArrayList<Any>()
        list.addAll(mChatRequestConversationModel)
        view?.showList(list)
    }

    override fun getViewClass(): Class<*> {
        return ChatRequestContract.View::class.java
    }
}
