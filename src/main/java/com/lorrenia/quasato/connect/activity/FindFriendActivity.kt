/*
 * Shows a find-friends screen: header entries built from mTypeTile and mTypeIcon, followed by a
 * paged list of recommended users who can be followed. onCreate runs setupData, setupViews and
 * loadInitialData in that order. The presenter hands back the header items through showFriends and
 * fetches recommendation pages, which replaceFriends or appendFriends turn into FollowFriendModel
 * rows. page and isLoading are the shared paging state: the scroll listener asks for the next
 * page, the request callbacks advance page or set it to -1, and each rebuild redraws the whole
 * list from mHeaderModels, mFriendModels and one footer.
 */
package com.lorrenia.quasato.connect.activity

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.quavarex.lego.util.c
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibilityUtils
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.connect.ConnectContract
import com.lorrenia.quasato.connect.adapter.ConnectAdapter
import com.lorrenia.quasato.connect.adapter.SectionDelegate
import com.lorrenia.quasato.connect.data.ConnectRepository
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper
import com.lorrenia.quasato.connect.presenter.ConnectFriendsPresenter
import com.lorrenia.quasato.general.view.dialog.RequestLocationDialog
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FindFriendAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.connect.ConnectUtil
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.RecommendFriendItem
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Consumer

/**
 * 这个页面是Find Friends功能。
 *
 */
class FindFriendActivity : MvpActivity<ConnectContract.ConnectPresenter, ConnectContract.ConnectView>(), ConnectContract.ConnectView {

    // one day
    private val refreshIntervalMillis = 86400000L

    private val mRvList: RecyclerView by bindView(R.id.rv_find_friend)
    private val mStickyContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * One adapter carries every row kind: the loading row, header items, the friends section
     * title, friend rows and the footer.
     */
    private val mAdapter by lazy { ConnectAdapter() }
    private val mLocationUploader by lazy {
        LocationUploader(
                this)
    }
    private val mRxPermissions by lazy {
        RxPermissions(
                this)
    }

