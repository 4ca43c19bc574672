/*
 * Presenter for a group chat detail screen that keeps the latest FamilyBoardBean from the server
 * and mirrors group settings into the local chat session store. setIntent reads the local session
 * to set the initial toggles, and attachView starts listening on the CacheManager event bus.
 * Server edits (photo, slogan, name, description), leaving and disbanding all use ApiObserver
 * callbacks for the result. On success they emit FamilyKeyData or FamilyLinkPair on that bus for
 * other listeners. Silence and sticky toggles write through to SMSelfChatHelper and set the view
 * back to the previous value if the request fails.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Intent
import android.text.TextUtils
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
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
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familyinterface.model.FamilyLinkPair
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.rong.imlib.model.Conversation

/**
 * 聊天室基本操作的现实
 */
class GroupDetailPresenter3 : ChatRoomPresenter() {

    /**
     * Read lazily from the intent extras on first access, so it keeps the value of the intent
     * present at that moment and never changes afterwards; it is null when the extra is absent.
     */
    private val familyId by lazy { intent.getStringExtra("family_id") }

    /**
     * Group target id, also read once lazily from the "targetId" extra; every conversation call in
     * this class is built from it.
     */
    private val mGroupId by lazy {
        intent.getStringExtra("targetId")
    }
    /**
     * Last board returned by reloadChat; it stays null until a non-null response arrives, and
     * until then the event handlers, closeRoom and toggleMic do nothing.
     */
    private var familyBoard: FamilyBoardBean? = null

