/*
 * Drives the detail screen of one family's group chat. It reads the family id and group id from
 * the intent, loads the family board, and sends edits (cover, slogan, name, description),
 * disbanding and leaving through the family API. Each request gets a one-off ApiObserver whose
 * disposable goes to addDisposable. Successful edits announce FamilyKeyData or FamilyLinkPair
 * through CacheManager. The last loaded board is kept in familyBoard: member-removal and follow
 * events patch it, and closeRoom and toggleMic read it. Do-not-disturb and pinning go through
 * ChatManager with the group id.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.presenter.ChatRoomPresenter
import com.lorrenia.chatlib.chat.presenter.ChatRoomView
import com.lorrenia.chatlib.event.MemberRemovedEvent
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familyinterface.model.FamilyLinkPair
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class GroupDetailPresenter2 : ChatRoomPresenter() {

    /**
     * Read from the intent on first access and then cached by lazy, so the intent must be set
     * before this is used, and a later setIntent does not change it.
     */
    private val familyId: String? by lazy { intent.getStringExtra("family_id") }

    /**
     * Group conversation id used for every ChatManager call here. Like familyId, it is read only
     * once, on first access.
     */
    private val mGroupId: String? by lazy { intent.getStringExtra("targetId") }

    /**
     * Last board returned by reloadChat. It stays null until the first successful load. Until then
     * the event handlers, closeRoom, toggleMic and refreshBoard do nothing.
     */
    private var familyBoard: FamilyBoardBean? = null

    /**
     * super.setIntent must run first so that mGroupId, first read below, takes its value from this
     * intent. The conversation's do-not-disturb state and pinned flag are then pushed to the view.
     * On error, setInputEnabled gets false.
     */
    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        ChatManager.getInstance().getConversationByTargetId(Conversation.ConversationType.GROUP, mGroupId, object : ChatManager.ChatCallback<Conversation?>() {
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                view?.setInputEnabled(false)
            }

            override fun onSuccess(conversation: Conversation?) {
                // True only when the status is DO_NOT_DISTURB. A null conversation gives false
                // here and also for isTop below.
                view?.setInputEnabled(conversation?.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                view?.setLoadingVisible(conversation?.isTop ?: false)
            }

        })
    }

    override fun attachView(view: ChatRoomView) {
        super.attachView(view)
        // Subscriptions start only once a view is attached, since their handlers update that view.
        subscribeEvents()
    }

    private fun subscribeEvents(){
        // Handles members removed from a group, ignoring events for any other group id. For
        // example, members A, B, C and removed ids [B] leave A and C on the board, totalCount
        // becomes 2, and the board is re-rendered.
        addDisposable(CacheManager.getInstance().observe(MemberRemovedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { (groupId, memberIds) ->
                if (groupId == mGroupId) {
                    familyBoard?.let { board ->
                        board.members?.filter { member -> memberIds.contains(member.user?.userID) }?.let { removed ->
                            board.members?.let { members ->
                                board.members = ArrayList<FamilyMember>().apply {
                                    // The board gets a fresh list built from a copy, so the old
                                    // list object is not modified.
                                    addAll(members)
                                    // removeAll drops every element equal to one in removed.
                                    removeAll(removed)
                                }
                            }
                        }
                        // Recomputed from the new list size, or set to 0 when the board has no
                        // member list.
                        board.family?.totalCount = board.members?.size ?: 0
                        refreshBoard()
                    }
                }
            })
        // Copies the event's follow state onto each board member with that user id. The board is
        // changed in place and is not re-rendered here.
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val userId = event.userID
                familyBoard?.members?.filter { TextUtils.equals(userId, it.user?.userID) }?.forEach {
                    it.user?.isFollowed = event.isFollow
                }
            })
    }

    override fun getRoomId(): String? {
        // The base presenter receives the family id as its room id, not the group id.
        return familyId
    }

    override fun reloadChat() {
        // No request is made when the family id is null or blank.
        if (familyId.isNullOrBlank()) return
        val observer = object : ApiObserver<FamilyBoardBean>() {
            override fun onSuccess(data: FamilyBoardBean?) {
                // A null body is reported to the view as code 0 with the empty-message string.
                if (data != null) {
                    familyBoard = data
                    view?.showFamilyBoard(data)
                    // Family location fields are saved in user preferences, with null values saved
                    // as empty strings.
                    UserPreferences.getInstance().familyProvinceName = data.family?.familyProvince ?: ""
                    UserPreferences.getInstance().familyCountryName = data.family?.familyCountry ?: ""
                    UserPreferences.getInstance().defaultFamilyProvinceName = data.defaultProvince ?: ""
                    // The province list is stored as Gson JSON. A null list is written as the text
                    // null.
                    val provinces = Gsons.defaultGson().toJson(data.provinceList)
                    UserPreferences.getInstance().familyInProvinceList = provinces
                } else {
                    view?.onFamilyRoleChanged(0, ResourceUtils.getString(R.string.common_empty_message))
                }
            }

            override fun onApiError(code: Int, message: String?) {
                view?.onFamilyRoleChanged(code, message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                view?.showTitle(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {

            }
        }
        // The response passes through RxCache's write-through transformer before reaching the
        // observer. The observer's disposable is registered through addDisposable.
        ChatNetwork.API.getFamilyInfo(familyId, true).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Uploads the photo, then sets the returned upload address as the family cover.
     * PhotoUploadEmitter emits the address, and CoverUpdateMapper turns it into the modify
     * request. On success, onDone runs and FamilyKeyData is announced. Any failure only shows a
     * toast, so onDone is not called then.
     */
    override fun sendImage(photo: String, onDone: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                onDone()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.showLoading()
            }
        }
        Observable.create(PhotoUploadEmitter(photo)).flatMap(CoverUpdateMapper).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Same flow as sendImage but without the upload. The modify request carries only slogan.
     */
    override fun sendMessage(slogan: String, onDone: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                onDone()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork.API.modifyFamily(FamilyCreateBean(slogan = slogan)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Sends a modify request carrying only the family name. Success and failure are handled as in
     * sendMessage.
     */
    override fun requestMemberInfo(name: String, onDone: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                onDone()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork.API.modifyFamily(FamilyCreateBean(name = name)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Sends a modify request carrying only the family description, with the same success and
     * failure handling.
     */
    override fun queryUserInfo(desc: String, onDone: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                onDone()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork.API.modifyFamily(FamilyCreateBean(desc = desc)).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Calls disbandFamily. On success it announces a FamilyLinkPair of the current user id and
     * this family id. On failure it shows a toast. There is no onDone callback here.
     */
    override fun refreshMembers() {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                CacheManager.getInstance().emit(FamilyLinkPair(UserManager.instance.getCurrentUserId(), familyId))
                view?.showLoading()
                view?.hideLoading()
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork.API.disbandFamily().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    /**
     * Calls exitFamily and handles the result exactly as refreshMembers does, including the
     * FamilyLinkPair announcement.
     */
    override fun leaveRoom() {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse?) {
                CacheManager.getInstance().emit(FamilyLinkPair(UserManager.instance.getCurrentUserId(), familyId))
                view?.showLoading()
                view?.hideLoading()
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork.API.exitFamily().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    //免打扰
    override fun setRecording(c: Boolean) {
        // Sets DO_NOT_DISTURB when c is true and NOTIFY otherwise. On success the view is given
        // the confirmed status. On error it gets the opposite of c.
        ChatManager.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId,
                if (c) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                else Conversation.ConversationNotificationStatus.NOTIFY,
                object : ChatManager.ChatCallback<Conversation.ConversationNotificationStatus?>() {

                    override fun onSuccess(t: Conversation.ConversationNotificationStatus?) {
                        view?.setInputEnabled(t == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        view?.setInputEnabled(!c)
                    }
                })
    }

    //置顶聊天
    override fun setMuted(c: Boolean) {
        // Pins the group conversation when c is true and unpins it otherwise. The view gets c on
        // success and !c on error.
        ChatManager.getInstance().setConversationTop(Conversation.ConversationType.GROUP, mGroupId, c, object : ChatManager.ChatCallback<Boolean>() {
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                view?.setLoadingVisible(!c)

            }

            override fun onSuccess(t: Boolean) {
                view?.setLoadingVisible(c)
            }
        })
    }

    override fun joinRoom() {
        // No request is made here. The view is only asked to refresh its family list.
        view?.refreshFamilyList()
    }

    override fun closeRoom() {
        // Clears the messages of the board's group id, not mGroupId. Nothing happens before a
        // board is loaded, and errors are ignored.
        familyBoard?.family?.groupId?.let { groupId ->
            ChatManager.getInstance().deleteMessagesByTarget(Conversation.ConversationType.GROUP,groupId,object : ChatManager.ChatCallback<Boolean>() {
                override fun onSuccess(t: Boolean?) {
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }
            })
        }
    }

    override fun toggleMic() {
        // Passes the board's group id to showToast. Nothing happens until a board is loaded.
        familyBoard?.family?.groupId?.let { groupId ->
            view?.showToast(groupId)
        }
    }

    /**
     * Re-renders the cached board. The member-removal handler calls it after changing the list.
     */
    private fun refreshBoard(){
        familyBoard?.let {
            view?.showFamilyBoard(it)
        }
    }
}
