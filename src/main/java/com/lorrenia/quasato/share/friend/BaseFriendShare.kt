/*
 * Backs the share-to-friends screen: it loads the candidate rows, keeps which friends and groups
 * are checked, and leaves the sending to subclasses through share(). loadFriends zips three
 * sources into one flat list in mFriendEntities: recent friends from ShareHelper, chat groups and
 * the server friend list. Each section is headed by a SeparatorItem and filled with
 * FriendCheckItem rows, and the same list object is emitted to the view. mFriendModels keeps the
 * FriendModel objects behind the friend rows so subclasses can look up selected friends. setIntent
 * has to run before loadFriends, since showGroups decides whether the group section is built.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import android.text.TextUtils
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.lorrenia.quasato.share.model.FriendModel
import io.reactivex.Observable
import io.reactivex.functions.Function3
import java.util.LinkedList

abstract class BaseFriendShare : ShareToFriendsContract.SharePresenter() {

    /**
     * Ids of checked individual friends. Together with mSelectedGroup they are capped at 5 entries
     * by onFriendChecked.
     */
    val mSelectedFriends: LinkedList<String> by lazy { LinkedList<String>() }

    /**
     * Ids of checked groups, kept apart from friend ids so that each can be sent differently.
     */
    val mSelectedGroup: LinkedList<String> by lazy { LinkedList<String>() }

    /**
     * Becomes true only in setIntent, for share types 2, 4 and 5, and is never set back to false.
     * It is read when the zipped lists are combined.
     */
    var showGroups: Boolean = false
        private set

    /**
     * Overwritten by each friend-list response's callback value and passed to getFriendList in
     * retry. Whether it is non-empty is passed on to showFriends.
     */
    var searchKeyword: String? = null

    /**
     * Cleared only in loadFriends, while retry appends to it. onFriendChecked searches it for the
     * row to refresh.
     */
    protected val mFriendEntities: MutableList<Any> by lazy { ArrayList<Any>() }

    /**
     * Subclasses set this while a send is in progress so that a repeated share() call returns
     * early.
     */
    var isSending = false

    /**
     * Holds models for recent and server friends only, never groups.
     */
    protected val mFriendModels: MutableList<FriendModel> by lazy { ArrayList<FriendModel>() }

    var recordingId: String? = null
        private set

    val mHttpClient: ApiClient by lazy { QuasaToApplication.getAppComponent().apiService }

    /**
     * A missing share type arrives as -1 and, like any value other than 2, 4 or 5, leaves groups
     * hidden.
     */
    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        this.recordingId = intent.getStringExtra("key_recording_id")
        val shareType = intent.getIntExtra("share_to_friend_type", -1)
        when (shareType) {
            2, 4 -> {
                showGroups = true
            }
            5 -> {
                showGroups = true
            }
        }
    }

    /**
     * Both lists are cleared before the requests start, so a reload rebuilds the rows from scratch
     * instead of appending.
     */
    override fun loadFriends() {
        val domain = ShareHelper.getFriendList()
        mFriendModels.clear()
        mFriendEntities.clear()
        val friendListCallback = object : ApiObserver<List<Any>>() {
            override fun onSuccess(model: List<Any>) {
                view?.showFriends(model, !TextUtils.isEmpty(searchKeyword))
            }

            override fun showError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onDestroy2() {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
            }

        }
        // zip emits once all three sources have emitted. Errors from the recent or group source
        // become empty lists, but an error from the friend-list request is not replaced, so it
        // ends the whole zip. Sections are added in the order recent, groups, friends. For
        // example, with 2 recent friends, 3 groups, showGroups false and 4 friends, the list gets
        // a separator and 2 rows, then a separator and 4 rows, which is 8 entries.
        val observer = Observable.zip(Observable.just(domain).onErrorReturnItem(emptyList()),
                ChatManager.getGroupList().onErrorReturnItem(emptyList()),
                mHttpClient.apiService.friendList
                        .map { pageResponse: PageResponse<FriendModel?> ->
                            searchKeyword = pageResponse.callback
                            // Recent friends have their own section, so they are left out here
                            return@map pageResponse.items?.filter { !domain.contains(it) } ?: emptyList<FriendModel>()
                        },
                Function3<List<FriendModel>, List<GroupDetailBean>, List<FriendModel?>, List<Any>> { recent, groups, friends ->
                    if (recent.isNotEmpty()) {
                        mFriendModels.addAll(recent)
                        mFriendEntities.add(SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.share_to_friend_title_recent)))
                        val recentFriends: List<Any> = mapFriendsToEntities(recent)
                        mFriendEntities.addAll(recentFriends)
                    }
                    // Groups are fetched even when hidden; they are only left out here.
                    if (groups.isNotEmpty() && showGroups) {
                        mFriendEntities.add(SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.share_to_friend_title_group)))
                        val groupFriends = mapGroupsToEntities(groups)
                        mFriendEntities.addAll(groupFriends)
                    }
                    if (friends.isNotEmpty()) {
                        mFriendModels.addAll(friends.filterNotNull())
                        mFriendEntities.add(SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.share_to_friend_title_friends)))
                        val mappedFri = mapFriendsToEntities(friends)
                        mFriendEntities.addAll(mappedFri)
                    }
                    // The shared list itself is returned, not a copy.
                    mFriendEntities
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(friendListCallback)
        addDisposable(observer.disposable)
    }

    /**
     * Requests the friend list again with the stored searchKeyword and appends to the existing
     * lists without clearing them. As in loadFriends, rows are skipped for friends that appear in
     * the recent list.
     */
    override fun retry() {
        val domain = ShareHelper.getFriendList()
        val friendListCallback = object : ApiObserver<List<Any>>() {
            override fun onSuccess(model: List<Any>) {
                view?.showFriends(model, !TextUtils.isEmpty(searchKeyword))
            }

            override fun showError(code: Int, message: String) {
                view?.showError(message)
            }

            override fun onDestroy2() {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
            }

        }
        val observer = mHttpClient.apiService.getFriendList(searchKeyword)
                .map { pageResponse ->
                    searchKeyword = pageResponse.callback
                    pageResponse.items?.run {
                        mFriendModels.addAll(this)
                        val filtered = this.filter { !domain.contains(it) }
                        val entities = mapFriendsToEntities(filtered)
                        mFriendEntities.addAll(entities)
                    }

                    return@map mFriendEntities
                }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(friendListCallback)
        addDisposable(observer.disposable)

    }

    /**
     * Checking an id that is already in either selection does nothing. When 5 ids are already
     * selected, a toast is shown and nothing is added. Unchecking removes the id only from the
     * list that matches isGroup.
     */
    override fun onFriendChecked(shareId: String, isGroup: Boolean, checked: Boolean) {
        if (checked) {
            if (!mSelectedFriends.contains(shareId) && !mSelectedGroup.contains(shareId)) {
                val totalCount = mSelectedFriends.size + mSelectedGroup.size
                if (totalCount >= 5) {
                    view?.showToast(ResourceUtils.getFormattedString(R.string.share_to_friend_error_select_friend_limit, 5))
                } else {
                    if (!isGroup) {
                        mSelectedFriends.add(shareId)
                    } else {
                        mSelectedGroup.add(shareId)
                    }
                }
            }
        } else {
            if (!isGroup) {
                mSelectedFriends.remove(shareId)
            } else {
                mSelectedGroup.remove(shareId)
            }
        }
        // The row's checked flag is recomputed from the selection rather than copied from the
        // checked argument. So when a sixth pick is rejected by the limit, the row is sent back to
        // the view unchecked.
        mFriendEntities.filterIsInstance<CheckableFriendComponent.FriendCheckItem>().firstOrNull { shareId == it.id }?.run {
            this.checked = if (isGroup) {
                mSelectedGroup.contains(this.id)
            } else {
                mSelectedFriends.contains(this.id)
            }
            view?.updateItem(this)
        }
    }

    /**
     * Rows take their checked state from mSelectedFriends, so selections survive a reload. A null
     * list gives no rows.
     */
    private fun mapFriendsToEntities(list: List<FriendModel?>?): List<Any> {
        return list?.map { friend ->
            CheckableFriendComponent.FriendCheckItem().also {
                it.avatar = friend?.profileImage
                it.name = friend?.stageName
                it.id = friend?.id
                it.checked = mSelectedFriends.contains(friend?.id)
            }
        } ?: emptyList()

    }

    private fun mapGroupsToEntities(list: List<GroupDetailBean?>?): List<Any> {
        return list?.map { group ->
            CheckableFriendComponent.FriendCheckItem().also {
                it.avatar = group?.image
                it.name = group?.groupName
                it.id = group?.groupId
                // Reads the group selection, so a group row is mapped checked only if its id is
                // in the group selection.
                it.checked = mSelectedGroup.contains(group?.groupId)
                // Marks the row as a group, unlike the rows built by mapFriendsToEntities.
                it.isGroup = true
            }
        } ?: emptyList()
    }

    companion object

}
