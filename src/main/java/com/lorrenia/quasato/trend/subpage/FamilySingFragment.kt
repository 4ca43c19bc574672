/*
 * Shows a family's sing feed tab on top of the trend tab base fragment, with FamilySingFeedPage as
 * its presenter, and puts a post-count header above the first page of the feed. In onCreate it
 * subscribes to three CacheManager streams, all handled on the main thread. TagData events lower
 * the post count. TrendLink events for this page open the pin dialog. TrendSearchItem events for
 * this page pin or unpin a tweet in the list. The pin dialog calls back into this fragment through
 * PinActionListener, which passes pin and shield actions to the presenter.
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
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.adapter2.MomentsHeaderCountItem
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.family.FamilyTopSetDialog
import com.lorrenia.quasato.trend.publish.FamilySingFeedPage
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import com.lorrenia.quasato.view.presenter.TweetAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class FamilySingFragment : TrendTabBaseFragment(), FamilyTopSetDialog.PinActionListener {

    private var isInFamily: Boolean = false

    private val headerModel: MomentsHeaderCountViewModel by lazy {
        MomentsHeaderCountViewModel(0)
    }

    private var hasHeaderInserted = false

    override fun createPresenter(): TrendContract.Presenter {
        return FamilySingFeedPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate. If the arguments are null or have no such key, the value is
        // false.
        isInFamily = arguments?.getBoolean(inFamilyArgKey) ?: false
        super.onCreate(savedInstanceState)
        // Each TagData emission lowers the presenter's postNum by one (a null postNum stays null)
        // and the header count by one, then redraws the list. For example, a header showing 5 then
        // shows 4.
        addDisposable(CacheManager.getInstance().observe(TagData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            (presenter() as TrendListPresenter).postNum = (presenter() as TrendListPresenter).postNum?.minus(1)
            headerModel.totalCount -= 1
            notifyModelsChanged()
        }))
        addDisposable(CacheManager.getInstance().observe(TrendLink::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            // Only links whose url equals this page's name, "family_main_sing", open the dialog.
            if (it.url == pageName) {
                showDialogFragment(it.name, it.flag == true)
            }
        }))
        addDisposable(CacheManager.getInstance().get(TrendSearchItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            if (it.link == pageName) {
                // While the adapter is still empty the tweet may not have loaded yet, so the
                // update is retried once after one second. If the tweet is still not found,
                // setTweetTop does nothing.
                if (adapter.data.isNullOrEmpty()) {
                    MainThreadUtils.postDelayed({ setTweetTop(it.title, it.enabled) }, 1_000L)
                } else {
                    setTweetTop(it.title, it.enabled)
                }
            }
        }))
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
        if (visibility) {
            EventLogger.getInstance().logPageView(pageName, null, null, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_moment, container, false)
    }

    override fun showModels(models: List<Any>, hasMore: Boolean) {
        val postNum = (presenter() as TrendListPresenter).postNum ?: 0
        // The header is added only when the page has models and postNum is positive. For example,
        // postNum 12 with 10 models gives 11 items, with the header at index 0. The header is
        // inserted into the passed list itself.
        if (models.isNotEmpty() && postNum > 0) {
            headerModel.totalCount = postNum
            (models as ArrayList<Any>).add(0, headerModel)
        }
        hasHeaderInserted = true
        super.showModels(models, hasMore)
    }

    override fun showError(message: String, extraMsg: String?, isEmpty: Boolean?) {
        // Every error shows the empty state, and the message arguments are ignored.
        showEmptyState()
    }

    override fun showLoadingTips() {
        contentContainer.showLoading()
    }

    fun setTweetTop(tweetId: String?, setTop: Boolean) {
        // Takes the first tweet view model whose tweetId equals the given one. A null tweetId
        // matches a tweet whose bean or id is null.
        val item = adapter.data.firstOrNull { it is TrendBaseTweetViewModel && it.tweetBean?.tweetId == tweetId }
        item?.let {
            (it as TrendBaseTweetViewModel).isTop = setTop
            adapter.updateItem(it)
        }
    }

    override fun onTopSet(tweetId: String?, topStatus: Boolean, provider: Int) {
        (presenter() as FamilySingFeedPage).pinMoment(tweetId, topStatus, provider)
    }

    override fun onShield(smId: String, shieldTipStr: String) {
        // The dialog appears only when the context is valid and the tip is not empty. Cancel just
        // dismisses it. Confirm asks the presenter to createTextModel for smId and logs the click.
        if (ActivityUtils.isContextValid(context) && !TextUtils.isEmpty(shieldTipStr)) {
            createTwoButtonDialog(context!!, "", shieldTipStr, ResourceUtils.getString(R.string.CANCEL), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    ResourceUtils.getString(R.string.txt_confirm), DialogInterface.OnClickListener { _, _ ->
                context?.let {
                    (presenter() as FamilySingFeedPage).createTextModel(smId)
                    EventLogger.getInstance().logClick("family_main", "del_cover_btn", null, null)
                }
            })?.show()
        }
    }

    override fun createAdapter(): TweetAdapter {
        val adapter = super.createAdapter()
        // Registers the header item so the MomentsHeaderCountViewModel added in showModels can be
        // rendered.
        adapter.register(MomentsHeaderCountItem())
        return adapter
    }

    private fun showDialogFragment(tweetId: String?, isTop: Boolean) {
        // Does nothing while the tab is not visible to the user. The page name is used as the
        // fragment tag.
        if (userVisibleHint) {
            val dialog = FamilyTopSetDialog(tweetId, isTop, this, 3)
            dialog.showAllowingStateLoss(childFragmentManager, pageName)
        }
    }

    override fun getPageName(): String  = "family_main_sing"

    override fun getPageType(): String {
        return "family_main_cover"
    }

    override fun isLoadDisabled(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object  Factory {
        var inFamilyArgKey = "is_in_family"
            private set

        /**
         * When isInFamily is null the key is left out, so onCreate falls back to false. The tab
         * title is stored as the key of a TabCategoryBean under "trend_tabs".
         */
        fun newInstance(tabTitle: String?, isInFamily: Boolean?): FamilySingFragment {
            val fragment = FamilySingFragment()
            val thisTab = TabCategoryBean()
            thisTab.key = tabTitle
            fragment.arguments = Bundle().apply {
                putParcelable("trend_tabs", thisTab)
                if (isInFamily != null) {
                    putBoolean(inFamilyArgKey, isInFamily)
                }
            }
            return fragment;
        }
    }
}
