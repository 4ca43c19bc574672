/*
 * Drives the share sheet for inviting friends into a vocal challenge room. It loads the follower
 * list through a write-through cache and turns it into a flat row list: title, share-channel card,
 * a sticky select-all header, then checkable friend rows or a no-friends row. Selected ids live in
 * mSelectedFriends across rebuilds, and friendCount from the last build decides whether everything
 * is selected. setShareTarget toggles one friend, refresh toggles select all, and loadMore sends a
 * chat share to the selected friends. start4 loads only the first time it is called, and destroy
 * disposes the request subscriptions.
 */
package com.lorrenia.quasato.share.invite

import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.lorrenia.quasato.share.component.InviteShareAdapter
import com.lorrenia.quasato.share.component.vocal.VocalNoFriendsComponent
import com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent
import com.lorrenia.quasato.share.contract.ShareContract
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.SubFollowersModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * 邀请联唱的分享调度模块
 */
class VocalChallengeInvitePresenter(val mViewer: ShareContract.ShareListView, val inviteData: VocalChallengeInviteData?) : ShareContract.SharePresenter {

    /**
     * Number of friend rows from the last build that had friends; isAllSelected compares the
     * selection size against it.
     */
    private var friendCount = 0
    /**
     * Makes start4 load only once per presenter.
     */
    private var started = false

    private var disposables: CompositeDisposable? = null

    /**
     * Sticky header for select all; it is rebuilt in buildItems and its label is refreshed by
     * setShareTarget.
     */
    private var selectAllModel: VocalShareStickyComponent.StickyItem? = null

    /**
     * Selected friend ids, kept across rebuilds so that rows come back checked; getShareTargets
     * returns this same list, not a copy.
     */
    private val mSelectedFriends by lazy {
        LinkedList<String>()
    }

    /**
     * Followers from the last load, used to rebuild rows, find a single row and pick share
     * recipients.
     */
    private val mFriendModels by lazy {
        mutableListOf<FriendModel>()
    }

    private val mShareViaTitleModel by lazy {
        VocalShareStickyComponent.StickyItem(ResourceUtils.getString(R.string.play_detail_share_to))
    }

    private val mShareChannelModel by lazy {
        InviteShareAdapter.InviteShareModel(inviteData?.shareDesc, inviteData?.linkUrl, inviteData?.roomId, inviteData?.creatorUserId, inviteData?.stageName, inviteData?.avatar)
    }

    private val mNoFriendsModel by lazy {
        VocalNoFriendsComponent.NoFriendsItem()
    }

    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    override fun start4() {
        if (started) {
            return
        }
        started = true
        reset()
    }

    override fun destroy() {
        disposeAll()
    }

    override fun reset() {
        mViewer.showEmpty()
        // The view is put in its empty state before the request, and onFinish switches it to
        // loading.
        val observer = object : ApiObserver<SubFollowersModel>() {
            override fun onSuccess(subFollowers: SubFollowersModel) {
                val users = subFollowers.users
                // The second flag is true when users is null or empty.
                mViewer.showItems(buildItems(users), users?.isEmpty() ?: true)
            }

            override fun onFinish() {
                mViewer.showLoading()
            }

            override fun onDestroy2() {
                mViewer.showError(ResourceUtils.getString(R.string.network_error))
            }

            override fun showError(code: Int, message: String) {
                mViewer.showError(message)
            }
        }
        mHttpClient.subFollowers
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // Registered so that destroy can cancel the request.
        addDisposable(observer.disposable)
    }

    private fun buildItems(friendsList: List<FriendModel>?): List<Any> {
        val items = mutableListOf<Any>()
        // Cleared before refilling, so a null list leaves no friends loaded.
        mFriendModels.clear()

        val friendComponents = friendsList?.let {
            // Cached asynchronously under a key tied to the current user id.
            DataCache.getInstance().saveAsync(cacheKey, friendsList)
            mFriendModels.addAll(friendsList)
            buildFriendComponents(it)
        }

        items.add(mShareViaTitleModel)
        items.add(mShareChannelModel)
        if (friendComponents?.isNotEmpty() == true) {
            // With 3 friends and 3 ids selected, the header offers unselect all; with 2 selected,
            // it offers select all.
            selectAllModel = if (isAllSelected()) {
                VocalShareStickyComponent.StickyItem(ResourceUtils.getString(R.string.share_to_friend_share_to_followers)).withExtra(ResourceUtils.getString(R.string.unselect_all).toUpperCase())
            } else {
                VocalShareStickyComponent.StickyItem(ResourceUtils.getString(R.string.share_to_friend_share_to_followers)).withExtra(ResourceUtils.getString(R.string.select_all).toUpperCase())
            }
            items.add(selectAllModel!!)
            items.addAll(friendComponents)
            friendCount = friendComponents.size
        } else {
            selectAllModel = VocalShareStickyComponent.StickyItem(ResourceUtils.getString(R.string.share_to_friend_share_to_followers))
            items.add(selectAllModel!!)
            items.add(mNoFriendsModel)
        }

        return items
    }

