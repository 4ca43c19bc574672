/*
 * Presenter for a one-field screen that edits either a group's name or its description, depending
 * on the edit mode. setIntent must run first: it reads the group id, the starting text and the
 * mode, then sets the view's title, its maximum length and its initial text. updateName later uses
 * that mode to choose the update. Each update turns on loading and builds an
 * UpdateGroupInfoRequest with only one field filled. The request goes through ChatNetwork using
 * the RxCache write-through transformer. The observer's onFinish turns loading off and shows a
 * success or failure toast, based on isSuccess().
 */
package com.lorrenia.chatlib.group.edit

import android.content.Intent
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.request.UpdateGroupInfoRequest
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean

class GroupEditPresenter : GroupNameContract.GroupNamePresenter() {

    /**
     * Filled by setIntent and used as the path id in sendUpdateRequest; it stays "" when the extra
     * is absent.
     */
    private var groupId: String = ""
    private var editContent: String = ""
    /**
     * Stays 0 until setIntent runs, and 0 matches neither mode constant, so updateName does
     * nothing before then.
     */
    private var editMode: Int = 0

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        groupId = intent.getStringExtra("group_id") ?: ""
        editContent = intent.getStringExtra("edit_content") ?: ""
        editMode = intent.getIntExtra("edit_mode", MODE_EDIT_NAME)

        // A mode outside the two constants sets no title or length limit, but the starting text is
        // still shown below.
        when (editMode) {
            MODE_EDIT_NAME -> {
                view?.setTitle(ResourceUtils.getString(R.string.chatlib_group_name))
                view?.setMaxLength(32)
            }
            MODE_EDIT_DESCRIPTION -> {
                view?.setTitle(ResourceUtils.getString(R.string.chatlib_group_description))
                view?.setMaxLength(500)
            }
        }
        view?.showGroupName(editContent)
    }

    /**
     * The argument is the edited text for whichever field the mode selects; an unknown mode sends
     * no request.
     */
    override fun updateName(name: String) {
        when (editMode) {
            MODE_EDIT_NAME -> {
                updateGroupName(name)
            }
            MODE_EDIT_DESCRIPTION -> {
                updateGroupDescription(name)
            }
        }
    }

    private fun updateGroupName(name: String) {
        view?.setLoading(true)
        val observer = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(detail: GroupDetailBean) {
            }

            override fun showError(code: Int, message: String?) {
            }

            // onSuccess and showError are empty, so all user feedback comes from here, after
            // either outcome.
            override fun onFinish() {
                view?.setLoading(false)
                if (isSuccess()) {
                    ToastUtils.show(R.string.chatlib_upload_group_name_success)
                    view?.showDescription(name)
                } else {
                    ToastUtils.show(R.string.chatlib_upload_group_name_failed)
                }
            }

            override fun onDestroy2() {
            }

        }
        // The name is the first constructor argument; the second and third are left null so only
        // the name is sent.
        val request = UpdateGroupInfoRequest(name, null, null)
        sendUpdateRequest(request, observer)
    }

    private fun updateGroupDescription(description: String) {
        view?.setLoading(true)
        val observer = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(data: GroupDetailBean) {
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onFinish() {
                view?.setLoading(false)
                if (isSuccess()) {
                    ToastUtils.show(R.string.chatlib_upload_group_description_success)
                    view?.showDescription(description)
                } else {
                    ToastUtils.show(R.string.chatlib_upload_group_description_failed)
                }
            }

            override fun onDestroy2() {
            }

        }
        // The description goes in the third position, with the first two null.
        val request = UpdateGroupInfoRequest(null, null, description)
        sendUpdateRequest(request, observer)
    }

    /**
     * The observer's disposable is registered with the presenter right after subscribing, so the
     * request is tied to the presenter's disposables.
     */
    private fun sendUpdateRequest(request: UpdateGroupInfoRequest, observer: ApiObserver<GroupDetailBean>) {
        ChatNetwork.API
                .updateGroupDetail(groupId, request)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    companion object {
        /**
         * Callers pass these values as the "edit_mode" extra; when the extra is missing, setIntent
         * falls back to MODE_EDIT_NAME.
         */
        const val MODE_EDIT_NAME = 9961
        const val MODE_EDIT_DESCRIPTION = 9962
    }

    override fun getViewClass() = GroupNameContract.GroupNameView::class.java
}
