/*
 * Shows a horizontal strip of recommended users on a profile screen and keeps it in step with
 * follow actions. When the view is created, the list is set up, click handlers are bound, and one
 * page is requested from the find-friend endpoint. recommendCallback passes the result to
 * onRecommendLoaded, which fills recommendModel and gives the adapter a copy. recommendModel is
 * the shared state: removal, follow success and follow events from elsewhere all change it.
 * setupRecyclerView must run before the load, because the callback's onFinish posts work on
 * cardListView.
 */
package com.lorrenia.quasato.profile

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasato.app.ActivityUtils
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.reportVisibleItems
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.profile.RecommendItemDelegate.RecommendItemModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Consumer

class ProfileRecommendFragment : BaseFragment2(), ProfileListAdapter.ProfileListListener {

    /**
     * Holds the last value given to updatePendingFlag; it is passed back in after each load and
     * each successful follow.
     */
    private var pendingFlag: Boolean? = false

    /**
     * The flag is stored before the isAdded check, so a value set before the fragment is attached
     * is kept.
     */
    fun updatePendingFlag(flag: Boolean?) {
        pendingFlag = flag
        if (!isAdded) return
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_recommend_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        bindActions()

        // Runs last, so the adapter, decoration and listeners are already in place when the
        // response arrives.
        loadRecommendFriends()
    }

    private fun loadRecommendFriends() {
        // Requests page 1 with the "profile_pyml" key, through RxCache's write-through
        // transformer, into recommendCallback.
        httpClient.apiService.getFindFriendList("profile_pyml", 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(recommendCallback)
    }

    private fun setupRecyclerView() {
        val layout = LinearLayoutManager(context)
        layout.orientation = RecyclerView.HORIZONTAL
        cardListView.layoutManager = layout
        // With 6dp converted to pixels, SpacingItemDecoration gives inner cards half of this on
        // each side, so neighbouring cards sit one full space apart.
        val space = ActivityUtils.dpToPx(context, 6f)
        cardListView.addItemDecoration(SpacingItemDecoration(space))
        cardListView.adapter = adapter
        cardListView.addOnScrollListener(VisibilityScrollListener())

        val logPairs = hashMapOf<String, Any>("container_type" to "recommended_friend_list")
        EventLogger.getInstance().logEvent("profile", "card", "profile", logPairs)
    }

    private fun bindActions() {
        adapter.listener = this
        seeAllView.setOnClickListener {
            activity?.let {
                DeepLinkHandler.openUrl(it, SmLinks.builder.findFriend())
            }
        }
        // Events tagged "pymk_profile" come from this fragment's own onTertiaryClick, whose
        // onSuccess already updates the card, so they are skipped here. Follows made elsewhere
        // flip the matching card and refresh the whole adapter.
        addDisposable(UserManager.observeFollow().subscribe(Consumer<FollowEvent> { event ->
            if (event.tag == "pymk_profile") return@Consumer
            val item = recommendModel.find { it.userId == event.userID }
            if (item != null) {
                item.following = event.isFollow
                adapter.notifyDataSetChanged()
            }
        }))
    }

    override fun onPrimaryClick(userId: String?) {
        userId ?: return
        // The log record takes the current page and source from StateManager, with 0 as its last
        // value.
        ActivityJumpUtil.openProfile(activity, userId, LogRecordBean(StateManager.getInstance().page, StateManager.getInstance().source, 0))
    }

    override fun onSecondaryClick(userId: String?) {
        userId ?: return
        // Only the first card with this id is removed, and the adapter gets a new list rather than
        // recommendModel itself.
        recommendModel.find { it.userId == userId }?.let {
            recommendModel.remove(it)
            val updatedList = arrayListOf<Any>().apply {
                addAll(recommendModel)
            }
            adapter.c(updatedList)
        }

        // This is checked even when no card matched, so an already-empty model also hides the
        // container.
        if (recommendModel.isEmpty()) {
            containerView.visibility = View.GONE
        }
    }

    private var followingUserId: String? = null

    override fun onTertiaryClick(userId: String?) {
        userId ?: return
        followingUserId = userId
        // The "pymk_profile" tag is what lets the observer in bindActions skip this follow's own
        // event.
        UserManager.followUser("pymk_profile", userId).subscribe(object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(t: FollowResponseBean) {
                // The lookup uses the captured userId, so each callback marks the user it
                // followed even when another follow starts before this one succeeds.
                val item = recommendModel.find { it.userId == userId }
                if (item != null) {
                    item.following = true
                    // Scrolls one card past the followed one, to bring the next one into view; for
                    // a card at index 2 the target is position 3.
                    cardListView.smoothScrollToPosition(recommendModel.indexOf(item) + 1)
                    adapter.f(item)

                    updatePendingFlag(pendingFlag)
                }
            }

            override fun showError(code: Int, errorMessage: String?) {
                // The server's message is used when present, and a generic unknown-error text
                // otherwise.
                ToastUtils.show(errorMessage ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onFinish() {

            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        })

    }

    private val seeAllView: TextView by bindView(R.id.txt_trend_recommend_action)
    private val cardListView: RecyclerView by bindView(R.id.item_trend_card_list)
    private val adapter: ProfileListAdapter by lazy {
        ProfileListAdapter()
    }
    private val containerView: View by bindView(R.id.container)

    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }
    /**
     * Shared, mutable list of card models; the adapter only ever receives copies of it.
     */
    private val recommendModel: ArrayList<RecommendItemModel> by lazy {
        arrayListOf<RecommendItemModel>()
    }
    /**
     * Errors show a toast; onFinish runs in every outcome and reports the cards on screen.
     */
    private val recommendCallback: ApiObserver<RecommendFriendModel> = object : ApiObserver<RecommendFriendModel>() {
        override fun onSuccess(t: RecommendFriendModel) {
            onRecommendLoaded(t)
        }

        override fun showError(code: Int, errorMessage: String?) {
            ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
        }

        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.need_earback))
        }

