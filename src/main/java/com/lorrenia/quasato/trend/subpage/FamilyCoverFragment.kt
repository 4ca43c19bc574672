/*
 * Shows the family cover feed through a FamilyCoverFeedPage presenter and keeps it in step with
 * events from CacheManager. A TagData event lowers the post count in the header row by one. A
 * TrendLink event for this page opens the pin dialog, whose answer returns through onTopSet to the
 * presenter. A TrendSearchItem event for this page sets a tweet's top flag. isInFamily is taken
 * from the arguments before super.onCreate, because createPresenter reads it.
 */
package com.lorrenia.quasato.trend.subpage

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.family.FamilyTopSetDialog
import com.lorrenia.quasato.trend.publish.FamilyCoverFeedPage
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyCoverFragment : TrendTabBaseFragment(), FamilyTopSetDialog.PinActionListener {

    private var isInFamily: Boolean = false
    /**
     * Created once with count 0 and reused, so the instance that setModels puts into the list is
     * the same one the TagData subscriber decrements.
     */
    private val headerModel: MomentsHeaderCountViewModel by lazy {
        MomentsHeaderCountViewModel(0)
    }
    private var hasHeader: Boolean = false

    companion object FamilyCoverFactory {

        val inFamilyKey = "is_in_family"

        /**
         * The path is stored as the key of a TabCategoryBean under "trend_tabs". The flag is
         * written only when it is non-null, so a null leaves onCreate reading false.
         */
        fun newInstance(path: String?, isInFamily: Boolean?): FamilyCoverFragment {
            val fragment = FamilyCoverFragment()
            val data = TabCategoryBean()
            data.key = path
            val bundle = Bundle()
            bundle.putParcelable("trend_tabs", data)
            isInFamily?.let {
                bundle.putBoolean(inFamilyKey, it)
            }
            fragment.arguments = bundle
            return fragment
        }


    }

    override fun getPageName(): String {
        return "family_main_cover"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // getBoolean gives false when the key is absent, and the elvis operator covers null
        // arguments.
        isInFamily = arguments?.getBoolean(inFamilyKey) ?: false
        super.onCreate(savedInstanceState)

        // Each TagData event lowers postNum and the header count by one, for example 5 to 4, and
        // then redraws. A null postNum stays null.
        addDisposable(CacheManager.getInstance().observe(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (presenter as TrendListPresenter).postNum = ((presenter as TrendListPresenter).postNum)?.minus(1)
                    headerModel.totalCount -= 1
                    notifyModelsChanged()
                })
        addDisposable(CacheManager.getInstance().observe(TrendLink::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only links whose url equals this page name open the dialog, and a null flag
                    // counts as false.
                    if (it.url == getPageName()) {
                        showTabDialog(it.name, it.flag ?: false)
                    }
                })
        addDisposable(CacheManager.getInstance().observeSticky(TrendSearchItem::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Items meant for other pages are ignored.
                    if (it.link != getPageName()) {
                        return@subscribe
                    }
                    // The list may not be filled yet, so retry the update a bit later
                    if (adapter.data.isNullOrEmpty()) {
                        // There is only one retry after 1000 ms. If the list is still empty then,
                        // updateTopTweet finds no match and changes nothing.
                        MainThreadUtils.postDelayed({
                            updateTopTweet(it.title, it.enabled)
                        }, 1000)
                    } else {
                        updateTopTweet(it.title, it.enabled)
                    }
                })
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // The page-show event is logged only when the page becomes visible, not when it is hidden.
        if (visible) {
            EventLogger.getInstance().logPageShow(getPageName(), null, null, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.lorrenia.quasato.R.layout.fragment_profile_moment, container, false)
    }

    override fun setModels(models: List<Any>, hasMore: Boolean) {
        // A null postNum counts as 0, so no header is added.
        val postNum = (presenter as TrendListPresenter).postNum ?: 0
        // Prepend the post count header when there are posts to show
        if (models.isNotEmpty() && postNum > 0) {
            headerModel.totalCount = postNum
            (models as ArrayList<Any>).add(0, headerModel)
        }
        hasHeader = true
        super.setModels(models, hasMore)
    }

    override fun showError(message: String, type: String?, showType: Boolean?) {
        super.showError(message, type, showType)
        // The refresh spinner is stopped so it does not keep spinning after a failure.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun createPresenter(): TrendContract.Presenter {
        return FamilyCoverFeedPage(isInFamily)
    }

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    /**
     * Called by FamilyTopSetDialog. The presenter does the pinning.
     */
    override fun onTopSet(momentId: String?, isSet: Boolean, postion: Int) {
        (presenter as FamilyCoverFeedPage).pinMoment(momentId, isSet, postion)
    }

    override fun onShield(smId: String, shieldTipStr: String) {
        // The dialog is built only for a valid context and a non-empty tip.
        if (ActivityUtils.ActivityChecker.isContextValid(context) && !TextUtils.isEmpty(shieldTipStr)) {
            val confirmDialog = createTwoButtonDialog(context!!, "",
                    shieldTipStr,
                    ResourceUtils.getString(R.string.CANCEL),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    ResourceUtils.getString(R.string.txt_confirm),
                    DialogInterface.OnClickListener { _, _ ->
                        if (context != null) {
                            EventLogger.getInstance().logEvent("family_main", "del_cover_btn", null, null)
                            (presenter as FamilyCoverFeedPage).createTextModel(smId)
                        }
                    })
            confirmDialog?.show()
        }
    }

    fun updateTopTweet(tweetId: String?, isSet: Boolean) {
        // Picks the first tweet model whose tweetId equals the given one. If tweetId is null, a
        // model with no tweetBean also matches.
        val topModel: TrendBaseTweetViewModel? = adapter.data.firstOrNull { it is TrendBaseTweetViewModel && it.tweetBean?.tweetId == tweetId } as TrendBaseTweetViewModel?
        if (topModel != null) {
            topModel.isTop = isSet
            // The item is refreshed on its own instead of resetting the whole list.
            adapter.updateItem(topModel)
        }
    }

    private fun showTabDialog(name: String?, isViewProfile: Boolean) {
        // The dialog opens only while the page is visible to the user, and it is tagged with the
        // page name.
        if (userVisibleHint) {
            val dialog = FamilyTopSetDialog(name, isViewProfile, this, 2)
            dialog.showAllowingStateLoss(childFragmentManager, getPageName())
        }
    }

    override fun getPageType(): String {
        return "family_main_cover"
    }

    override fun isLoadDisabled(): Boolean {
        // Loading more is always enabled on this page.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
