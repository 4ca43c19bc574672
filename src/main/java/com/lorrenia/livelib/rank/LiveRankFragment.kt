/*
 * Shows one ranking list, whose rank type each subclass supplies, and turns user taps on its rows
 * into follow requests, profile jumps or an in-room user dialog. onViewCreated has to run first:
 * it wires the two item binders into the adapter and the refresh/load-more controller into the
 * list. Only after that can onVisibilityChanged start a refresh. The presenter fetches data and
 * reports back through the RankView callbacks, which switch the content container between loading,
 * content, empty and warning states. Follow and unfollow requests are added as disposables, so
 * they end with the fragment.
 */
package com.lorrenia.livelib.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.livelib.LiveNavigator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.partyrank.PartyRankAdapter
import com.lorrenia.livelib.partyrank.StarRankItemBinder
import com.lorrenia.livelib.event.LiveNameEvent
import com.lorrenia.livelib.room.dialog.LiveUserInfoDialogFragment
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController.OnLoadListener
import com.lorrenia.quasato.live.dialog.ProfileTipDialog
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

abstract class LiveRankFragment<P : RankBasePresenter<V>, V : RankView> : MvpSupportFragment<P, V>(), RankItemListener, RankView, OnLoadListener {

    private val recyclerView: RecyclerView by ViewFinder.bindView(this, R.id.recycler_view)
    private val refreshLayout: SwipeRefreshLayout by ViewFinder.bindView(this, R.id.refresh_layout)
    private val contentContainer: ContentContainer by ViewFinder.bindView(this, R.id.content_container)
    private val adapter = VisibilityLegoAdapter()
    private val loadMoreHelper = RefreshLoadMoreController()
    /**
     * Lazy, so the abstract getRankType() first runs when onViewCreated uses it, not while the
     * base class constructs before the subclass is initialised.
     */
    private val liveRankFirstComponent: StarRankItemBinder by lazy { StarRankItemBinder(getRankType()) }
    private val liveRankCommonComponent: PartyRankAdapter by lazy { PartyRankAdapter(getRankType()) }
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing; each in-room user click
     * replaces it.
     */
    private var userInfoDialog: LiveUserInfoDialogFragment? = null

