/*
 * Runs a new-user guide step that loads recommended families and friends, shows them in one list
 * and, on Next, submits the chosen ones before closing. loadData starts the recommendation
 * request. Its callback prechecks every family, builds the user rows and fills the adapter with a
 * family header followed by the friends. The select listener keeps selectedFriends and the checked
 * flags in mFriendsList in step. On Next a family join request and a follow request are sent side
 * by side; each one, or its skip branch, sets its own flag and calls finishIfLoaded, which closes
 * the screen only when both flags are true.
 */
package com.lorrenia.quasato.user.guide

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.reportVisibleItems
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.adapter.FamilyListAdapter
import com.lorrenia.quasato.user.adapter.SelectableUserAdapter.SelectableUserModel
import com.lorrenia.quasato.user.model.PatchJoinFamilyRequest
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class NuxGuideFriendsActivity : MvpActivity<RecommendContract.RecommendPresenter, RecommendContract.RecommendView>(), RecommendContract.RecommendView {

    private val mRvFriends: RecyclerView by bindView(R.id.rv_friends)
    private val mTvNext: TextView by bindView(R.id.btn_next)
    private val mIvFindFriendContacts: ImageView by bindView(R.id.iv_find_friend_contacts)
    private val mIvFindFriendFacebook: ImageView by bindView(R.id.iv_find_friend_facebook)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    /**
     * Every friend row built from the recommendation response, selected or not; loadData clears it
     * before each load.
     */
    private val mFriendsList by lazy { ArrayList<SelectableUserModel>() }
    /**
     * Friends the user has chosen to follow; the recommendation callback fills it in non-debug
     * builds and the adapter's select listener updates it.
     */
    private val selectedFriends = ArrayList<SelectableUserModel>()
    /**
     * Header row holding the recommended families; on Next it is read to collect the checked
     * family ids.
     */
    private var familyModel: FamilyListAdapter.FamilyModel? = null

    private val mAdapter by lazy { ContactsGuideAdapter() }
    private val mProgress by lazy { STProgress(this) }

    /**
     * Completion flags for the two Next requests. Each is set when its request finishes or is
     * skipped, and both must be true before the screen closes.
     */
    private var friendsLoaded = false
    private var familiesLoaded = false

    /**
     * Handles the family join request. Errors only show a toast, and onFinish marks the family
     * side done whatever the outcome, so a failed join still lets the screen close.
     */
    private val familyCallback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {}

        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
        }

        override fun onFinish() {
            familiesLoaded = true
            finishIfLoaded()
        }
    }

    /**
     * Handles the follow request and logs its result with the row total and the selected count,
     * e.g. 8 rows with 5 chosen logs total 8 and choose_count 5; onFinish marks the friend side
     * done.
     */
    private val pymkCallback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            val total = mFriendsList.size
            val chooseCount = selectedFriends.size
            EventLogger.getInstance().logEvent(pageName(),
                "request",
                "pymk",
                sourceName,
                MapUtils.newMapOf("result", "success",
                    "total", total,
                    "choose_count", chooseCount))
        }

        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.step_one_follow_fail_tip_2))
            EventLogger.getInstance().logEvent(pageName(),
                "request",
                "pymk",
                sourceName,
                MapUtils.newMapOf("result", String.format("failed: %s", code)))
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
        }

        override fun onFinish() {
            friendsLoaded = true
            finishIfLoaded()
        }
    }

    /**
     * Turns the recommendation response into adapter rows: one family header first, then the
     * friend rows.
     */
    private val recommendCallback = object : ApiObserver<RecommendFriendModel>() {
        override fun onSuccess(model: RecommendFriendModel) {
            val list = ArrayList<Any>()
            // Every recommended family starts checked, so Next joins them all unless the user
            // unchecks some.
            model.families?.forEach {
                it.checked = true
            }
            if (!CollectionUtils.isNullOrEmpty(model.families))
                EventLogger.getInstance()
                    .logShow(pageName(), "recommend_family", sourceName, null)
            // The header is told whether mFriendsList already has rows; loadData clears that list
            // first, so on this path the value is false.
            val familyModel = FamilyListAdapter.FamilyModel(model.families, mFriendsList.isNotEmpty())
            list.add(familyModel)
            this@NuxGuideFriendsActivity.familyModel = familyModel
            if (!CollectionUtils.isNullOrEmpty(model.friends)) {
                // Destructures each friend by position and ignores the unnamed slots.
                model.friends!!.forEach { (userId, name, _, _, verifiedInfo, avatar, reason, level, position, _, _, _, _, _, _, traceId) ->
                    val userModel = SelectableUserModel()
                    // A friend without a user id is skipped
                    userModel.userId = userId ?: return@forEach
                    userModel.avatarUrl = avatar
                    userModel.verifiedInfo = verifiedInfo
                    userModel.nickname = name
                    userModel.reason = reason
                    userModel.level = level
                    userModel.position = position
                    userModel.traceId = traceId
                    // Outside debug builds each friend starts checked and is added to the
                    // selection.
                    if (!AppConfig.isDebug()) {
                        userModel.checked = true
                        selectedFriends.add(userModel)
                    }
                    mFriendsList.add(userModel)
                }
            }
            // The header's visible flag follows whether any friend rows were built; with none, the
            // list holds only the hidden header.
            if (mFriendsList.isNotEmpty()) {
                this@NuxGuideFriendsActivity.familyModel?.visible = true
                list.addAll(mFriendsList)
            } else {
                this@NuxGuideFriendsActivity.familyModel?.visible = false
            }
            mAdapter.c(list)
        }

        // A failed load closes the guide instead of leaving an empty step.
        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
            finish()
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
            finish()
        }

        // The delay lets the list lay out its new rows before the visible items are reported.
        override fun onFinish() {
            mProgress.dismiss()
            mRvFriends.postDelayed({ mRvFriends.reportVisibleItems() }, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_guide_friends)
        initViews()
        bindListeners()
        loadData()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Swipe-back is turned off, matching the empty onBackPressed, so this step is left only
        // through Next or a failed load.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    private fun initViews() {
        mToolbar.navigationIcon = null
        mRvFriends.layoutManager = LinearLayoutManager(this)
        mRvFriends.adapter = mAdapter
        mRvFriends.addOnScrollListener(VisibilityScrollListener())
        // Both find-friend buttons check connectivity first and show a network-error toast instead
        // of navigating when offline.
        mIvFindFriendContacts.setOnClickListener {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.show(getString(R.string.network_error))
                return@setOnClickListener
            }
            AppRouter.jumpToContactsFriends(this)
        }
        mIvFindFriendFacebook.setOnClickListener {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.show(getString(R.string.network_error))
                return@setOnClickListener
            }
            AppRouter.jumpToFacebookFriends(this)
        }
    }

    private fun bindListeners() {
        mAdapter.listener = object : ContactsGuideAdapter.ContactSelectListener {
            // Besides updating the selected list, mirrors the choice onto the row in mFriendsList
            // with the same userId.
            override fun onContactSelected(model: SelectableUserModel, isSelected: Boolean) {
                if (isSelected) {
                    selectedFriends.add(model)
                } else {
                    selectedFriends.remove(model)
                }
                mFriendsList.firstOrNull { it.userId == model.userId }?.checked = isSelected
            }
        }
        mTvNext.setOnClickListener {
            mProgress.show()
            val familyIds = ArrayList<Int>()
            // Only checked families with a non-null id are sent; e.g. three families with two
            // checked, one of them lacking an id, yields one id.
            familyModel?.families?.forEach { family ->
                if (family.checked) {
                    family.familyId?.let(familyIds::add)
                }
            }
            if (familyIds.isNotEmpty()) {
                val request = PatchJoinFamilyRequest()
                request.familyIds = familyIds
                ApiHolder.API.patchJoinFamily(request)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(familyCallback)
                addDisposable(familyCallback.disposable)
            } else {
                familiesLoaded = true
                finishIfLoaded()
            }
            logFamilyNext(familyIds.size, StateManager.getInstance().sessionId, StateManager.getInstance().currentPage)

            if (selectedFriends.isNotEmpty()) {
                // Follows every selected friend that has a user id, in one request.
                presenter.followUsers(selectedFriends.mapNotNull(SelectableUserModel::userId))
                    .subscribe(pymkCallback)
                // Logs one follow event per selected friend on an io thread, each with its trace
                // id and an empty parameter map.
                Observable.fromIterable(selectedFriends)
                    .subscribeOn(Schedulers.io())
                    .subscribe { model ->
                        val params = ArrayMap<String, Any>()
                        logFollow(model.userId, StateManager.getInstance().sessionId, StateManager.getInstance().currentPage, model.traceId, params)
                    }
                addDisposable(pymkCallback.disposable)
            } else {
                friendsLoaded = true
                finishIfLoaded()
            }
        }
    }

    /**
     * Called from both callbacks and both skip branches; whichever side completes second closes
     * the screen.
     */
    private fun finishIfLoaded() {
        if (friendsLoaded && familiesLoaded) {
            mProgress.dismiss()
            finish()
        }
    }

    private fun loadData() {
        // Clears earlier selections so a reload does not duplicate rows or selections.
        selectedFriends.clear()
        mFriendsList.clear()
        mProgress.show()
        presenter.loadRecommendFriends().subscribe(recommendCallback)
        addDisposable(recommendCallback.disposable)
    }

    override fun createPresenter(): RecommendContract.RecommendPresenter {
        return RecommendGuideInteractor()
    }

    /**
     * When this guide is the task root, the main screen is opened before closing so the app still
     * has a screen to show.
     */
    override fun finish() {
        if (isTaskRoot) {
            AppRouter.jumpToMain(this)
        }
        super.finish()
    }

    override fun pageName(): String = "nux_guide_friends"

    override fun onBackPressed() {
        // Back navigation is disabled on this guide step
    }
}
