package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.R
import com.lorrenia.quasato.liveinterfacelib.model.LiveEventHolder
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdInserter as NativeAdPager
import com.lorrenia.quasato.online.badge.RoomStateLabelHelper
import com.lorrenia.quasato.profile.adapter.ProfileHeaderSection
import com.lorrenia.quasato.profile.contract.FollowerListContract
import com.lorrenia.quasato.profile.search2.FollowerRepository
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

/**
 * The followers of a user, page by page through the server's cursor, with native ads among them;
 * FolloweeListActivity's twin for the other side of the follow list.
 */
class FollowerListActivity : MvpActivity<FollowerListContract.FollowerListPresenter, FollowerListContract.FollowerListView>(), FollowerListContract.FollowerListView {

    /**
     * The adapter flag is true when the list belongs to a user other than the viewer. It reads
     * mReqUserID, so it must stay lazy until the intent is available.
     */
    private val mAdapter: ProfileHeaderSection by lazy {
        ProfileHeaderSection(UserManager.getCurrentUserId() != mReqUserID)
    }
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mRvFollower: RecyclerView by bindView(R.id.rv_follower)
    private val mNoContentView: NoContentView by bindView(R.id.view_no_content)

    private val mProgress: STProgress by lazy {
        STProgress(this)
    }
    private var firstLoad: Boolean = true
    private var loading: Boolean = false
    private val mNativePager: NativeAdPager by lazy {
        NativeAdPager.Factory.createRandom()
    }