    abstract fun getRankType(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_rank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.live_no_data_now))
        // Tapping the reload warning retries from the first page with the loading state shown.
        contentContainer.setWarningClickListener {
            contentContainer.showLoading()
            presenter.refreshRanking()
        }
        // Both binders send row clicks and follow taps back to this fragment through
        // RankItemListener.
        liveRankFirstComponent.setListener(this)
        liveRankCommonComponent.listener = this
        adapter.f(liveRankFirstComponent)
        adapter.f(liveRankCommonComponent)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = com.quavarex.lego.util.c()
        recyclerView.addOnScrollListener(VisibilityScrollListener())

        loadMoreHelper.setRecyclerView(recyclerView)
        // Load-more starts disabled and is only switched on when setLoadMoreVisible(true) is
        // called.
        loadMoreHelper.setLoadMoreEnabled(false)
        loadMoreHelper.setListener(this)
        loadMoreHelper.setRefreshLayout(refreshLayout)
    }

    /**
     * Every time the parent becomes visible, the list reloads from the start behind a loading
     * state.
     */
    override fun onVisibilityChanged(isParentVisible: Boolean) {
        super.onVisibilityChanged(isParentVisible)
        if (isParentVisible) {
            contentContainer.showLoading()
            presenter.refreshRanking()
        }
    }


    override fun onDestroy() {
        userInfoDialog?.dismissDialog()
        userInfoDialog = null
        super.onDestroy()
    }

    /**
     * Load-more asks for the next page, while a swipe refresh restarts the ranking.
     */
    override fun onLoadMore() {
        presenter.loadRanking()
    }

    override fun onRefresh() {
        presenter.refreshRanking()
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        loadMoreHelper.setLoadMoreEnabled(visible)
    }

    override fun showError(errorCode: Int, errMsg: String?) {
        contentContainer.showReloadWarning(getString(R.string.party_feed_network_error))
    }

    override fun dispose() {
        contentContainer.showReloadWarning(getString(R.string.party_feed_network_error))
    }

    override fun hideEmpty() {
        contentContainer.showEmpty()
    }

    override fun disposeAll() {
        // Ends both the swipe spinner and the load-more footer, whichever one started the request.
        loadMoreHelper.stopRefreshing()
        loadMoreHelper.hideLoadMore()
    }

    override fun showRankList(dataList: List<Any>) {
        contentContainer.showContent()
        adapter.c(dataList)
    }

    override fun hideLoading() {
        if (getLastVisiblePosition() == adapter.f().size - 1) {
            recyclerView.stopScroll()
        }
    }

    /**
     * Sends unfollow or follow based on the row's current isFollowed flag and ignores rows without
     * user info. The source tag is the host activity's simple class name, or an empty string when
     * the fragment is detached.
     */
    override fun onUserFollow(item: PartyRankingList.RankUserBean) {
        if (item.userInfo == null) {
            return
        }
        if (item.userInfo.isFollowed) {
            val subscription = UnfollowSubscriber()
            UserManager.unfollowUser(activity?.javaClass?.simpleName
                    ?: "", item.userInfo.userID.toString())
                    .subscribe(subscription)
            addDisposable(subscription.getDisposable())
        } else {
            val subscription = FollowSubscriber()
            UserManager.followUser(activity?.javaClass?.simpleName
                    ?: "", item.userInfo.userID.toString())
                    .subscribe(subscription)
            addDisposable(subscription.getDisposable())
        }

    }

    /**
     * With no live model, the user goes straight to the profile path. Inside a room, a user info
     * dialog opens instead, and every handled action dismisses it before acting.
     */
    override fun onUserClick(item: PartyRankingList.RankUserBean) {
        if (LiveRoomState.instance.liveModel == null) {
            onRankUserClick(item)
        } else {
            val info = toUserInfo(item)
            userInfoDialog = LiveUserInfoDialogFragment.newInstance(
                info, 2
            )
            userInfoDialog!!.showAllowingStateLoss(childFragmentManager, "")
            userInfoDialog!!.actionListener = object : LiveUserInfoDialogFragment.ActionListener {
                override fun onRemoveGuardian(userInfo: UserInfo) {
                    userInfoDialog?.dismissDialog()
                }

                override fun onPostsClick(userId: String) {
                    userInfoDialog?.dismissDialog()
                    // The posts action goes down the same profile path as a click outside a room.
                    onRankUserClick(item)
                }

                override fun onFollowersClick(userId: String) {
                    userInfoDialog?.dismissDialog()
                    LiveNavigator.openUrl(context, userId)
                }

                override fun onFollowingClick(userId: String) {
                    userInfoDialog?.dismissDialog()
                    LiveNavigator.openSchemeUrl(context, userId)
                }

                override fun onAtClick(userId: String) {
                }

            }
        }
    }

    /**
     * Does nothing for a null bean. While anyone is on stage, a confirm dialog is shown before
     * leaving the room; otherwise the profile opens at once.
     */
    private fun onRankUserClick(bean: PartyRankingList.RankUserBean?) {
        bean?.let {
            if (LiveRoomState.instance.isAnyOnStage) {
                this.activity?.apply {
                    ProfileTipDialog.showEnterProfileTips(this, ExitLiveDialogListener(this, bean))
                }
            } else showCallbackUrl(it.userInfo?.userID)
        }
    }

    private fun showCallbackUrl(userid: String?) {
        // Tags the profile jump with this page name and the rank type.
        val logRecordBean = LogRecordBean(pageName, getRankType(), 0)
        LiveNavigator.jumpToProfile(context, userid, logRecordBean)
    }

    /**
     * Open for subclasses. It copies roles from the row and maps isFollowed to followState 1 or 0.
     */
    open fun toUserInfo(item: PartyRankingList.RankUserBean): UserInfo {
        val userInfo = UserInfo.parseFromUserModel(item.userInfo)
        userInfo.roles = item.userInfo.roles
        userInfo.followState = if (item.userInfo.isFollowed) 1 else 0
        return userInfo
    }

    /**
     * On confirm, stores a LiveNameEvent holding the chosen user's id in the cache and then
     * finishes the activity.
     */
    private class ExitLiveDialogListener(val activity: FragmentActivity, val bean: PartyRankingList.RankUserBean) : MaterialDialog.SingleButtonCallback {

        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            CacheManager.getInstance().put(LiveNameEvent(bean.userInfo.userID))
            activity.finish()
        }
    }

    /**
     * A staggered grid gives one position per span and the largest is taken; for spans at 7 and 9
     * the result is 9. No spans, or any other layout manager, gives -1.
     */
    private fun getLastVisiblePosition(): Int {
        val lastVisibleItemPositions: Int
        val layoutManager = recyclerView.layoutManager
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null).max() ?: -1
            }
            is LinearLayoutManager -> lastVisibleItemPositions = layoutManager.findLastVisibleItemPosition()
            else -> return -1
        }
        return lastVisibleItemPositions
    }

    /**
     * Casts the success payload to EmptyResponse and hands it to onUnfollowSuccess. Errors and
     * other callbacks do nothing.
     */
    class UnfollowSubscriber : ApiObserver<Any>() {
        override fun onSuccess(`object`: Any) {
            onUnfollowSuccess(`object` as EmptyResponse)
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {

        }

        override fun showError(errorCode: Int, errorMessage: String) {

        }

        open fun onUnfollowSuccess(model: EmptyResponse) {

        }
    }

    class FollowSubscriber : ApiObserver<Any>() {

        override fun onSuccess(`object`: Any) {
            onFollowSuccess(`object` as FollowResponseBean)
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {

        }

        open fun onFollowSuccess(model: FollowResponseBean) {

        }

        override fun showError(errorCode: Int, errorMessage: String) {
            // Shows the server message, or the generic follow-failed text when that message is
            // empty.
            ToastUtils.show(if (StringUtils.isEmpty(errorMessage)) ResourceUtils.getString(R.string.follow_fail) else errorMessage)
        }
    }
}
