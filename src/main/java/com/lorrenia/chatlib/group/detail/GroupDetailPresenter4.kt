/*
 * Holds a group id read from the launching intent and a cached GroupDetailBean, and keeps the
 * group detail screen in step with both. setIntent stores the id and starts two loads: the local
 * session's do-not-disturb and top flags, and the group detail from ChatInfoRepository.
 * Member-removed and follow events from CacheManager, avatar uploads and name or description edits
 * change the cached bean, and refreshGroupDetail then pushes it to the view and the repository
 * cache. Other actions set local session flags, clear messages, leave the group or open
 * activities. Actions that need the bean do nothing until a load or upload has succeeded.
 */
package com.lorrenia.chatlib.group.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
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
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.rong.imlib.model.Conversation
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 群详情 Presenter
 */
class GroupDetailPresenter4 : GroupDetailContract.GroupDetailPresenter() {

    /**
     * Set only when a detail load succeeds, via computeRole, and then passed to updateMemberState.
     */
    private var role: Int = 0
    /**
     * Empty until setIntent runs; loadGroupDetail and release return early while it is empty, but
     * the other methods use it as it is.
     */
    private var groupId: String = ""
    /**
     * Null until a detail load or avatar upload succeeds; the event handlers and edit methods
     * change this object in place.
     */
    private var mGroupDetailModel: GroupDetailBean? = null

    /**
     * Lazy, so the uploader is only created the first time handleUri gets a non-null uri.
     */
    private val mAvatarUploader: GroupAvatarUploader by lazy {
        GroupAvatarUploader()
    }