    /**
     * The parent stores the intent first, so the lazy ids above can read it when the session query
     * below needs them.
     */
    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        // Loads the stored session for the group and sets the two switches from it; the targetId
        // extra must be a numeric string, or toLong throws before the query starts.
        addDisposable(
                SMSelfChatHelper.instance
                        .getSessionByTargetId(mGroupId.toLong(), MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP))
                        .map { SessionToConversationMapper.apply(it) }
                        .subscribe(Consumer { conversation ->
                            view?.setInputEnabled(conversation.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                            // The sticky state is passed to setLoadingVisible, and the same call
                            // is made by setMuted, which writes that state.
                            view?.setLoadingVisible(conversation.isTop)
                        }, LoadConversationErrorConsumer)
        )
    }

    /**
     * Event subscriptions start only once a view is attached, because both handlers end in view or
     * board updates.
     */
    override fun attachView(view: ChatRoomView) {
        super.attachView(view)
        subscribeEvents()
    }

    /**
     * Both subscriptions switch to the main thread, because they change familyBoard and the view,
     * which other main-thread code here also uses.
     */
    private fun subscribeEvents() {
        addDisposable(
                CacheManager.getInstance()
                        .observe(MemberRemovedEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<MemberRemovedEvent> { (groupId, memberIds) ->
                            if (groupId == mGroupId) {
                                // Only events for this group's id change the cached board; with 5
                                // members and memberIds holding 2 of their user ids, the list
                                // drops to 3.
                                familyBoard?.let { familyBoard ->
                                    val removedMember = familyBoard.members?.filter { it.user?.userID in memberIds }
                                    if (removedMember != null) {
                                        // A mutable copy is built and then assigned back, so the
                                        // list type held by the bean is not relied on to support
                                        // removal.
                                        familyBoard.members = familyBoard.members?.toMutableList()?.also { it.removeAll(removedMember) }
                                    }
                                    // After the removal, the family's total count is set to the
                                    // size of the remaining list, or 0 when there is no member
                                    // list.
                                    familyBoard.family?.totalCount = familyBoard.members?.size ?: 0
                                    updateBoardView()
                                }
                            }
                        })
        )
        // Follow changes change the matching members' user objects in place; the view is not
        // redrawn here.
        addDisposable(
                CacheManager.getInstance()
                        .observe(FollowEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { followEvent ->
                            val userId = followEvent.userID
                            familyBoard?.members?.filter { TextUtils.equals(userId, it.user?.userID) }?.forEach {
                                it.user?.isFollowed = followEvent.isFollow
                            }
                        }
        )
    }

    /**
     * The family id serves as the room id, and it is null when the intent had no "family_id"
     * extra.
     */
    override fun getRoomId(): String? {
        return familyId
    }

    override fun reloadChat() {
        val id = familyId ?: return
        // Blank ids are also rejected, so the request is sent only with a non-blank family id.
        if (id.isNullOrBlank()) {
            return
        }

        val observer = object : ApiObserver<FamilyBoardBean>() {

            // A non-null board is cached, shown, and its location data is copied into user
            // preferences, with missing province or country names stored as empty strings.
            override fun onSuccess(family: FamilyBoardBean?) {
                family?.let {
                    familyBoard = it
                    view?.showFamilyBoard(it)
                    UserPreferences.instance.familyProvinceName = it.family?.familyProvince ?: ""
                    UserPreferences.instance.familyCountryName = it.family?.familyCountry ?: ""
                    UserPreferences.instance.defaultFamilyProvinceName = it.defaultProvince ?: ""
                    // The province list is saved as a JSON string, because the preference holds a
                    // single string value.
                    val provinceList = Gsons.defaultGson().toJson(it.provinceList)
                    UserPreferences.instance.familyInProvinceList = provinceList
                } ?: run {
                    // A success with no body is reported through onFamilyRoleChanged with code 0
                    // and the empty-message text.
                    view?.onFamilyRoleChanged(0, ResourceUtils.getString(R.string.common_empty_message))
                }
            }

            override fun onFinish() {
            }

            // Server errors go through the same callback with their own code, and the generic
            // server error text is used when there is no message.
            override fun showError(code: Int, message: String?) {
                view?.onFamilyRoleChanged(code, message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                view?.showTitle(ResourceUtils.getString(R.string.network_error))
            }
        }

        // The write-through transformer is applied to the request, and the observer's disposable
        // is registered only after subscribe, so the presenter can cancel it.
        ChatNetwork
                .API
                .getFamilyInfo(id, true)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * The photo is first uploaded to get a URL, and that URL then goes through CoverUpdateMapper;
     * the callback and the FamilyKeyData event run only when the whole chain succeeds.
     */
    override fun sendImage(photo: String, onNext: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                onNext()
                // FamilyKeyData is emitted with the current family id, so subscribers of that type
                // on the bus learn that the family data changed.
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }
        }
        // Each subscription builds a new PhotoUploadSource, so each call uploads the photo again.
        Observable.create(PhotoUploadSource(photo))
                .flatMap(CoverUpdateMapper)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Sends a modify request whose FamilyCreateBean sets only the slogan, with every other
     * constructor argument left at its default.
     */
    override fun sendMessage(slogan: String, onNext: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                onNext()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        // The same write-through path and event emission as the other edits follow, so success
        // handling matches sendImage.
        ChatNetwork
                .API
                .modifyFamily(FamilyCreateBean(slogan = slogan))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Same flow as sendMessage, but the FamilyCreateBean carries only the name.
     */
    override fun requestMemberInfo(name: String, onNext: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                onNext()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }


        // Only the name argument is set, so the request changes the name through the same endpoint
        // used for the slogan and description.
        ChatNetwork
                .API
                .modifyFamily(FamilyCreateBean(name = name))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Same flow again, here with only the desc field set in the modify request.
     */
    override fun queryUserInfo(desc: String, onNext: () -> Unit) {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                onNext()
                CacheManager.getInstance().emit(FamilyKeyData(familyId))
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        ChatNetwork
                .API
                .modifyFamily(FamilyCreateBean(desc = desc))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Calls the disband-family endpoint; on success it emits FamilyLinkPair with the current user
     * and family id, so listeners of that type can update the membership.
     */
    override fun refreshMembers() {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                // The view then calls showLoading and hideLoading in that order.
                CacheManager.getInstance().emit(FamilyLinkPair(UserManager.instance.currentUserId, familyId))
                view?.showLoading()
                view?.hideLoading()
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }

        ChatNetwork
                .API
                .disbandFamily()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Calls the exit-family endpoint with the same success handling as refreshMembers, including
     * the FamilyLinkPair event.
     */
    override fun leaveRoom() {
        view?.showChatRoom()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(response: EmptyResponse?) {
                CacheManager.getInstance().emit(FamilyLinkPair(UserManager.instance.currentUserId, familyId))
                view?.showLoading()
                view?.hideLoading()
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message
                        ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }

        ChatNetwork
                .API
                .exitFamily()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * The server setting comes first and the local session second, because ConversationMuteMapper
     * runs only after the server call emits.
     */
    override fun setRecording(silent: Boolean) {
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, mGroupId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)

        // true calls the set-silent endpoint, and false calls the delete-silent endpoint for the
        // same group id.
        val action = if (silent) {
            ChatNetwork.API.setSilentGroup(mGroupId)
        } else {
            ChatNetwork.API.delSilentGroup(mGroupId)
        }

        addDisposable(
                action.flatMap(ConversationMuteMapper(targetId, category, silent))
                        .subscribe(Consumer { isHidden ->
                            view?.setInputEnabled(isHidden)
                        }, Consumer<Throwable> {
                            // On failure the error is printed and the switch goes back to the
                            // opposite of the requested value; for example, a failed silent=true
                            // request leaves the input set to false.
                            SetSilentErrorConsumer.accept(it)
                            view?.setInputEnabled(!silent)
                        })
        )
    }

    /**
     * Writes the sticky flag only to the local session store, with no server call.
     */
    override fun setMuted(muted: Boolean) {
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, mGroupId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)

        // On success the view shows the requested value; on failure it is given the opposite
        // value, which sets the switch back.
        addDisposable(
                SMSelfChatHelper.instance
                        .setSessionSticky(targetId, category, muted)
                        .subscribe(Consumer { result: Boolean ->
                            view?.setLoadingVisible(muted)
                        }, Consumer<Throwable> {
                            ToggleSilentErrorConsumer.accept(it)
                            view?.setLoadingVisible(!muted)
                        })
        )
    }

    /**
     * Only asks the view to refresh its family list; no request is made here.
     */
    override fun joinRoom() {
        view?.refreshFamilyList()
    }

    override fun closeRoom() {
        // Returns before doing anything when no board is cached or the board has no group id, so
        // messages are deleted only for a known group.
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, familyBoard?.family?.groupId ?: return)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)

        // The toast is shown only after the deletion completes.
        SMSelfChatHelper.instance
                .deleteMessages(targetId, category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showToast(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
                }, { it.printStackTrace() })
    }

    /**
     * Shows the cached group id through the view's toast, and does nothing while the board or its
     * group id is missing.
     */
    override fun toggleMic() {
        this.familyBoard?.family?.groupId?.let {
            view?.showToast(it)
        }
    }

    /**
     * Shows the cached board again after an in-place change, and does nothing while it is null.
     */
    private fun updateBoardView() {
        familyBoard?.also { familyBoard -> view?.showFamilyBoard(familyBoard) }
    }

}