    /**
     * Recommended users loaded so far, in page order. replaceFriends refills it on page 1 and
     * appendFriends extends it on later pages. Follow results change its entries in place, so they
     * survive the next rebuild.
     */
    private val mFriendModels by lazy { ArrayList<FollowFriendAdapter.FollowFriendModel>() }
    /**
     * Header items last passed to showFriends. Every rebuild puts them first, and the page-1
     * callback rewrites the text of the type 0 and type 1 entries.
     */
    private val mHeaderModels by lazy { ArrayList<FindFriendAdapter.FindFriendItem>() }
    /**
     * Only showFriends places this row. replaceFriends and appendFriends leave it out, so it goes
     * away once the first page result, or its failure, is drawn.
     */
    private val mLoadingModel by lazy { LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.loading)) }
    private val mFriendHeaderModel by lazy { SectionDelegate.Model(ResourceUtils.getString(R.string.people_you_like)) }
    /**
     * Exactly one of this and mNoMoreModel ends each rebuilt list; which one depends on whether
     * page is -1.
     */
    private val mLoadMoreModel by lazy { LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.loading)) }
    private val mNoMoreModel by lazy {
        NoMoreDataItemBinder.NoMoreDataModel(
                ResourceUtils.getString(R.string.no_more_data))
    }
    /**
     * Titles and icons are paired by index and handed together to presenter.bindContacts.
     * onTabSelected handles positions 0 to 3 in the same order as these titles.
     */
    private val mTypeTile by lazy {
        arrayOf(
                ResourceUtils.getString(R.string.FacebookFriends),
                ResourceUtils.getString(R.string.ContactsFriends),
                ResourceUtils.getString(R.string.invite_friends),
                ResourceUtils.getString(R.string.title_connect_account)
        )
    }
    private val mTypeIcon by lazy {
        arrayOf(ResourceUtils.getDrawable(R.drawable.icon_facebook_little),
                ResourceUtils.getDrawable(R.drawable.icon_contacts_little),
                ResourceUtils.getDrawable(R.drawable.icon_invite_friend_little),
                ResourceUtils.getDrawable(R.drawable.icon_connect_little)
        )
    }

    /**
     * Next page to request, starting at 1. setHasMorePages adds one after a non-empty page and
     * sets -1 after an empty one; from then on loadRecommendedFriends does nothing.
     */
    private var page = 1

    private var isLoading: Boolean = false

    override fun getPageName(): String {
        return "find_friends"
    }

    override fun createPresenter(): ConnectContract.ConnectPresenter {
        return ConnectFriendsPresenter()
    }

    /**
     * setupViews needs the views from activity_find_friend, so it must follow setContentView.
     * loadInitialData runs last so the adapter and its listener are attached before any presenter
     * result arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_friend)
        setupData()
        setupViews()
        loadInitialData()
    }

    private fun setupData() {
        // Refreshes third-party data when nothing is cached: no data object or an empty account
        // list.
        if (ConnectRepository.getInstance().thirdPartyData?.accountList.isNullOrEmpty()) {
            ConnectRepository.getInstance().refreshThirdPartyData()
        }
        checkLocationPermission()
        // The follow subscription goes through addDisposable, next to the request observers used
        // later.
        addDisposable(UserManager.observeFollow().subscribe(Consumer { onFollowEvent(it) }))
    }

    private fun onFollowEvent(event: FollowEvent) {
        // Events carrying the tag that followUser passes are skipped, because followUser's
        // onSuccess already updates the row.
        if (event.tag != "find_friend") {
            // Only users already in mFriendModels are matched. Events for anyone else are dropped.
            val bean = mFriendModels.find { it.userId == event.userID }
            if (bean != null) {
                bean.isFollowing = event.isFollow
                mAdapter.f(bean)
            }
        }
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }

        mStickyContainer.f(SeparatorAdapter())
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        mRvList.itemAnimator = c()

        mAdapter.listener = object : ConnectAdapter.ConnectListener {
            override fun onUserClick(uid: String?) {
                // TextUtils.isEmpty rejects both null and "", so clicks without an id are ignored
                // and the !! below only sees a non-null uid.
                if (!TextUtils.isEmpty(uid)) {
                    ActivityJumpUtil.openProfile(this@FindFriendActivity, uid, LogRecordBean(getPageName(), getSourceName(), 0))
                }
            }

            override fun onFollowUser(uid: String?) {
                if (!TextUtils.isEmpty(uid)) {
                    followUser(uid!!)
                }
            }

            override fun onTabSelected(position: Int) {
                when (position) {
                    // Positions 0 and 1 open screens that load remote data. When offline they only
                    // show a toast, and return leaves onTabSelected without navigating.
                    0 -> if (!NetworkUtils.isNetworkConnected(this@FindFriendActivity)) {
                        CommonUtils.showToast(this@FindFriendActivity, getString(R.string.network_error))
                        return
                    } else {
                        ActivityJumpUtil.openThirdPartyFriends(this@FindFriendActivity, ConnectUtil.ConnectPlatform.TYPE_FACEBOOK)
                    }
                    1 -> if (!NetworkUtils.isNetworkConnected(this@FindFriendActivity)) {
                        CommonUtils.showToast(this@FindFriendActivity, getString(R.string.network_error))
                        return
                    } else {
                        ActivityJumpUtil.openContactsFriends(this@FindFriendActivity)
                    }
                    2 -> {
                        // The invite entry shows the share list with targets filtered by
                        // ShareHelper.filterForDomestic and the invite parameters from
                        // ShareManager.
                        val targets = ShareManager.getShareTargets()
                        val filteredTargets = ShareHelper.filterForDomestic(targets)
                        val params = ShareManager.buildInviteParams()
                        ShareManager2.showShareList(params, filteredTargets)
                    }
                    // Position 3 opens the preset page; any other position falls through and does
                    // nothing.
                    3 -> ActivityJumpUtil.openPresetUrl(this@FindFriendActivity)
                }
            }
        }

        mRvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Loads when the last visible position is within three of the item count. Example:
                // 20 items with position 17 visible gives 20 <= 20, so the next page is requested.
                val layoutManager = mRvList.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // load the next page when close to the end of the list
                if (!isLoading && (firstVisibleItem <= lastVisibleItem + 3)) {
                    // Repeated scroll events are held off by isLoading, and by the page == -1
                    // return inside loadRecommendedFriends.
                    loadRecommendedFriends()
                }
            }
        })

        // A second listener attached next to the paging one. It does not depend on it.
        mRvList.addOnScrollListener(VisibilityScrollListener())
    }

    /**
     * Sends a follow request with the "find_friend" tag. On success it marks the matching row as
     * followed; it does not use the response body.
     */
    private fun followUser(followingId: String) {
        val observer = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(value: FollowResponseBean?) {
                val item = mFriendModels.find { it.userId == followingId }
                if (item != null) {
                    item.isFollowing = true
                    mAdapter.f(item)
                }
                ToastUtils.showToast(ResourceUtils.getString(R.string.follow_success))
            }

            override fun showError(code: Int, msg: String?) {
                // Shows the server message when one is given, and the generic follow_fail text
                // otherwise.
                ToastUtils.showToast(if (msg != null) msg else getString(R.string.follow_fail))
            }

            override fun onNetError() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {

            }

        }
        // The observer's disposable is registered right after subscribe, so the activity can
        // dispose the request.
        UserManager.followUser("find_friend", followingId).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * With contacts permission, asks the presenter to refresh when the last contacts upload is
     * more than refreshIntervalMillis old. Example: an upload 25 hours ago is 90,000,000 ms back,
     * more than 86,400,000, so refresh runs.
     */
    private fun loadInitialData() {
        val hasContactsPermission = PhoneContactsHelper.hasContactsPermission(this)
        if (hasContactsPermission) {
            val uploadTime = AppPreferences.getInstance().contactsUploadTime
            if (System.currentTimeMillis() - uploadTime > refreshIntervalMillis) {
                presenter.refresh()
            }
        }
        // Header entries are requested before the first recommendation page. Their result arrives
        // through showFriends.
        presenter.bindContacts(mTypeTile, mTypeIcon)
        loadRecommendedFriends()
    }

    private fun loadRecommendedFriends() {
        // -1 means an earlier page came back empty, so no further requests are made.
        if (page == -1)
            return

        // The flag is cleared in replaceFriends, appendFriends and on a failed request. This keeps the scroll
        // listener from sending a second request while one is in flight.
        isLoading = true
        presenter.loadRecommendFriends(page, object : ApiObserver<RecommendFriendModel>() {
            override fun onSuccess(model: RecommendFriendModel) {
                // page still holds the number this request was sent with, because setHasMorePages
                // only changes it further down this branch.
                if (1 == page) {
                    // A missing count or a count of 0 skips the update. In that case the header
                    // keeps the plain title it got from mTypeTile.
                    if (model.facebookFriendNum != null && model.facebookFriendNum != 0) {
                        val item = mHeaderModels.find { it.type == 0 }
                        if (item != null) {
                            // Example: a count of 12 makes the text "12 " followed by the
                            // FacebookFriends title.
                            item.text = String.format("%s %s", model.facebookFriendNum, ResourceUtils.getString(R.string.FacebookFriends))
                            mAdapter.f(item)
                        }
                    }

                    if (model.contactFriendNum != null && model.contactFriendNum != 0) {
                        val item = mHeaderModels.find { it.type == 1 }
                        if (item != null) {
                            item.text = String.format("%s %s", model.contactFriendNum, ResourceUtils.getString(R.string.ContactsFriends))
                            mAdapter.f(item)
                        }
                    }

                    // page must be updated before replaceFriends builds the footer. Example: ten
                    // friends on page 1 move page to 2 and end the list with the load-more row; no
                    // friends set -1 and end it with the no-more row.
                    setHasMorePages((model.friends?.size ?: 0) != 0)
                    replaceFriends(model.friends)
                } else {
                    setHasMorePages((model.friends?.size ?: 0) != 0)
                    appendFriends(model.friends)
                }
            }

            // page is left unchanged, so a later scroll asks for the same page again. Only a
            // page-1 failure redraws the list, to clear the loading row.
            override fun showError(code: Int, msg: String?) {
                isLoading = false
                if (1 == page) {
                    replaceFriends(null)
                }
            }

            override fun onFinish() {}

            override fun onNetError() {
                // Same handling as showError, plus a toast.
                CommonUtils.showToast(getString(R.string.no_network_toast))
                isLoading = false
                if (1 == page) {
                    replaceFriends(null)
                }
            }
        })
    }

    private fun setHasMorePages(hasMore: Boolean) {
        if (!hasMore) {
            page = -1
        } else {
            page++
        }
    }

    /**
     * Called by the presenter with the header items. It puts the loading row above them until the
     * first recommendation result rebuilds the list.
     */
    override fun showFriends(models: List<FindFriendAdapter.FindFriendItem>) {
        val data = ArrayList<Any>()
        mHeaderModels.clear()
        mHeaderModels.addAll(models)
        data.add(mLoadingModel)
        data.addAll(mHeaderModels)
        mAdapter.c(data)
    }

    private fun replaceFriends(list: List<RecommendFriendItem>?) {
        // A null or empty list keeps the previous mFriendModels, so a failed page-1 call redraws
        // only the rows already loaded.
        if (!CollectionUtils.isNullOrEmpty(list)) {
            mFriendModels.clear()
            list?.forEach {
                mFriendModels.add(FollowFriendAdapter.FollowFriendModel().apply {
                    userId = it.id
                    userName = it.name
                    role = it.reason
                    avatarUrl = it.avatar
                    isFollowing = it.isFollow
                    verifiedInfo = it.verifiedInfoModel
                    level = it.vipLevel
                    rank = it.userLevel
                    isNoble = it.isNoble
                    isNobleVisible = it.isNobleVisiable
                    nobleUser = it.nobleUserModel
                    nameColor = it.userNameColorModel
                    portraitPendantInfo = it.portraitPendantInfo
                    trackId = it.rInfo
                })
            }
        }

        val models = ArrayList<Any>()
        models.addAll(mHeaderModels)
        // The friends section title appears only when at least one friend row exists.
        if (mFriendModels.isNotEmpty()) {
            models.add(mFriendHeaderModel)
            models.addAll(mFriendModels)
        }
        if (-1 != page) {
            models.add(mLoadMoreModel)
        } else {
            models.add(mNoMoreModel)
        }

        mAdapter.c(models)
        isLoading = false
        // Runs 500 ms later so the visibility report sees the rows as laid out after the adapter
        // update.
        mRvList.postDelayed({ VisibilityUtils.reportVisibleItems(mRvList) }, 500L)
    }

    /**
     * Adds a later page to mFriendModels and rebuilds the whole list. Unlike replaceFriends, it
     * always adds the friends section title.
     */
    private fun appendFriends(list: List<RecommendFriendItem>?) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            list?.forEach {
                mFriendModels.add(FollowFriendAdapter.FollowFriendModel().apply {
                    userId = it.id
                    userName = it.name
                    role = it.reason
                    avatarUrl = it.avatar
                    isFollowing = it.isFollow
                    verifiedInfo = it.verifiedInfoModel
                    level = it.vipLevel
                    rank = it.userLevel
                    isNoble = it.isNoble
                    isNobleVisible = it.isNobleVisiable
                    nobleUser = it.nobleUserModel
                    nameColor = it.userNameColorModel
                    portraitPendantInfo = it.portraitPendantInfo
                    trackId = it.rInfo
                })
            }
        }

        val models = ArrayList<Any>()
        models.addAll(mHeaderModels)
        models.add(mFriendHeaderModel)
        models.addAll(mFriendModels)
        if (-1 != page) {
            models.add(mLoadMoreModel)
        } else {
            models.add(mNoMoreModel)
        }

        mAdapter.c(models)
        isLoading = false
    }

    /**
     * Without fine-location permission, shows an explanatory dialog whose action starts the
     * runtime request. With it, fetches the location straight away.
     */
    private fun checkLocationPermission() {
        if (!mRxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val dialog = RequestLocationDialog()
            dialog.setListener(object : RequestLocationDialog.Listener {
                override fun onPermissionRequested() = requestLocationPermission()
                override fun onDismissed() {

                }
            })
            // The dialog is skipped when the fragment manager has already saved its state.
            if (!supportFragmentManager.isStateSaved) {
                dialog.showAllowingStateLoss(supportFragmentManager, "RequestLocationDialog")
            }
        } else {
            mLocationUploader.fetchLocation()
        }
    }

    /**
     * Fetches the location only when the user grants the permission. A denial does nothing.
     */
    private fun requestLocationPermission() {
        mRxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
            if (granted) {
                mLocationUploader.fetchLocation()
            }
        }
    }

    override fun onDestroy() {
        // The uploader is released before the activity finishes its own teardown.
        mLocationUploader.release()
        super.onDestroy()
    }


    companion object
}
