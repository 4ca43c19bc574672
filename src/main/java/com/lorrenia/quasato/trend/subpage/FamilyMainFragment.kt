/*
 * Shows a family song-list feed on top of TrendTabBaseFragment, with FamilySongListFeedPage as the
 * presenter. The presenter is cast both to TrendListPresenter and to FamilySongListFeedPage, so it
 * must be both or the casts throw. In onCreate it subscribes on the main thread to three
 * CacheManager streams: TagData lowers the post count, and TrendSearchItem and TrendLink, when
 * they match this page, pin a tweet or open the pin dialog. Choices made in that dialog come back
 * through onTopSet to the presenter's pinMoment.
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.family.FamilyTopSetDialog
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.publish.FamilySongListFeedPage
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.DialogInterface

class FamilyMainFragment : TrendTabBaseFragment(), FamilyTopSetDialog.PinActionListener {

    override fun onDestroyView() {
        super.onDestroyView()
    }


    //列表有数据且动态数量大于0时, 在头部显示动态数量
    override fun setModels(models: List<Any>, hasMore: Boolean) {
        // A null postNum counts as 0, so no header is added; with postNum 5 and three models, the
        // list becomes four items with the header at index 0.
        val numb = ((presenter as TrendListPresenter).postNum) ?: 0
        if (models.isNotEmpty() && numb > 0) {
            // The list is changed in place, so the caller must pass a mutable ArrayList; the
            // header is inserted before the base class gets the list.
            headerModel.totalCount = numb
            (models as ArrayList<Any>).add(0, headerModel)
        }
        dataLoaded = true
        super.setModels(models, hasMore)
    }


    /**
     * Builds a new presenter on each call; createPresenter relies on this.
     */
    fun getRootLayout(): TrendContract.Presenter {
        return FamilySongListFeedPage()
    }

    /**
     * Created once and reused on each refresh: setModels overwrites its count, and TagData events
     * lower it.
     */
    private val headerModel: MomentsHeaderCountViewModel by lazy { MomentsHeaderCountViewModel(0) }

    private var dataLoaded = false

    override fun getPageName(): String {
        return "family_main_song_list"
    }

    override fun getPageType(): String {
        return "family_main_cover"
    }

    override fun isLoadDisabled(): Boolean {
        return false
    }

    override fun createPresenter(): TrendContract.Presenter {
        return getRootLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each TagData event lowers both counts by one whatever its contents; a null postNum stays
        // null because of the safe call.
        addDisposable(CacheManager.getInstance()
                .observe(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (presenter as TrendListPresenter).postNum = ((presenter as TrendListPresenter).postNum)?.minus ( 1)
                    headerModel.totalCount -= 1
                    notifyModelsChanged()
                })

        addDisposable(CacheManager.getInstance()
                .get(TrendSearchItem::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only items whose link equals this page's name are handled here.
                    if (it.link != getPageName()) {
                        return@subscribe
                    }
                    val data = adapter.data
                    // If the adapter has no rows yet, the update is tried once more after 1000 ms;
                    // if there is still no matching row, nothing changes.
                    if (data.isNullOrEmpty())
                        MainThreadUtils.postDelayed({ setTweetTop(it.title, it.enabled) }, 1000)
                    else
                        setTweetTop(it.title, it.enabled)

                })

        addDisposable(CacheManager.getInstance()
                .observe(TrendLink::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { trendLink ->
                    if (trendLink?.url == pageName)
                        // A null flag counts as false, meaning not the owner.
                        showSongListDialog(trendLink.name, trendLink.flag == true)
                })
    }


    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // Logs a page show on every visibility change, hiding as well as showing.
        EventLogger.getInstance().logPageShow(this.pageName, null, null, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_moment, container, false)
    }

    /**
     * Every error, server or not, ends in the same empty state.
     */
    override fun showError(message: String, code: String?, isServerError: Boolean?) {
        showEmptyState()
    }

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    override fun showEmptyState() {
        super.showEmptyState()
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.family_duet_no_content))
    }

    /**
     * Updates the first TrendBaseTweetViewModel whose tweet id equals tweetId (the caller passes
     * the item's title); when nothing matches, nothing is redrawn.
     */
    fun setTweetTop(tweetId: String?, top: Boolean) {
        val dataList = adapter.data

        val data = dataList.find {
            it is TrendBaseTweetViewModel && it.tweetBean?.tweetId == tweetId
        }

        (data as? TrendBaseTweetViewModel)?.let {
            it.isTop = top
            adapter.updateItem(it)
        }
    }

    /**
     * pinState is passed on unchanged.
     */
    override fun onTopSet(smId: String?, isTop: Boolean, pinState: Int) {
        (presenter as FamilySongListFeedPage).pinMoment(smId, isTop, pinState)
    }

    private fun showSongListDialog(ownerId: String?, isOwner: Boolean) {
        // The dialog opens only while the fragment is visible to the user; events that arrive
        // while it is hidden are dropped.
        if (userVisibleHint){
            val dialog = FamilyTopSetDialog(ownerId, isOwner, this, 4)
            dialog.showAllowingStateLoss(childFragmentManager, pageName)
        }
    }

    override fun onShield(smId: String, shieldTipStr: String) {

        // Needs a valid context and a non-empty tip; Cancel only dismisses, while Confirm logs the
        // click and passes smId to createTextModel.
        if (ActivityUtils.isContextValid(context) && !TextUtils.isEmpty(shieldTipStr)) {
            val dialog = createTwoButtonDialog(context!!, "", shieldTipStr, ResourceUtils.getString(R.string.CANCEL),
                    DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    },
                    ResourceUtils.getString(R.string.txt_confirm),
                    DialogInterface.OnClickListener { _, _ ->
                        context?.let {
                            EventLogger.getInstance().logClick("family_main", "del_duet_btn", null, null)
                            (presenter as FamilySongListFeedPage).createTextModel(smId)
                        }
                    }
            )
            dialog?.show()
        }

    }

    companion object {
        /**
         * youMayTab may be null; it becomes the key of the TabCategoryBean stored under
         * "trend_tabs".
         */
        fun create(youMayTab: String?): FamilyMainFragment {
            val fragment = FamilyMainFragment()
            val tab = TabCategoryBean()
            tab.key = youMayTab
            val bundle = Bundle()
            bundle.putParcelable("trend_tabs", tab)
            fragment.arguments = bundle
            return fragment
        }
    }


}