    private val mReqUserID by lazy {
        intent.getStringExtra("request_user_id")
    }
    private val mLoadMoreModel: LoadMoreBinder.LoadMoreModel by lazy {
        LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.loading))
    }
    private val mFollowerData: MutableList<Any> by lazy {
        arrayListOf<Any>()
    }
    private var nextCallback: String? = null

    private val followerCallback = object : ApiObserver<ArrayList<FollowFriendAdapter.FollowFriendModel>>() {

        override fun onSuccess(model: ArrayList<FollowFriendAdapter.FollowFriendModel>) {
            // The first page replaces everything held so far, so a reload does not duplicate rows.
            mFollowerData.clear()
            mFollowerData.addAll(model)
            // When the response is empty, the RecyclerView is hidden and the adapter is cleared so
            // no stale rows remain behind the empty view.
            if (mFollowerData.isEmpty()) {
                mRvFollower.visibility = View.GONE
                mAdapter.c(ArrayList<Any>())
                mNoContentView.show()
            } else {
                mRvFollower.visibility = View.VISIBLE
                mNoContentView.hide()
                if (mFollowerData.isNotEmpty()) {
                    // The first page calls insertAds with true. Later pages pass false.
                    mNativePager.insertAds(mFollowerData, true)
                }
                refreshList()
            }

            finishLoading()
        }

        override fun onFinish() {
            loading = false
        }

        override fun showError(errorCode: Int, message: String?) {
            // Errors on the first page also end loading, so the delayed progress dialog is not
            // shown afterwards.
            finishLoading()
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
            mNoContentView.showApiError(getString(R.string.title_activity_find_friend), getString(R.string.title_activity_find_friend))
            mRvFollower.visibility = View.GONE
        }

        override fun onNetError() {
            finishLoading()
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            mNoContentView.showNetworkError(getString(R.string.title_activity_find_friend), getString(R.string.title_activity_find_friend))
            mRvFollower.visibility = View.GONE
        }
    }

    private val followCallback = object : ApiObserver<ArrayList<FollowFriendAdapter.FollowFriendModel>>() {

        override fun onSuccess(model: ArrayList<FollowFriendAdapter.FollowFriendModel>) {
            // Later pages append to the existing rows.
            mFollowerData.addAll(model)
            if (mFollowerData.isNotEmpty()) {
                mNativePager.insertAds(mFollowerData, false)
            }
            refreshList()
        }

        override fun onFinish() {
            loading = false
        }

        // Errors on later pages only show a toast. Rows already loaded stay visible, and
        // nextCallback keeps its old value.
        override fun showError(errorCode: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
        }
    }

    override fun createPresenter(): FollowerListContract.FollowerListPresenter = FollowerRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follower_list)

        setupViews()
        subscribeLiveEvents()
    }

    private fun setupViews() {
        // The activity cannot work without the requested user id. It closes before any ad or list
        // setup, and return keeps loadFollowers from running.
        if (mReqUserID.isNullOrEmpty()) {
            ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
            finish()
            return
        }
        mNativePager.bindPage(AdPage.FOLLOWERS_PAGE.key)
        mNativePager.setRecyclerView(mRvFollower)
        mNoContentView.setNoContentText(getString(R.string.title_activity_find_friend))
        mNoContentView.setButtonContent(getString(R.string.title_activity_find_friend))
        mNoContentView.refreshButton.setStyle(QuasaToButton.Style.gray)
        mNoContentView.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                DeepLinkHandler.openUrl(this@FollowerListActivity, SmLinks.builder.findFriend())
            }

        })
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        mAdapter.listener = object : ProfileHeaderSection.ProfileHeaderListener {
            override fun onFollowUser(userID: String) {
                // Opens the profile of the tapped user, with this page as the log source.
                val recordBean = LogRecordBean(page, source, 0)
                ActivityJumpUtil.openProfile(this@FollowerListActivity, userID, recordBean)
            }

            override fun onUnfollowUser(userID: String) {
                followUser(userID)
            }

            override fun onAdItemClicked(position: Int) {
                // Removes the same index from both lists. This relies on the adapter items being a
                // copy of mFollowerData in the same order, with the load-more row only ever
                // appended at the end.
                mFollowerData.removeAt(position)
                mAdapter.data.removeAt(position)
                mAdapter.notifyItemRemoved(position)
            }

            override fun onTrackAction(userID: String?, cid: String?, owner: String?) {
                RoomStateLabelHelper.jumpToRoom(this@FollowerListActivity, userID, cid, owner)
            }

            override fun onConfirmAction(userID: String?, cid: String?): Boolean? {
                return RoomStateLabelHelper.isLiveEnd(userID, cid)
            }

        }

        mRvFollower.layoutManager = LinearLayoutManager(this)
        mRvFollower.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mRvFollower.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // One request at a time. Each observer's onFinish and finishLoading reset the
                // flag.
                if (loading) return
                // load the next page when the list is scrolled near its end
                if (itemCount <= lastVisibleItemPosition + 3) {
                    loadNextPageInternal()
                }
            }
        })
        mRvFollower.adapter = mAdapter

        addDisposable(UserManager.observeFollow()
                .subscribe { event ->
                    if (!UserManager.isCurrentUser(mReqUserID) || event.tag == "follower_list") {
                        return@subscribe
                    }
                    val item = mFollowerData.firstOrNull {
                        it is FollowFriendAdapter.FollowFriendModel && it.userId == event.userID
                    }
                    // The matching row gets the new follow state and is updated in place through
                    // the adapter.
                    if (item != null && item is FollowFriendAdapter.FollowFriendModel) {
                        item.isFollowing = event.isFollow
                        mAdapter.f(item)
                    }
                })
        loadFollowers()
    }

    private fun subscribeLiveEvents() {
        // Any live-event change in the cache triggers a full rebind, so the room-state labels on
        // every row are redrawn.
        addDisposable(CacheManager.getInstance().observe(LiveEventHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mAdapter.notifyDataSetChanged()
        })
    }


    private fun followUser(userID: String) {
        UserManager.followUser("follower_list", userID)
                .subscribe(object : ApiObserver<FollowResponseBean>() {
                    override fun onSuccess(model: FollowResponseBean?) {
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                        val item = mFollowerData.firstOrNull {
                            it is FollowFriendAdapter.FollowFriendModel && it.userId == userID
                        }
                        // The row is matched by its userId and then updated in
                        // place through the adapter, without rebuilding the whole list.
                        if (item != null) {
                            (item as? FollowFriendAdapter.FollowFriendModel)?.isFollowing = true
                            mAdapter.f(item)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun showError(errorCode: Int, message: String?) {
                        ToastUtils.show(message ?: ResourceUtils.getString(R.string.follow_fail))
                    }

                    override fun onNetError() {
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                    }
                })
    }

    private fun loadFollowers() {
        scheduleAutoLoad()
        mNativePager.refresh({
            // Ads that arrive after the list is built are merged in, and the list is redrawn only
            // when insertAds reports that something was inserted.
            if (mFollowerData.isNotEmpty() && mNativePager.insertAds(mFollowerData, it)) {
                refreshList()
            }
        }, {
            // The second lambda is passed the VIP state, the same way for the first page and for
            // later pages.
            UserManager.isVip()
        })
        presenter.loadFollowers(mReqUserID)
                .map(object : Function<FollowListModel, ArrayList<FollowFriendAdapter.FollowFriendModel>> {
                    override fun apply(followerList: FollowListModel): ArrayList<FollowFriendAdapter.FollowFriendModel> {
                        // The cursor is stored inside map, before onSuccess runs, so refreshList
                        // sees the new value when it decides whether to add the load-more row.
                        nextCallback = followerList.callback
                        return presenter.toFollowItems(followerList)
                    }
                })
                .subscribe(followerCallback)
    }

    private fun scheduleAutoLoad() {
        // 超过 700ms 显示进度条
        mRvFollower.postDelayed({
            if (firstLoad && !isFinishing && !isDestroyed) {
                // Setting loading also stops the scroll listener from requesting a next page while
                // the first page is still pending.
                loading = true
                mProgress.show()
            }
        }, 700)
    }

    private fun refreshList() {
        val models = ArrayList<Any>()
        models.addAll(mFollowerData)
        // The load-more row is shown only while a non-empty cursor remains.
        if (!nextCallback.isNullOrEmpty())
            models.add(mLoadMoreModel)

        mAdapter.c(models)
    }

    private fun finishLoading() {
        firstLoad = false
        loading = false
        mProgress.dismiss()
    }

    private fun loadNextPageInternal() {
        // A null or empty cursor means there are no further pages, matching refreshList, which
        // does not show the load-more row for it.
        if (nextCallback.isNullOrEmpty()) return
        loading = true
        mNativePager.load({
            if (mFollowerData.isNotEmpty() && mNativePager.insertAds(mFollowerData, it)) {
                refreshList()
            }
        }, {
            UserManager.isVip()
        })
        // Later pages are fetched by cursor alone, without mReqUserID. The cursor comes from the
        // previous response.
        presenter.loadFollowing(nextCallback!!)
                    .map(object : Function<FollowListModel, ArrayList<FollowFriendAdapter.FollowFriendModel>> {
                        override fun apply(followerList: FollowListModel): ArrayList<FollowFriendAdapter.FollowFriendModel> {
                            nextCallback = followerList.callback
                            return presenter.toFollowItems(followerList)
                        }
                    })
                    .subscribe(followCallback)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ad units are preloaded when the page is destroyed.
        mNativePager.preloadAdUnits()
    }

    override fun getPage(): String {
        return "follower_page"
    }
}