    override fun attachView(view: GroupDetailContract.GroupDetailView) {
        super.attachView(view)
        // Each call subscribes again, so attaching the view twice gives two subscriptions to each
        // event.
        subscribeEvents()
    }

    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(MemberRemovedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<MemberRemovedEvent> {
                    override fun accept(event: MemberRemovedEvent) {
                        val gId = event.groupId
                        val membersId = event.memberIds
                        // Events for any other group are ignored, as are events that arrive before
                        // the detail has loaded.
                        if (gId == groupId) {
                            mGroupDetailModel?.let {
                                // Collects the matching members first and then removes them; for
                                // example, ids [a, b] against members [a, c] leave [c], and
                                // memberCount becomes 1.
                                val members = it.members?.filter { membersId.contains(it.id) }
                                if (members != null) {
                                    it.members?.removeAll(members)
                                }
                                // Recounted from the list itself, and 0 when the list is null.
                                it.memberCount = it.members?.size ?: 0
                                refreshGroupDetail()
                            }
                        }
                    }
                }))

        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Copies the new follow flag onto every member whose id matches; nothing is
                    // refreshed, so the repository cache is not rewritten here.
                    val userId = it.userID
                    mGroupDetailModel?.members?.filter { TextUtils.equals(userId, it.id) }?.forEach { member ->
                        member.setIsFollow(it.isFollow)
                    }
                })
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // A missing extra leaves the id empty, so loadGroupDetail makes no requests.
        groupId = intent?.getStringExtra("group_id") ?: ""
        loadGroupDetail()
    }

    fun loadGroupDetail() {
        if (groupId.isEmpty()) return
        view?.showLoading()
        // The local session lookup needs a numeric group id, because of toLong. Its DO_NOT_DISTURB
        // status drives setLoading and its isTop drives setLiveEnabled; on error only setLoading
        // is reset to false.
        addDisposable(SMSelfChatHelper.instance
                .getSessionByTargetId(groupId.toLong(), MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP))
                .map { MessageConverter.toRongConversation(it, null) }
                .subscribe(
                        {view?.setLoading(it.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                            view?.setLiveEnabled(it.isTop)},
                        {it.printStackTrace()
                            view?.setLoading(false)}
                ))
        // The detail request runs separately from the session lookup above, so they can finish in
        // either order.
        val detailObserver = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(model: GroupDetailBean) {
                mGroupDetailModel = model
                // The role is worked out before the view is updated, so updateMemberState gets the
                // value for this bean.
                role = computeRole(model)
                view?.updateMemberState(role, model.isFamilyGroup)
                view?.showGroupDetail(model)
            }

            // The view's onLiveStatusChanged is called from onFinish, not from onSuccess.
            override fun onFinish() {
                view?.onLiveStatusChanged()
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { it -> ToastUtils.show(it) }
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }

        }
        ChatInfoRepository.getInstance().fetchGroup(groupId).subscribe(detailObserver)
        // The observer's disposable is added after subscribe has been called with it.
        addDisposable(detailObserver.disposable)
    }


    override fun handleUri(uri: Uri?) {
        // A null uri shows the failure toast without ever showing loading.
        if (uri == null) {
            ToastUtils.show(R.string.failed_to_upload)
            return
        }
        view?.showLoading()
        val uploadObserver = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(groupDetailBean: GroupDetailBean) {
                ToastUtils.show(R.string.chatlib_upload_group_avatar_success)
                // The bean the server returns replaces the whole cached model, but role is not
                // recomputed.
                this@GroupDetailPresenter4.mGroupDetailModel = groupDetailBean
                refreshGroupDetail()
            }

            override fun onFinish() {
                view?.onLiveStatusChanged()
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.show(R.string.chatlib_upload_group_avatar_failed)
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }

        }
        mAvatarUploader.uploadGroupAvatarFromUri(groupId, uri).subscribe(uploadObserver)
        addDisposable(uploadObserver.disposable)
    }

    override fun toggleLive(enabled: Boolean) {
        // The local helper uses the converted target id and category, while the API calls below
        // take the raw groupId.
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, groupId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)
        // true calls setSilentGroup and false calls delSilentGroup; the local hidden flag is then
        // set to the same value. Its result goes to setLoading, and a failure in either step sets
        // setLoading(!enabled).
        addDisposable((if (enabled) ChatNetwork.API.setSilentGroup(groupId)
        else ChatNetwork.API.delSilentGroup(groupId))
                .flatMap { SMSelfChatHelper.instance.setSessionHidden(targetId, category, enabled) }
                .subscribe({ view?.setLoading(it) }, {
                    it.printStackTrace()
                    view?.setLoading(!enabled)
                }))
    }

    override fun setMuted(conversation: Boolean) {
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, groupId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)
        // This is a local sticky flag only, with no server call. The view shows the new value once
        // the write succeeds, and is set back if it fails.
        addDisposable(SMSelfChatHelper.instance.setSessionSticky(targetId, category, conversation)
                .subscribe({ view?.setLiveEnabled(conversation) },
                        {
                            it.printStackTrace()
                            view?.setLiveEnabled(!conversation)
                        }))
    }

    override fun refresh() {
        view?.onGoLiveSuccess()
    }

    override fun release() {
        // Without a group id nothing is deleted and no toast is shown.
        if (groupId.isEmpty()) return
        val targetId = MessageConverter.toTargetIdValue(Conversation.ConversationType.GROUP, groupId)
        val category = MessageConverter.toConversationCategory(Conversation.ConversationType.GROUP)
        // The success toast appears only after the delete completes.
        SMSelfChatHelper.instance.deleteMessages(targetId, category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.show(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_success_toast))
                }, { it.printStackTrace() })
    }


    override fun openLiveRoom(ctx: Context) {
        // Opens the single-line editor with the current name, which is null before the detail
        // loads.
        ChatEditTextActivity.startSingleLine(ctx, groupId, mGroupDetailModel?.groupName)
    }

    override fun joinLive(ctx: Context) {
        // Opens the multi-line editor with the current description, which is null before the
        // detail loads.
        ChatEditTextActivity.startMultiLine(ctx, groupId, mGroupDetailModel?.description)
    }

    override fun onResumeLive() {
        view?.showToast(groupId)
    }

    override fun startChatLive(ctx: Context) {
        // Does nothing until the detail has loaded.
        mGroupDetailModel?.let { CreateConversationActivity.launchWithGroup(ctx, it) }
    }

    override fun checkLiveStatus(ctx: Context) {
        // 踢人
        val allMember = mGroupDetailModel?.members ?: arrayListOf()
        // Skips null entries and the current user, so the list passed on for removal never
        // contains the current user.
        val members = arrayListOf<ChatUserBean>().apply {
            allMember.forEach {
                if (it != null && it.id != UserManager.currentUserId)
                    add(it)
            }
        }
        // The group id is taken from the cached bean, so it is null if the detail has not loaded.
        ChatRemoveMemberActivity.start(ctx, mGroupDetailModel?.groupId, members, false)
    }


    override fun onRetry() {
        view?.onRetryRequested()
    }

    override fun onDestroyLive() {
        val currentUserId = UserManager.currentUserId
        // With no current user, no leave request is sent.
        if (currentUserId.isNullOrEmpty()) return
        val leaveObserver = object : ApiObserver<List<String>>() {
            override fun onSuccess(model: List<String>) {
                // Sends LeaveGroupEvent for other subscribers before telling the view; the
                // returned id list is not used.
                CacheManager.getInstance().emit(LeaveGroupEvent(groupId))
                view?.onConversationsChanged()
            }

            override fun onApiError(code: Int, message: String?) {
                message?.let { it -> ToastUtils.show(it) }
            }

            override fun onNetError() {
                ToastUtils.show(R.string.network_error)
            }

            override fun onFinish() {
            }
        }
        // The request body maps "members" to a one-item list holding only the current user, and
        // the response passes through RxCache's write-through transformer.
        ChatNetwork.API.leaveGroup(groupId, CollectionUtils2.mapOf("members", listOf(currentUserId)))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(leaveObserver)
        addDisposable(leaveObserver.disposable)

    }

    // 1: owner, 2: member, 0: neither
    private fun computeRole(bean: GroupDetailBean): Int {
        val currentId = UserManager.currentUserId
        val ownerId = bean.ownerUserId
        // mapNotNull drops both null members and null ids before the membership check.
        val members = bean.members?.mapNotNull { it?.id }
        return when {
            (currentId == ownerId) -> 1
            members?.contains(currentId) == true -> 2
            else -> 0
        }
    }

    override fun getViewClass(): Class<*> {
        return GroupDetailContract.GroupDetailView::class.java
    }

    /**
     * 成员管理
     */
    override fun initData(context: Context) {
        // Does nothing until the detail has loaded.
        mGroupDetailModel?.let { GroupMembersActivity.launch(context, it) }
    }

    override fun requestGroupDetail(name: String) {
        mGroupDetailModel?.let {
            // Changes only the local bean; no server call is made here, and the view and cache get
            // the new name through refreshGroupDetail.
            it.groupName = name
            refreshGroupDetail()
        }
    }

    override fun loadGroup(description: String) {
        mGroupDetailModel?.let {
            // Works the same way as the name edit, but for the description.
            it.description = description
            refreshGroupDetail()
        }
    }

    private fun refreshGroupDetail() {
        mGroupDetailModel?.let {
            // The same bean object is shown and then cached, so later in-place edits also change
            // the object that was handed to both.
            view?.showGroupDetail(it)
            ChatInfoRepository.getInstance().cacheGroup(it)
        }
    }

}
