/*
 * Loads a user's sent or received gift rank from the API, turns each response into a ViewBean of
 * StarModel entries, and updates the view from that data. The presenter's fields hold the shared
 * state: rankList, title, content and the server's callback value. loadRankPage fetches the first
 * page and replaces all of these through applyViewBean. loadRankList then uses the stored callback
 * to fetch the next page and append to the list, so it does nothing until a first page has
 * succeeded. Follow toggles change the StarModel and the relation cache at once and revert both if
 * the request fails.
 */
package com.lorrenia.quasato.profile.starlight

import android.content.Context
import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.ProfileGiftRankBean
import com.lorrenia.quasato.bean.ProfileGiftRankUserListBean
import com.lorrenia.quasato.event.SpacerHolder
import com.lorrenia.quasato.profile.starlight.bean.ViewBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.kit.UserRelationCache
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Function

class StarlightProfilePresenter(private val context: Context) : StarlightContract.Presenter() {
    private val api: ApiClient = QuasaToApplication.getAppComponent().apiService!!
    /**
     * Set from every response. loadRankList runs only while this is non-null, and the view offers
     * load-more only while it is non-empty.
     */
    private var callback: String? = null
    /**
     * Overwritten by every convertToViewBean call, including page-cursor loads, so it always holds
     * the most recently converted page rather than the first.
     */
    private var currentViewBean: ViewBean? = null
    private var title: String? = null
    private var content: String? = null
    /**
     * Null until a first page succeeds. A first-page load replaces it, and a page-cursor load
     * appends to it, so appending before any first page adds nothing.
     */
    private var rankList: MutableList<StarModel>? = null
    /**
     * Compared against sendType (1) and receiveType (2). Any other value makes loadRankPage and
     * loadRankList skip the network request.
     */
    private var rankType: Int = 0
    /**
     * An already-followed entry only asks the view to show the self-rank. Any other entry starts a
     * follow request through setFollowState(true, ...).
     */
    override fun followUser(starModel: StarModel) {
        if (starModel.isFollow == true) {
            view?.showSelfRank(starModel)
        } else if (starModel.isFollow != true) {
            setFollowState(true, starModel)
        }
    }

    /**
     * isFollow is set before the request so the model reflects the target state right away.
     * Constructing FollowCallback or UnfollowCallback writes UserRelationCache in its init, and
     * their error handlers restore the previous value.
     */
    override fun setFollowState(isFollow: Boolean, starModel: StarModel) {
        starModel.isFollow = isFollow
        if (isFollow) {
            UserManager.instance.followUser(StateManager.getInstance().userId ?: "", starModel.uid)
                    .subscribe(FollowCallback(isFollow, starModel))
        } else if (!isFollow) {
            UserManager.instance.unfollowUser(StateManager.getInstance().userId ?: "", starModel.uid)
                    .subscribe(UnfollowCallback(isFollow, starModel))
        }

        // indexOfStar returns -1 when the entry is not in rankList, and that value is passed to
        // the view unchanged.
        view?.showRankCount(indexOfStar(starModel))
        // Logged as soon as the request is issued, without waiting for the server, and under the
        // same event name for both directions.
        UserManager.instance.currentUserId?.let {
            logFollowEvent("follow", it, starModel.uid)
        }
    }

    /**
     * rank_type is read at call time, so it reflects the last loadRankPage call.
     */
    private fun logFollowEvent(event: String, userId: String, targetId: String) {
        val map = ArrayMap<String, Any>()
        map["result"] = "success"
        map["user_id"] = userId
        map["target_id"] = targetId
        map["rank_type"] = rankType
        EventLogger.getInstance().logEvent(StateManager.getInstance().userId, event,
                StateManager.getInstance().sessionId, map)
    }

    /**
     * An empty extraTitle keeps the title stored from the last first-page response, which may
     * still be null if no page has loaded.
     */
    override fun loadUserRank(extraTitle: String) {
        if (!StringUtils.isEmpty(extraTitle)) {
            title = extraTitle
        }
        view?.showFollowResult(title, content)
    }

    /**
     * Storing rankType here also decides which endpoint loadRankList uses for later pages.
     */
    override fun loadRankPage(userId: String, rankType: Int) {
        view?.hideLoading()
        this.rankType = rankType
        if (rankType == sendType) {
            loadSendRankByUserId(userId)
        } else if (rankType == receiveType) {
            loadReceiveRankByUserId(userId)
        }
    }

    /**
     * Does nothing when callback is null, either because no first page has loaded yet or because
     * the last response carried no callback.
     */
    override fun loadRankList() {
        callback?.let {
            if (rankType == sendType) {
                loadSendRankByCallback(it)
            } else if (rankType == receiveType) {
                loadReceiveRankByCallback(it)
            }
        }
    }

    override fun getViewClass(): Class<out StarlightContract.StarlightView> = StarlightContract.StarlightView::class.java

    /**
     * The same list instance is returned on every call, so callers share its contents.
     */
    private val top3: MutableList<StarModel>? = ArrayList()