        override fun onFinish() {
            // The 100 ms delay lets the newly set items lay out before the visible ones are
            // reported.
            cardListView.postDelayed({
                cardListView.reportVisibleItems()
            }, 100)
        }
    }

    private fun onRecommendLoaded(recommendFriendModel: RecommendFriendModel) {
        // Loaded friends replace the contents of recommendModel, so a second successful load
        // does not add duplicate cards. A null friends list leaves the model
        // unchanged but still pushes it to the adapter.
        if (recommendFriendModel.friends != null) recommendModel.clear()
        // Each friend becomes one RecommendItemModel, in server order, with its follow state
        // copied from isFollow.
        recommendFriendModel.friends?.forEach {
            recommendModel.add(RecommendItemModel().apply {
                userId = it.id
                avatar = it.avatar
                name = it.name
                verifiedInfo = it.verifiedInfoModel
                reason = it.reason
                following = it.isFollow
                recommendInfo = it.rInfo
            })
        }

        adapter.c(arrayListOf<Any>().apply {
            addAll(recommendModel)
        })

        updatePendingFlag(pendingFlag)
    }

    /**
     * With space = 18 px: the first card gets 18 left and 9 right, middle cards 9 and 9, and the
     * last card 9 and 18. Odd values round down, so 15 gives halves of 7.
     */
    private class SpacingItemDecoration(
            private val space: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // A view whose adapter position is unknown keeps whatever offsets super set.
            if (position == RecyclerView.NO_POSITION) return
            val count = state.itemCount
            when {
                // A single-item list takes this branch, so its right edge gets only space / 2.
                position == 0 -> outRect.set(space, 0, space / 2, 0)
                (count > 0 && position == count - 1) -> outRect.set(space / 2, 0, space, 0)
                else -> outRect.set(space / 2, 0, space / 2, 0)
            }
        }
    }
}
