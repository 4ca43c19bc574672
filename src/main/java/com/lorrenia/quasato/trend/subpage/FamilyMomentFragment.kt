/*
 * Shows a family's moment feed: FamilyMomentFeed builds the items, and this fragment adds a
 * post-count header, an optional announcement row and family recommendation cards before the base
 * class renders them. It subscribes to CacheManager event streams in init and onCreate for
 * announcement, post-deletion, pin, load-more, search-pin and topic-card events. Each handler
 * edits the adapter's or presenter's list in place and then notifies. The announcement, the header
 * model and dataLoaded are shared across these handlers, so an announcement that arrives before
 * the first load is only stored and inserted later by setModels. Every presenter cast relies on
 * createPresenter returning FamilyMomentFeed.
 */
package com.lorrenia.quasato.trend.subpage

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.LegoComponent
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import com.lorrenia.quasato.familyinterface.bean.FamilyTrendAnnouncementBean
import com.lorrenia.quasato.familyinterface.model.FamilyAnnouncementWrapper
import com.lorrenia.quasato.general.event.EmptyHolderX
import com.lorrenia.quasato.general.event.TopicCardHolder
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.trend.adapter2.FamilyFollowHeader
import com.lorrenia.quasato.trend.adapter2.FamilyRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.FamilyRecommendAdapter2
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import com.lorrenia.quasato.trend.family.FamilyTopSetDialog
import com.lorrenia.quasato.trend.publish.FamilyMomentFeed
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.model.TrendTabs
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.view.presenter.TweetAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyMomentFragment : TrendTabBaseFragment(), FamilyTopSetDialog.PinActionListener {

    companion object {
        /**
         * This var is shared by all instances; newInstance writes the in-family flag under this
         * key and onCreate reads it back.
         */
        private var familyKey = "is_in_family"
        fun getFamilyKey() = familyKey

        /**
         * The flag is put only when isInFamily is non-null, so a null argument makes onCreate's
         * getBoolean fall back to false.
         */
        fun newInstance(name: String?, isInFamily: Boolean?): FamilyMomentFragment {
            return FamilyMomentFragment().apply {
                val tab = TabCategoryBean().apply {
                    this.name = name
                }
                arguments = Bundle().apply {
                    putParcelable("trend_tabs", tab)
                    isInFamily?.let {
                        putBoolean(getFamilyKey(), it)
                    }
                }
            }
        }
    }

    /**
     * Set on the first topic banner seen in setModels and never reset, so the show event is logged
     * at most once per fragment instance across refreshes.
     */
    private var topicBannerShown = false
    private var inFamily = false

    /**
     * A single instance is reused: setModels overwrites totalCount and reinserts it at index 0 on
     * each load, and each TagData event subtracts one.
     */
    private val headerModel by lazy { MomentsHeaderCountViewModel(0) }
    /**
     * Holds the latest matching announcement from the cache; null means insertAnnouncement adds
     * nothing.
     */
    private var announcement: FamilyTrendAnnouncementBean? = null
    /**
     * Turns true on the first setModels and never goes back, so announcement events insert rows
     * directly only after the list has loaded once.
     */
    private var dataLoaded = false

    /** Follow and click events of the recommended users that stand in the list. */
    private val userFollowCallback = object : FamilyRecommendAdapter.FamilyUserListener {
        override fun onUserClick(userId: String?) {
            if (!userId.isNullOrEmpty()) {
                DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.profileInfo(userId))
            }
        }

        override fun onAvatarClick(params: Map<String, Any?>) {}

        override fun onFollowClick(params: Map<String, Any?>) {
            EventLogger.getInstance().logEvent(getPageName(), "follow", source, params)
        }

        // The cast holds because createPresenter builds a FamilyMomentFeed.
        override fun onFollow(userId: String?) {
            (presenter as FamilyMomentFeed).createTextModel(userId)
        }

        override fun onDeleteClick(userId: String?) {}

        override fun onUserExposed(params: Map<String, Any?>) {}
    }

    /**
     * The presenter is always a FamilyMomentFeed, which the casts across this fragment depend on.
     */
    override fun createPresenter(): TrendContract.Presenter = getSwipeGuideHelperImpl()

    /**
     * Subscribes at construction time, before onCreate, so announcement events are caught even
     * before the view exists.
     */
    init {
        addDisposable(CacheManager.getInstance()
                .observe(FamilyAnnouncementWrapper::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.visible) {
                        setAnnouncement(null)
                        // Only index 0 is checked because insertAnnouncement only ever places the
                        // announcement there.
                        if (!adapter.getData().isNullOrEmpty() && adapter.getData()[0] is FamilyTrendAnnouncementBean) {
                            adapter.getData().removeAt(0)
                            adapter.notifyDataSetChanged()
                        }
                    } else if (it.bean.id == arguments?.getParcelable<TabCategoryBean?>("trend_tabs")?.name) {
                        setAnnouncement(it.bean)
                        // Before the first load the bean is only stored, and setModels inserts it
                        // later.
                        if (getRootLayout()) {
                            insertAnnouncement(adapter.getData())
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    fun setAnnouncement(bean: FamilyTrendAnnouncementBean?) {
        announcement = bean
    }

    /**
     * Adds nothing when there is no announcement, or when the user is not an admin and the text is
     * empty; admins get the row even with empty text. An existing announcement at index 0 is
     * replaced, not duplicated. The list is changed in place, so callers must notify.
     */
    private fun insertAnnouncement(list: MutableList<Any>) {
        val announcement = announcement ?: return
        if (!announcement.isAdmin && announcement.announcement.isNullOrEmpty()) return
        if (list.isNotEmpty() && list[0] is FamilyTrendAnnouncementBean) {
            list.removeAt(0)
        }
        list.add(0, announcement)
    }

    override fun isLoadDisabled() = false

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            EventLogger.getInstance().logPageView(getPageName(), null, null, null)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // inFamily must be read before super.onCreate, since that call creates the presenter
        // through getSwipeGuideHelperImpl, which passes inFamily into FamilyMomentFeed;
        // reading it afterwards would build the presenter with the default false.
        inFamily = arguments?.getBoolean(familyKey) ?: false
        super.onCreate(savedInstanceState)
        // Each TagData event lowers the presenter's postNum and the header count by one; for
        // example 5 becomes 4. A null postNum stays null.
        addDisposable(
                CacheManager.getInstance().observe(TagData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { tagData ->
                    (presenter as TrendListPresenter).postNum = (presenter as TrendListPresenter).postNum?.minus(1)
                    headerModel.totalCount -= 1
                    notifyModelsChanged()
                })
        addDisposable(
                CacheManager.getInstance().observe(TrendLink::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (it.url == getPageName()) {
                        // A null flag counts as unpinned.
                        showMomentDialog(it.name, it.flag == true)
                    }
                })
        addDisposable(
                CacheManager.getInstance().observe(EmptyHolderX::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    presenter.setLoadMore(true)
                })
        // Only items linked to this page are used. On an empty list, setTopMoment is retried once
        // after 1000 ms so the first load can land; if the list is still empty it finds no match
        // and does nothing.
        addDisposable(
                CacheManager.getInstance().get(TrendSearchItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { trendSearchItem ->
                    if (trendSearchItem.link != getPageName()) return@subscribe
                    if (adapter.getData().isNullOrEmpty()) {
                        MainThreadUtils.postDelayed(Runnable {
                            setTopMoment(trendSearchItem.title, trendSearchItem.enabled)
                        }, 1000)
                    } else {
                        setTopMoment(trendSearchItem.title, trendSearchItem.enabled)
                    }

                })
        // Removes the card's bean from every banner list that holds it and marks its topic as
        // shown. index and listSize keep the last match, so if that banner's list is now empty,
        // the whole banner row is dropped. For example, removing b from [a, b] leaves size 1 and
        // the row stays; removing a afterwards leaves size 0 and the row goes. With no match
        // listSize stays -1 and nothing is removed.
        addDisposable(
                CacheManager.getInstance().observe(TopicCardHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                    if (!adapter.getData().isNullOrEmpty()) {
                        val bean = event.topicCardBean
                        var index = -1
                        var listSize = -1
                        adapter.getData().forEachIndexed { i, any ->
                            if (any is MomentTopicBannerViewModel) {
                                val list = any.topicBannerList
                                if (list.isNullOrEmpty()) {
                                    // Skips to the next row; it does not stop the loop.
                                    return@forEachIndexed
                                }
                                if (list.contains(bean)) {
                                    list.remove(bean)
                                    index = i
                                    listSize = list.size
                                    bean.topic?.topicId?.let {
                                        UserPreferences.markTopicBannerShown(it)
                                    }
                                }
                            }
                        }
                        if (listSize == 0) {
                            adapter.getData().removeAt(index)
                        }
                        notifyModelsChanged()
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_moment, container, false)
    }

    /**
     * items must really be an ArrayList, or the casts below throw. The header is added only when
     * there are items and postNum is above 0; for example postNum 12 puts a header showing 12 at
     * index 0.
     */
    override fun setModels(items: List<Any>, refresh: Boolean) {
        val count = (presenter as TrendListPresenter).postNum ?: 0
        if (items.isNotEmpty() && count > 0) {
            headerModel.totalCount = count
            (items as ArrayList<Any>).add(0, headerModel)
        }

        // Set before the insertion so that later announcement events can edit the list directly.
        dataLoaded = true
        // Inserted after the header, so the announcement ends up at index 0 above it.
        insertAnnouncement(items as ArrayList<Any>)

        items.forEach {
            if (it is MomentTopicBannerViewModel && !topicBannerShown) {
                EventLogger.getInstance().logShow("family_main", "family_topic", null, null)
                topicBannerShown = true
            }
        }

        // Emits a TrendTabs event on every load, refreshes included.
        CacheManager.getInstance().emit(TrendTabs())
        super.setModels(items, refresh)
    }

    fun getRootLayout() = dataLoaded

    override fun getPageType() = "family_main_moment"

    override fun getPageName(): String {
        return "family_main_moment"
    }

    /**
     * Stops the pull-to-refresh spinner, which would otherwise keep spinning after a failed load.
     */
    override fun showError(error: String, errorCode: String?, isAlert: Boolean?) {
        super.showError(error, errorCode, isAlert)
        swipeRefreshLayout.isRefreshing = false
    }

    fun getSwipeGuideHelperImpl(): TrendContract.Presenter {
        return FamilyMomentFeed(inFamily)
    }

    /**
     * Adds, in this order, the current family component, the follow header wired to
     * userFollowCallback, and the family recommendation card.
     */
    override fun createAdapter(): TweetAdapter {
        val adapter2 = super.createAdapter()
        adapter2.addComponent(FamilyServiceProxy.getCurrentFamily() as LegoComponent<*, *>)
        adapter2.addComponent(FamilyFollowHeader(this.userFollowCallback))
        val listener = object : FamilyRecommendAdapter2.Listener {
            // Opens the members page for the key of the presenter's current tab.
            override fun onFollowAll() {
                DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.familyMembers((presenter as FamilyMomentFeed).trendTab?.key))
            }

            // Filters the followed user id out of each recommendation card. Entries that are not
            // FamilyRecommendUser are always kept and don't clear allFollowed. For example, users
            // [u1, u2] with id u1 become [u2]; a card holding only [u1] is remembered and then
            // removed instead of being left empty.
            override fun onModelUpdated(id: String?, model: TrendRecommendFamilyViewModel) {
                // stays true while no recommended user is left in the card
                var allFollowed = true
                var recommendModel: TrendRecommendFamilyViewModel? = null
                (presenter as TrendContract.Presenter).getItems()?.forEach {
                    if (it is TrendRecommendFamilyViewModel) {
                        val usersTmp = mutableListOf<Any>()
                        it.users?.forEach { user ->
                            if (user is FamilyRecommendUser) {
                                if (user.familyMember?.user?.userID != id) {
                                    usersTmp.add(user)
                                    allFollowed = false
                                }
                            } else {
                                usersTmp.add(user)
                            }
                        }
                        if (allFollowed) {
                            recommendModel = it
                        } else {
                            it.users = usersTmp
                        }
                    }
                }
                // Keeps the announcement at the head of the presenter's items before the refresh
                // below.
                insertAnnouncement((presenter as TrendContract.Presenter).getItems())
                if (allFollowed && recommendModel != null) {
                    (presenter as TrendContract.Presenter).getItems().remove(recommendModel as Any)
                }
                presenter.notifyModelChanged(true)
            }

            override fun onFollowUser(userId: String?) {
                if (!userId.isNullOrEmpty()) {
                    DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.profileInfo(userId))
                }
            }

            override fun onUserFollowed(itemID: String?) {
                (presenter as FamilyMomentFeed).createTextModel(itemID)
            }

            // Passes the whole batch to the presenter in one call.
            override fun onUsersFollowed(followedUsers: List<Any>) {
                (presenter as FamilyMomentFeed).followRecommendedUsers(followedUsers)
            }

            override fun reportItemClick(logParam: Map<String, Any>) {

            }

            // The report callbacks log under this page's name and source with different event
            // names; the click and custom reports log nothing.
            override fun reportItemScroll(logParam: Map<String, Any>) {
                EventLogger.getInstance().logShow(this@FamilyMomentFragment.getPageName(), "follow_card", source, logParam)
            }

            override fun reportHeaderLog(logParam: Map<String, Any>) {
                EventLogger.getInstance().logEvent(this@FamilyMomentFragment.getPageName(), "see_all", source, logParam)
            }

            override fun reportItemShow(logParam: Map<String, Any>) {
                EventLogger.getInstance().logEvent(this@FamilyMomentFragment.getPageName(), "follow", source, logParam)
            }

            override fun reportPageLog(logParam: Map<String, Any>) {
                EventLogger.getInstance().logEvent(this@FamilyMomentFragment.getPageName(), "follow_them", source, logParam)
            }

            override fun reportCustomLog(logParam: Map<String, Any>) {
            }

        }
        adapter2.addComponent(FamilyRecommendAdapter2(listener))
        return adapter2
    }

    /**
     * Does nothing when the context is gone or the tip is empty. Confirm logs the delete and asks
     * the presenter to shield the moment; cancel only dismisses.
     */
    override fun onShield(smId: String, shieldTipStr: String) {
        if (!ActivityUtils.isContextAlive(context) || TextUtils.isEmpty(shieldTipStr)) {
            return
        }
        val dialog = createTwoButtonDialog(context!!, "", shieldTipStr, ResourceUtils.getString(R.string.CANCEL), DismissClickListener,
                ResourceUtils.getString(R.string.txt_confirm), DialogInterface.OnClickListener { _, _ ->
            if (context != null) {
                EventLogger.getInstance().logEvent("family_main", "del_moment_btn", null, null)
                (presenter as FamilyMomentFeed).shieldMoment(smId)
            }
        })
        dialog?.show()
    }

    /**
     * Called back by FamilyTopSetDialog; the presenter carries out the pin change.
     */
    override fun onTopSet(id: String?, isSet: Boolean, push: Int) {
        (presenter as FamilyMomentFeed).setMomentTop(id, isSet, push)
    }

    /**
     * Only the first tweet row with a matching id is changed; with no match, nothing happens.
     */
    fun setTopMoment(momentId: String?, isSet: Boolean) {
        val list = adapter.getData()
        val item = list.firstOrNull { it is TrendBaseTweetViewModel && it.tweetBean?.tweetId == momentId }
        if (item != null) {
            (item as TrendBaseTweetViewModel).isTop = isSet
            adapter.updateItem(item)
        }
    }

    private fun showMomentDialog(id: String?, isSet: Boolean) {
        // The dialog shows only while the fragment is visible to the user, so pin links for a
        // hidden tab are dropped.
        if (userVisibleHint) {
            FamilyTopSetDialog(id, isSet, this, 0).showAllowingStateLoss(childFragmentManager, getPageName())
        }
    }

    /**
     * Stateless, so one shared object serves as the cancel button of every shield dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