    // First three entries of the most recently loaded page.
    fun getTop3(): List<StarModel>? {
        // When the latest page is empty, the list is not cleared and keeps its earlier contents.
        // For a page of 5 entries, indices 0, 1 and 2 are added, and the loop stops at i = 3.
        if (!CollectionUtils.isEmpty(currentViewBean?.data)) {
            top3?.clear()
            for ((i, starBean) in currentViewBean?.data?.iterator()?.withIndex()!!) {
                if (i > 2) break
                top3?.add(starBean)
            }
        }
        return top3
    }
    /**
     * Matches entries by uid. It returns -1 for a null model, a null rankList, or no match.
     */
    private fun indexOfStar(starModel: StarModel?): Int {
        var index = -1
        starModel ?: return -1
        for (item in rankList?.withIndex() ?: return index) {
            if (starModel.uid == item.value.uid) {
                index = item.index
                break
            }
        }
        return index
    }

    /**
     * A null star is ignored. Otherwise the tapped entry's profile opens, whatever the position
     * is.
     */
    override fun updateRankItem(position: Int, star: StarModel?) {
        star ?: return
        ActivityJumpUtil.openProfile(context, star.uid?.toString(), null)
    }

    /**
     * First page of the received ranking. On success it replaces presenter state, redraws the
     * whole view, and emits a SpacerHolder through CacheManager; the send variant does not emit
     * this.
     */
    fun loadReceiveRankByUserId(userId: String) {
        val observer = object : ApiObserver<ViewBean?>() {
            override fun onNetError() {}

            override fun onSuccess(t: ViewBean?) {
                applyViewBean(t)
                refreshView()
                CacheManager.getInstance().emit(SpacerHolder())
            }

            override fun onFinish() {
                // isSuccess comes from ApiObserver; when it is false the first-page load shows the
                // retry view, while a page-cursor load only refreshes the footer.
                if (!isSuccess) {
                    showLoadError()
                }
            }

            override fun showError(errCode: Int, errMessage: String?) {
            }
        }
        // The response is converted inside map, which also sets currentViewBean as a side effect.
        // The disposable is registered so the presenter can dispose of the subscription.
        api.apiService.getUserReceiveGiftRankByUserId(userId)
                .map(object : Function<ProfileGiftRankBean, ViewBean> {
                    override fun apply(bean: ProfileGiftRankBean): ViewBean {
                        return convertToViewBean(bean)
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Next page of the received ranking. On failure only the load-more footer is refreshed, and
     * the existing list stays as it is.
     */
    fun loadReceiveRankByCallback(callback: String) {
        val observer = object : ApiObserver<ViewBean?>() {
            override fun onNetError() {
            }

            override fun onSuccess(t: ViewBean?) {
                appendViewBean(t)
                refreshList()
            }

            override fun onFinish() {
                if (!isSuccess) {
                    updateCallbackState()
                }
            }

            override fun showError(errCode: Int, errMessage: String) {
            }
        }
        api.apiService.getUserReceiveGiftRankByCallback(callback)
                .map(object : Function<ProfileGiftRankBean, ViewBean> {
                    override fun apply(bean: ProfileGiftRankBean): ViewBean {
                        return convertToViewBean(bean)
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * First page of the sent ranking. This is the same flow as loadReceiveRankByUserId, without
     * the SpacerHolder emission.
     */
    fun loadSendRankByUserId(userId: String) {
        val observer = object : ApiObserver<ViewBean?>() {
            override fun onNetError() {
            }

            override fun onSuccess(t: ViewBean?) {
                applyViewBean(t)
                refreshView()
            }

            override fun onFinish() {
                if (!isSuccess) {
                    showLoadError()
                }
            }

            override fun showError(errCode: Int, errMessage: String?) {
            }
        }
        api.apiService.getUserSendGiftRankByUserId(userId)
                .map(object : Function<ProfileGiftRankBean, ViewBean> {
                    override fun apply(bean: ProfileGiftRankBean): ViewBean {
                        return convertToViewBean(bean)
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Next page of the sent ranking, appended to rankList.
     */
    fun loadSendRankByCallback(callback: String) {
        val observer = object : ApiObserver<ViewBean?>() {
            override fun onNetError() {
            }

            override fun onSuccess(t: ViewBean?) {
                appendViewBean(t)
                refreshList()
            }

            override fun onFinish() {
                if (!isSuccess) {
                    updateCallbackState()
                }
            }

            override fun showError(errCode: Int, errMessage: String?) {
            }
        }
        api.apiService.getUserSendGiftRankByCallback(callback)
                .map(object : Function<ProfileGiftRankBean, ViewBean> {
                    override fun apply(bean: ProfileGiftRankBean): ViewBean {
                        return convertToViewBean(bean)
                    }
                })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * showLoading is called on every refresh. A non-empty list then hides it again, while an empty
     * or null list shows the empty view instead.
     */
    fun refreshView() {
        view?.showLoadingMore(!callback.isNullOrEmpty())
        view?.showToast(title ?: "")
        view?.showLoading()
        if (com.lorrenia.quasato.uploader.utils.CollectionUtils.isEmpty(rankList)) {
            view?.showEmptyView()
        } else {
            view?.showRankList(rankList)
            view?.hideLoading()
        }
    }

    /**
     * Redraws the current list without the empty-view check.
     */
    fun refreshList() {
        view?.showLoadingMore(!callback.isNullOrEmpty())
        view?.showRankList(rankList)
    }

    fun showLoadError() {
        view?.showRetry()
    }

    fun updateCallbackState() {
        view?.showLoadingMore(!callback.isNullOrEmpty())
    }

    /**
     * A null bean or a null userList yields an empty data list, with null title, content and
     * callback.
     */
    fun convertToViewBean(profileGiftRankBean: ProfileGiftRankBean?): ViewBean {
        currentViewBean = ViewBean()
        val rankList = ArrayList<StarModel>()
        profileGiftRankBean?.userList?.forEach { rankList.add(convertToStarModel(it)) }
        currentViewBean?.title = profileGiftRankBean?.ruleTitle
        currentViewBean?.content = profileGiftRankBean?.ruleContent
        currentViewBean?.data = rankList
        currentViewBean?.callback = profileGiftRankBean?.callback
        return currentViewBean!!
    }

    private fun convertToStarModel(bean: ProfileGiftRankUserListBean): StarModel = StarModel().apply {
        uid = bean.id
        portrait = bean.profileImage
        nick = bean.stageName
        isVip = bean.isVip
        vipLevel = bean.vipLevel
        userLevel = bean.userLevel
        isFollow = bean.isFollow
        isVerified = bean.isVerified
        verifiedInfoModel = bean.verifiedInfoModel
        // Both starlight and send_gold are filled from the same starlight value.
        starlight = bean.starlight.toLong()
        send_gold = bean.starlight.toLong()
        isNoble = bean.isNoble
        isNobleVisiable = bean.isNobleVisiable
        nobleUserModel = bean.nobleUserModel
        userNameColorModel = bean.userNameColorModel
        portraitPendantInfo = bean.portraitPendantInfo
    }

    /**
     * A null viewBean resets all four fields to null, which also disables further loadRankList
     * calls.
     */
    fun applyViewBean(viewBean: ViewBean?) {
        rankList = viewBean?.data
        title = viewBean?.title
        content = viewBean?.content
        callback = viewBean?.callback
    }

    /**
     * Title and content are kept from the first page. A null viewBean still clears callback, which
     * ends pagination.
     */
    fun appendViewBean(viewBean: ViewBean?) {
        callback = viewBean?.callback
        viewBean?.data?.let { rankList?.addAll(it) }
    }

    /**
     * The init block runs when the observer is constructed, before subscribe, so the relation
     * cache records the follow immediately. A network error or a server error flips isFollow back
     * and rewrites the cache. The currentUserId!! calls throw if there is no current user.
     */
    private inner class FollowCallback(private val targetFollow: Boolean, private val mStarModel: StarModel) : ApiObserver<FollowResponseBean>() {
        override fun onNetError() {
            mStarModel.isFollow = !targetFollow
            updateFollowState()
        }

        init {
            updateFollowState()
        }

        override fun onSuccess(model: FollowResponseBean) {
        }

        override fun showError(errCode: Int, errMessage: String) {
            ToastUtils.show(errMessage)
            mStarModel.isFollow = !targetFollow
            updateFollowState()
        }

        override fun onFinish() {
        }

        private fun updateFollowState() {
            if (mStarModel.isFollow) {
                UserRelationCache.setRelated(UserManager.instance.currentUserId!!, mStarModel.uid)
            } else {
                UserRelationCache.setUnrelated(UserManager.instance.currentUserId!!, mStarModel.uid)
            }
        }

    }

    /**
     * This mirrors FollowCallback for unfollow. The cache is marked unrelated on construction and
     * restored to related on a server or network error.
     */
    private inner class UnfollowCallback(private val targetFollow: Boolean, private val mStarModel: StarModel) : ApiObserver<EmptyResponse>() {
        init {
            updateFollowState()
        }

        override fun onSuccess(model: EmptyResponse) {
        }

        override fun showError(errCode: Int, errMessage: String) {
            ToastUtils.show(errMessage)
            mStarModel.isFollow = !targetFollow
            updateFollowState()
        }

        override fun onNetError() {
            mStarModel.isFollow = !targetFollow
            updateFollowState()
        }

        override fun onFinish() {
        }

        private fun updateFollowState() {
            if (mStarModel.isFollow) {
                UserRelationCache.setRelated(UserManager.instance.currentUserId!!, mStarModel.uid)
            } else {
                UserRelationCache.setUnrelated(UserManager.instance.currentUserId!!, mStarModel.uid)
            }
        }

    }

    /**
     * These values are the rankType codes that loadRankPage and loadRankList compare against.
     */
    companion object {
        val receiveType: Int = 2
        val sendType: Int = 1
    }

}
