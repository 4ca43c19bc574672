/*
 * Drives the group detail screen: once setIntent supplies the group id, it reads the
 * conversation's do-not-disturb and pinned flags from the chat client and fetches the group's
 * details from the repository, keeping the latest details in groupDetailModel. Member-removal and
 * follow events, plus name, description and avatar edits, change that shared model. Those changes
 * reach the view and the repository cache through updateGroupDetailViews, except follow updates,
 * which only change the model. Other actions use the stored id and model to open edit, member and
 * conversation screens, change notification or pin settings, clear messages or leave the group.
 * Subscriptions and requests are registered through addDisposable.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.event.LeaveGroupEvent
import com.lorrenia.chatlib.event.MemberRemovedEvent
import com.lorrenia.chatlib.group.edit.ChatEditTextActivity
import com.lorrenia.chatlib.group.edit.ChatRemoveMemberActivity
import com.lorrenia.chatlib.group.edit.GroupMembersActivity
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.GroupAvatarUploader
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * Presenter for the group detail screen.
 * Handles group details loading, avatar uploading, and management actions.
 */
class GroupDetailPresenter : GroupDetailContract.GroupDetailPresenter() {

    /**
     * Empty until setIntent reads the "group_id" extra. While it is empty, loadGroupDetail and
     * release return at once, but the other actions still pass it along as it is.
     */
    private var groupId: String = ""
    /**
     * Null until the first successful detail load, so actions that need it, such as renaming,
     * opening members or starting a conversation, do nothing before then. A load or an avatar
     * upload replaces it whole, while events and local edits change it in place.
     */
    private var groupDetailModel: GroupDetailBean? = null
    /**
     * Set only when a detail load succeeds; member removals from events do not recompute it.
     */
    private var role: Int = 0
    /**
     * Created on the first avatar upload, through getAvatarUploader.
     */
    private val mAvatarUploader: GroupAvatarUploader by lazy { GroupAvatarUploader() }

    override fun attachView(view: GroupDetailContract.GroupDetailView) {
        super.attachView(view)
        // Subscriptions start when a view attaches, which can be before setIntent sets groupId;
        // the handlers compare against groupId only when each event arrives.
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Events are handled on the main thread, so the model changes and view updates in the
        // handler run there.
        addDisposable(
            CacheManager.getInstance().observe(MemberRemovedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val removedGroupId = event.groupId
                    val removedMembers = event.memberIds
                    // Events for other groups are ignored, and so are events that arrive before
                    // any model has loaded.
                    if (removedGroupId == groupId) {
                        groupDetailModel?.let { model ->
                            val removedUserBeans = model.members?.filter { it.id in removedMembers }
                            removedUserBeans?.let {
                                model.members?.removeAll(it)
                            }
                            // The count is recomputed from the remaining list rather than
                            // decremented, so in the example above it becomes 2. A null member
                            // list gives 0.
                            model.memberCount = model.members?.size ?: 0
                            updateGroupDetailViews()
                        }
                    }
                }
        )

        addDisposable(
            CacheManager.getInstance().observe(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val userID = event.userID
                    // Every member entry matching the user id gets the new follow state, but the
                    // view is not refreshed here.
                    groupDetailModel?.members?.filter { TextUtils.equals(userID, it.id) }
                        ?.forEach { it.setIsFollow(event.isFollow) }
                }
        )
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A missing intent or extra leaves groupId empty, which makes loadGroupDetail return at
        // once.
        groupId = intent?.getStringExtra("group_id") ?: ""
        loadGroupDetail()
    }

    fun loadGroupDetail() {
        if (groupId.isEmpty()) {
            return
        }
        view?.showLoading()
        // Two independent requests start here: a conversation lookup for the settings flags and a
        // network fetch for the details. Either one can finish first.
        ChatManager.getInstance().getConversationByTargetId(
            Conversation.ConversationType.GROUP,
            groupId,
            object : ChatManager.ChatCallback<Conversation>() {
                override fun onSuccess(conversation: Conversation?) {
                    // A null conversation counts as neither do-not-disturb nor pinned.
                    view?.setLoading(conversation?.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    view?.setLiveEnabled(conversation?.isTop ?: false)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    // On lookup failure only the do-not-disturb flag is reset; the pinned flag
                    // keeps its current value.
                    view?.setLoading(false)
                }
            }
        )
        val observer = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(model: GroupDetailBean) {
                groupDetailModel = model
                // The role is computed before the view updates so that updateMemberState receives
                // it together with isFamilyGroup.
                role = computeRole(model)
                view?.updateMemberState(role, model.isFamilyGroup)
                view?.showGroupDetail(model)
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { ToastUtils.show(it) }
            }

            override fun onFinish() {
                view?.onLiveStatusChanged()
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }
        }
        ChatInfoRepository.getInstance().fetchGroup(groupId).subscribe(observer)
        // The observer is subscribed first and then registered as a disposable.
        addDisposable(observer.asDisposable())
    }