    private fun buildFriendComponents(friendsList: List<FriendModel>): List<Any> {
        val components = ArrayList<Any>(friendsList.size)
        for (i in friendsList) {
            components.add(CheckableFriendComponent.FriendCheckItem().apply {
                avatar = i.profileImage
                name = i.stageName
                id = i.id
                // Restores the check state from the selection, which outlives rebuilds.
                checked = mSelectedFriends.contains(i.id)
            })

        }

        return components
    }

    override fun setShareTarget(id: String, isChecked: Boolean) {
        // Removes the id when it is unchecked or already present, so a checked event for an id
        // that is already selected also removes it.
        if (!isChecked || mSelectedFriends.contains(id)) {
            mSelectedFriends.remove(id)
        } else {
            mSelectedFriends.add(id)
        }

        // Only the matching row is rebuilt and pushed, not the whole list.
        mFriendModels.firstOrNull { id == it.id }?.run {
            val model = CheckableFriendComponent.FriendCheckItem().apply {
                avatar = profileImage
                name = stageName
                this.id = this@run.id
                checked = mSelectedFriends.contains(this@run.id)
            }
            mViewer.showData(model)
        }

        selectAllModel?.withExtra(if (isAllSelected()) {
            ResourceUtils.getString(R.string.unselect_all).toUpperCase()
        } else {
            ResourceUtils.getString(R.string.select_all).toUpperCase()
        })
        selectAllModel?.run {
            mViewer.showData(this)
        }

        // Tells the view whether anything is selected and whether all friends are selected.
        mViewer.setState(mSelectedFriends.isNotEmpty(), isAllSelected())
    }

    override fun getShareTargets(): LinkedList<String> {
        return mSelectedFriends
    }

    override fun refresh() {
        // Works as a select-all toggle. With 4 friends and 1 selected, the 3 missing non-null ids
        // are added, so all are selected; if all were selected, the selection is cleared.
        if (isAllSelected()) {
            mSelectedFriends.clear()
        } else {
            for (i in mFriendModels) {
                if (i.id != null && !mSelectedFriends.contains(i.id)) {
                    mSelectedFriends.add(i.id!!)
                }
            }
        }

        // Passes a copy because buildItems clears mFriendModels before adding the list back;
        // passing the same list would empty it.
        val friendsList = ArrayList(mFriendModels)
        mViewer.showItems(buildItems(friendsList), mFriendModels.isEmpty())

        mViewer.setState(mSelectedFriends.isNotEmpty(), isAllSelected())
    }

    override fun loadMore() {
        // Without a network connection it shows a toast and sends nothing.
        if (!NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
            ToastUtils.showToast(R.string.no_network_toast)
            return
        }

        // inviteData and the current user are asserted non-null here, so a null value throws.
        val roomUrl = "sm://vocalchallenge_room?room_id=${inviteData!!.roomId}"
        val user = UserManager.getCurrentUser()!!
        val chatShareBean = ChatShareBean(UserManager.currentUserId, user.avatar, UserManager.stageName, false, user.verifiedInfo, inviteData.roomId.toString(), "", inviteData.shareDesc, user.avatar, true, ResourceUtils.getString(R.string.join), roomUrl, "vocal").apply {
            isShowGlobalNotification = true
        }
        // Recipients are the loaded friends whose id is in the selection.
        ShareManager2.sendShareToUsers(chatShareBean, mFriendModels.filter { mSelectedFriends.contains(it.id) })

        // Logs the selected ids joined by commas, for example "a,b".
        trackInviteClick(mSelectedFriends.joinToString(","))

        mViewer.hideLoading()
    }

    private fun addDisposable(d: Disposable) {
        // The composite is created on the first subscription.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(d)
    }

    private fun disposeAll() {
        disposables?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * False when friendCount is 0, so an empty list with no selection never counts as all
     * selected.
     */
    private fun isAllSelected() = mSelectedFriends.size == friendCount && friendCount > 0

    companion object {
        /**
         * Built once, when the companion object initializes, from the user id current at that
         * time.
         */
        val cacheKey: String = "vocal_challenge_invite_firends_cache${UserManager.currentUserId}"
    }

    private fun trackInviteClick(id: String) {
        val params = HashMap<String, Any>()
        params["invite_id"] = id
        EventLogger.getInstance().logEvent("takethemic_Invite", "click", "share", "invite_share", params)
    }
}
