/*
 * Drives a member-selection screen for one group: members arrive as a parcelable list in the
 * launching intent, are mapped to checkable models and handed to the view, and check events from
 * the event bus keep a list of selected user ids in step with those models. The selected ids then
 * feed one of two requests, leaveGroup in loadGroupInfo or changeMembersRole in
 * clearSubscriptions. Each request toasts its outcome, broadcasts a MemberRemovedEvent on success
 * and tells the view when it finishes. groupId is only set through setIntent, so setIntent with a
 * non-null intent must run before either request is sent.
 */
package com.lorrenia.chatlib.group.edit

import android.content.Intent
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.request.FamilyMemberRole
import com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent
import com.lorrenia.chatlib.event.ChatMemberCheckedEvent
import com.lorrenia.chatlib.event.MemberRemovedEvent
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.applyNetworkSchedulers
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupEditPresenter2: GroupInfoContract.GroupInfoPresenter() {

    override fun getViewClass() = GroupInfoContract.GroupInfoView::class.java

    /**
     * Set from the intent's "group_id" extra in loadMembers; it stays empty until then and is sent
     * as-is by both requests.
     */
    private var groupId: String = ""
    /**
     * User ids currently checked, in check order; changed only in updateSelection and read by both
     * requests, which do nothing while it is empty.
     */
    private val mSelectedIds by lazy { ArrayList<String>() }
    /**
     * Checkable rows built from the intent's member list; replaced wholesale on each successful
     * load and searched to find the row a check event refers to.
     */
    private val mModels by lazy { ArrayList<ChatUserIntroWithCheckComponent.Model>() }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)

        if (intent != null) {
            loadMembers(intent)
        }
    }

    override fun attachView(view: GroupInfoContract.GroupInfoView) {
        super.attachView(view)

        // Each attach registers another event subscription, kept with the presenter's other
        // disposables.
        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        // Check events are handled on the main thread, so updateSelection changes mModels and
        // mSelectedIds there.
        addDisposable(CacheManager.instance.observe(ChatMemberCheckedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateSelection(it.id, it.isChecked) })
    }

    private fun updateSelection(userid: String, checked: Boolean) {
        // An event for an id that is not among the loaded rows changes nothing, but the loading
        // flag below is still refreshed.
        mModels.firstOrNull { it.userId == userid }?.let { item ->
            if (checked) {
                mSelectedIds.add(userid)
            } else {
                mSelectedIds.remove(userid)
            }
            item.checked = checked
            notifyItemChanged(item)
        }
        // True while at least one member is selected, e.g. after checking two users and unchecking
        // one the size is 1 and the flag stays true.
        view?.setLoading(mSelectedIds.size != 0)
    }

    private fun notifyItemChanged(item: ChatUserIntroWithCheckComponent.Model) {
        // Rows without a user id are never redrawn.
        if (item.userId.isNullOrEmpty()) {
            return
        }
        view?.showItem(item)
    }

    private fun loadMembers(intent: Intent) {
        // A missing extra throws a NullPointerException here, before the load is started.
        groupId = intent.getStringExtra("group_id")!!

        val apiObserver = object : ApiObserver<List<ChatUserIntroWithCheckComponent.Model>>() {
            override fun onFinish() {
                // Picks the view callback by whether the load produced any rows, then always
                // passes the row list.
                if (mModels.isNotEmpty()) {
                    view?.onRequestsChanged()
                } else {
                    view?.onLoadMoreRequested()
                }
                view?.showGroupInfo(mModels)
            }

            override fun onSuccess(t: List<ChatUserIntroWithCheckComponent.Model>) {
                mModels.clear()
                mModels.addAll(t)
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onDestroy2() {
            }
        }
        Observable.fromCallable<List<ChatUserIntroWithCheckComponent.Model>> {
            // Users that fromChatUser maps to null are dropped, so there can be fewer rows than
            // members in the extra.
            return@fromCallable intent.getParcelableArrayListExtra<ChatUserBean>("group_member_list")
                    ?.mapNotNull { ChatUserIntroWithCheckComponent.Model.fromChatUser(it) }
        }.compose(applyNetworkSchedulers<List<ChatUserIntroWithCheckComponent.Model>>())
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    override fun saveGroupInfo() {
        // Only clears the view's loading state; no request is sent.
        view?.hideLoading()
    }

    override fun loadGroupInfo() {
        // With an empty selection nothing is sent, and the view gets neither the busy nor the
        // finish callbacks.
        if (mSelectedIds.isEmpty()) {
            return
        }
        view?.onConversationsChanged()
        val apiObserver = object : ApiObserver<List<String>>() {
            override fun onSuccess(t: List<String>) {
                ToastUtils.showMessage(R.string.chatlib_remove_member_success)
                // The event carries the ids returned by the server, not the selection that was
                // sent.
                CacheManager.instance.emit(MemberRemovedEvent(groupId, t))
            }

            override fun onFinish() {
                // Runs after success or error, so the view always leaves the state entered through
                // onConversationsChanged; showNameEditor follows only on success.
                view?.onRetryRequested()
                if (isSuccess) {
                    view?.showNameEditor()
                }
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showMessage(R.string.chatlib_remove_member_failed)
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(R.string.network_error)
            }
        }
        // The selection goes out as a map under the single key "members".
        ChatNetwork.API
                .leaveGroup(groupId, CollectionUtils2.newMapOf("members", mSelectedIds))
            .compose(applyNetworkSchedulers<List<String>>())
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    override fun clearSubscriptions() {
        if (mSelectedIds.isEmpty()) {
            return
        }
        val familyMemberRole = FamilyMemberRole()
        familyMemberRole.userIds = mSelectedIds
        view?.onConversationsChanged()

        val observer = object : ApiObserver<EmptyResponse?>() {
            override fun onSuccess(t: EmptyResponse?) {
                ToastUtils.showMessage(R.string.chatlib_remove_member_success)
                // Unlike loadGroupInfo, the removed ids come from the local selection, because
                // this call returns an EmptyResponse.
                CacheManager.instance.emit(MemberRemovedEvent(groupId, mSelectedIds))
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showMessage(R.string.chatlib_remove_member_failed)
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.onRetryRequested()
                if (isSuccess) {
                    view?.showNameEditor()
                }
            }
        }
        ChatNetwork.API.changeMembersRole(familyMemberRole)
            .compose(applyNetworkSchedulers<EmptyResponse>())
            .subscribe(observer)

        addDisposable(observer.disposable)
    }

}