    override fun handleUri(uri: Uri?) {
        // A null uri fails at once with the upload-failure toast, before any loading is shown.
        if (uri == null) {
            ToastUtils.show(R.string.failed_to_upload)
            return
        }
        view?.showLoading()
        val observer = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(groupDetailBean: GroupDetailBean) {
                ToastUtils.show(R.string.chatlib_upload_group_avatar_success)
                // The returned bean replaces the whole model, members included, and is then shown
                // and cached; role is not recomputed.
                groupDetailModel = groupDetailBean
                updateGroupDetailViews()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(R.string.chatlib_upload_group_avatar_failed)
            }

            override fun onFinish() {
                view?.onLiveStatusChanged()
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }
        }
        getAvatarUploader().uploadGroupAvatarFromUri(groupId, uri).subscribe(observer)
        addDisposable(observer.asDisposable())
    }

    override fun toggleLive(enabled: Boolean) {
        // enabled true maps to DO_NOT_DISTURB and false to NOTIFY.
        ChatManager.getInstance().setConversationNotificationStatus(
            Conversation.ConversationType.GROUP,
            groupId,
            if (enabled) {
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
            } else {
                Conversation.ConversationNotificationStatus.NOTIFY
            },
            object : ChatManager.ChatCallback<Conversation.ConversationNotificationStatus>() {
                override fun onSuccess(notificationStatus: Conversation.ConversationNotificationStatus) {
                    // The view follows the status the client reports back, not the value that was
                    // requested.
                    view?.setLoading(notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                }

                override fun onError(code: RongIMClient.ErrorCode) {
                    // On failure the view is set to the opposite of the requested value.
                    view?.setLoading(!enabled)
                }
            }
        )
    }

    override fun setMuted(muted: Boolean) {
        // Pins the group conversation when muted is true and unpins it when false. The view shows
        // muted on success and !muted on failure.
        ChatManager.getInstance().setConversationTop(
            Conversation.ConversationType.GROUP,
            groupId,
            muted,
            object : ChatManager.ChatCallback<Boolean>() {
                override fun onSuccess(success: Boolean?) {
                    view?.setLiveEnabled(muted)
                }

                override fun onError(code: RongIMClient.ErrorCode) {
                    view?.setLiveEnabled(!muted)
                }
            }
        )
    }

    override fun refresh() {
        view?.onGoLiveSuccess()
    }

    override fun release() {
        // With no group id there are no messages to clear, so no request is made.
        if (groupId.isEmpty()) {
            return
        }
        // The success toast is shown only once the clear succeeds.
        ChatManager.getInstance().deleteMessagesByTarget(Conversation.ConversationType.GROUP, groupId, object : ChatManager.ChatCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
            }

            override fun onError(code: RongIMClient.ErrorCode) {
            }
        })
    }

    override fun openLiveRoom(context: Context) {
        // Before the details load, the name passed is null.
        ChatEditTextActivity.startSingleLine(context, groupId, groupDetailModel?.groupName)
    }

    override fun joinLive(context: Context) {
        ChatEditTextActivity.startMultiLine(context, groupId, groupDetailModel?.description)
    }

    override fun onResumeLive() {
        view?.showToast(groupId)
    }

    override fun startChatLive(context: Context) {
        groupDetailModel?.let { CreateConversationActivity.launchWithGroup(context, it) }
    }

    override fun checkLiveStatus(context: Context) {
        // A null model or member list gives an empty list.
        val memberList = groupDetailModel?.members ?: ArrayList()
        val list = ArrayList<ChatUserBean>()
        // Null entries and the current user are left out; for example [me, a, null, b] gives [a,
        // b].
        memberList.forEach { item ->
            if (item != null && item.id != UserManager.currentUserId) {
                list.add(item)
            }
        }
        ChatRemoveMemberActivity.start(
            context,
            groupDetailModel?.groupId,
            list,
            false
        )
    }

    override fun onRetry() {
        view?.onRetryRequested()
    }

    override fun onDestroyLive() {
        val currentUserId = UserManager.currentUserId
        // Without a logged-in user id no leave request is sent.
        if (currentUserId.isNullOrEmpty()) {
            return
        }
        val observer = object : ApiObserver<List<String>>() {
            override fun onSuccess(model: List<String>) {
                // LeaveGroupEvent is emitted only after the server confirms, and it carries the
                // stored groupId.
                CacheManager.getInstance().emit(LeaveGroupEvent(groupId))
                view?.onConversationsChanged()
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { ToastUtils.show(it) }
            }

            override fun onFinish() = Unit

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }
        }
        // The request body is the map {"members": [currentUserId]}, and the response passes
        // through the RxCache write-through transformer before it reaches the observer.
        ChatNetwork.API
            .leaveGroup(groupId, CollectionUtils.newMapOf("members", listOf(currentUserId)))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.asDisposable())
    }

    // 1: group owner, 2: member, 0: not a member
    private fun computeRole(bean: GroupDetailBean): Int {
        // The owner check comes first, so an owner who is also listed among members gets 1. Null
        // members and null ids are dropped, and a null list gives 0 unless the user is the owner.
        val userId = UserManager.currentUserId
        val owner = bean.ownerUserId
        val members = bean.members?.mapNotNull { it?.id }
        return when {
            userId == owner -> 1
            members?.contains(userId) == true -> 2
            else -> 0
        }
    }

    override fun getViewClass(): Class<*> = GroupDetailContract.GroupDetailView::class.java

    override fun initData(context: Context) {
        // The member list screen opens only after the details have loaded.
        groupDetailModel?.let { GroupMembersActivity.launch(context, it) }
    }

    override fun requestGroupDetail(name: String) {
        // Applies the new name locally and re-caches it; no network call is made here.
        groupDetailModel?.let { model ->
            model.groupName = name
            updateGroupDetailViews()
        }
    }

    override fun loadGroup(description: String) {
        groupDetailModel?.let { model ->
            model.description = description
            updateGroupDetailViews()
        }
    }

    /**
     * Both showing the model and writing it to the ChatInfoRepository cache go through here, so
     * every local change reaches both. Nothing happens while the model is null.
     */
    private fun updateGroupDetailViews() {
        groupDetailModel?.let { model ->
            view?.showGroupDetail(model)
            ChatInfoRepository.getInstance().cacheGroup(model)
        }
    }

    private fun getAvatarUploader(): GroupAvatarUploader {
        return mAvatarUploader
    }
}
