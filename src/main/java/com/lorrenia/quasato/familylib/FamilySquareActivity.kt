/*
 * Runs the family square screen. On creation it asks the presenter to load the square and
 * subscribes to family-name events. The presenter then calls back into showSquare, showEmptyState
 * or showToast, and these switch what the ContentContainer displays. showSquare fills the banner,
 * a topic list in the RecyclerView and a tab pager of FamilyRankFragment pages built from a
 * filtered, sorted tab list. Banner auto-scroll is driven by both the app bar offset listener and
 * the resume/stop lifecycle, which share scrollState, so resuming restarts scrolling only when the
 * last reported state was 1. The create button's tag, set by family-name events, decides whether a
 * click builds a new family or opens an existing one.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.collection.ArrayMap
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quavarex.lego.d
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.familylib.bean.FamilySquareBean
import com.lorrenia.quasato.familylib.adapter2.TopicFamilyComponent
import com.lorrenia.quasato.familylib.contract.FamilySquarePresenter
import com.lorrenia.quasato.familylib.contract.FamilySquareView
import com.lorrenia.quasato.familylib.presenter.FamilySquarePresenter as FamilySquarePresenterImpl
import com.lorrenia.quasato.familylib.ui.FamilyRankFragment
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.view.AppBarStateListener
import com.lorrenia.quasato.general.view.banner.BannerView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 家族广场
 */
class FamilySquareActivity : MvpActivity<FamilySquarePresenter, FamilySquareView>(), View.OnClickListener,
    FamilySquareView, BannerView.BannerViewListener {
    private val contentContainer: ContentContainer by bindView(R.id.content_container)
    private val lytTopbar: CollapsingToolbarLayout by bindView(R.id.lyt_topbar)
    private val lytTopbarNotJoined: ViewGroup by bindView(R.id.lyt_topbar_not_joined)
    private val imbBackNotJoined: ImageButton by bindView(R.id.imb_back_not_joined)
    private val btnSearchNotJoined: Button by bindView(R.id.btn_search_not_joined)
    private val lytTopbarHasJoined: ViewGroup by bindView(R.id.lyt_topbar_has_joined)
    private val imbBackHasJoined: ImageButton by bindView(R.id.imb_back_has_joined)
    private val btnSearchHasJoined: Button by bindView(R.id.btn_search_has_joined)
    private val bannerLayout: View by bindView(R.id.lyt_create)
    private val mFlBanner: FrameLayout by bindView(R.id.fl_banner)
    private val mLytBanner: EnhancedRelativeLayout by bindView(R.id.lyt_contest)
    private val mBnrContest: BannerView by bindView(R.id.bnr_contest)
    private val mLytBannerDefault: EnhancedRelativeLayout by bindView(R.id.lyt_banner_default)
    private val mAppbarLayout: AppBarLayout by bindView(R.id.lyt_header)
    private val btnCreateFamily: Button by bindView(R.id.btn_create_family)
    /**
     * Last state reported by the app bar listener. It starts at 1 so that onResume restarts banner
     * auto-scroll before any offset change has been reported.
     */
    private var scrollState = 1
    private val nsvPager: NestedScrollView by bindView(R.id.nsv_pager)
    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
    private val topicRecyclerView: RecyclerView by bindView(R.id.topic_recycle)
    /**
     * Banner ids already logged as shown in this activity instance, so that each id is reported
     * only once.
     */
    private val shownBannerIds: MutableList<Any> = mutableListOf()
    /**
     * Created in initViews and null until then, which is why every use goes through a safe call.
     */
    private var adapter: d? = null

    override fun createPresenter(): FamilySquarePresenter {
        return FamilySquarePresenterImpl()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square)

        (presenter as FamilySquarePresenter).loadSquare()
        observeEnterFamilyEvent()

        EventLogger.getInstance().trackVisit(page, null, source, null)

        initViews()
    }

    private fun initViews() {
        // State 1 resumes banner auto-scroll and state 2 stops it; any other state only updates
        // scrollState.
        mAppbarLayout.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: Int) {
                scrollState = state
                when (scrollState) {
                    1 -> {//展开收起才轮播广告
                        mBnrContest.resumeAutoScroll()
                    }
                    2 -> {
                        mBnrContest.stopAutoScroll()
                    }
                    else -> {
                    }
                }
            }
        })
        mBnrContest.listener = this

        adapter = d()
        adapter?.f(TopicFamilyComponent())
        topicRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        topicRecyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Passing false means resume, and auto-scroll restarts only if scrollState is still 1.
        setBannerPlaying(false)
    }

    override fun onStop() {
        super.onStop()
        // Passing true stops auto-scroll once the screen is no longer visible, whatever
        // scrollState holds.
        setBannerPlaying(true)
    }

    /**
     * 设置广告轮播的开启或关闭
     *
     * @param isPause 是否暂停
     */
    private fun setBannerPlaying(isPause: Boolean) {
        if (!isPause) {
            if (scrollState == 1) {
                mBnrContest.resumeAutoScroll()
            }
        } else {
            mBnrContest.stopAutoScroll()
        }
    }

    /**
     * Runs after setContentView, so the views resolved by bindView exist before listeners are
     * attached to them.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        contentContainer.setWarningClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (presenter as FamilySquarePresenter).loadSquare()
            }
        })
        imbBackHasJoined.setOnClickListener(this)
        btnSearchHasJoined.setOnClickListener(this)
        imbBackNotJoined.setOnClickListener(this)
        btnSearchNotJoined.setOnClickListener(this)
        btnCreateFamily.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.btn_search_not_joined || viewId == R.id.btn_search_has_joined) {
            EventLogger.getInstance().trackClick(page, "search", source, null)
            FamilySearchActivity.start(this)
        } else if (viewId == R.id.imb_back_not_joined || viewId == R.id.imb_back_has_joined) {
            finish()
        } else if (viewId == R.id.btn_create_family) {
            // family_id is the button's tag, which stays null until applyFamilyName sets it.
            EventLogger.getInstance().trackClick(page, "create_button", source, mapOf(
                    "family_id" to view.tag
            ))
            // A missing or non-String tag counts as empty and leads to creating a family;
            // otherwise the tag is passed on as the family id.
            val tag = view.tag as? String
            if (tag.isNullOrEmpty()) {
                FamilyBuildActivity.start(this)
            } else {
                FamilyHomeActivity.start(this, tag)
            }
        }
    }

    override fun onBannerSelected(model: BannerBean) {
        // Example: selecting banner A, then B, then A again logs A and B once each. The lookup is
        // linear in the number of ids seen so far.
        if (shownBannerIds.contains(model.id)) return
        shownBannerIds.add(model.id)
        val map: MutableMap<String, Any> = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackShow("family_square", "banner", null, map)
    }

    override fun onBannerClicked(model: BannerBean) {
        // A null url becomes an empty string, which appendSourceParam returns unchanged.
        DeepLinkHandler.openUrl(this, appendSourceParam(model.url ?: "", "sing_banner"))
        val map: MutableMap<String, Any> = ArrayMap<String, Any>(1)
        map["banner_id"] = model.id
        EventLogger.getInstance().trackClick("family_square", "banner", null, map)
    }

    /**
     * Adds from_page_source with the given value through StringUtils.appendParam only when both
     * arguments are non-empty; otherwise it returns url as given.
     */
    fun appendSourceParam(url: String, playDatasource: String): String {
        var result = url
        if (!TextUtils.isEmpty(playDatasource) && !TextUtils.isEmpty(url)) {
            val fromPageSource = "from_page_source"
            result = StringUtils.appendParam(url, fromPageSource, playDatasource)
        }
        return result
    }

    override fun showSquare(data: FamilySquareBean) {
        // When tabLists is null, no view is changed and only showContent runs.
        data.tabLists?.let { allTabs ->
            val tabLists = allTabs.filter {
                // Only the recommend and experience tabs are kept, and they are then ordered by
                // key with TabKeyComparator.
                it.key == TabType.RECOMMEND || it.key == TabType.EXPERIENCE
            }.sortedWith(TabKeyComparator())

            val hasRecommend = tabLists.any { it.key == TabType.RECOMMEND }

            // The not-joined top bar is always shown here, and its height becomes the collapsing
            // toolbar's minimum height.
            val minimumHeight = ResourceUtils.getDimension2(R.dimen.family_square_not_joined_topbar_height)
            lytTopbar.minimumHeight = minimumHeight.toInt()
            lytTopbarNotJoined.visibility = View.VISIBLE
            lytTopbarHasJoined.visibility = View.GONE
            bannerLayout.visibility = View.VISIBLE

            // The create button is shown only when a recommend tab survived the filter.
            if (!hasRecommend) {
                btnCreateFamily.visibility = View.GONE
            } else {
                btnCreateFamily.visibility = View.VISIBLE
            }

            nsvPager.visibility = View.VISIBLE
            mFlBanner.visibility = View.VISIBLE
            // A null or empty banner list shows the default layout instead of the rotating banner.
            if (data.bannerLists.isNullOrEmpty()) {
                mLytBannerDefault.visibility = View.VISIBLE
                mLytBanner.visibility = View.GONE
            } else {
                mLytBannerDefault.visibility = View.GONE
                mLytBanner.visibility = View.VISIBLE
                mBnrContest.banner = data.bannerLists
            }
            // Each topic family is wrapped in a TopicFamilyComponent.Model before being passed to
            // the adapter.
            val topicFamilyList = mutableListOf<Any>()
            data.topicFamily?.forEach {
                topicFamilyList.add(TopicFamilyComponent.Model(it))
            }
            adapter?.c(topicFamilyList)
            // Titles and fragments are both mapped from tabLists in the same order, so tab i
            // always pairs with fragment i. Every fragment also receives data.rankRule.
            vtbPager.setViewPager(
                    vpgPager,
                    tabLists.map {
                        it.name
                    }.toTypedArray(), this,
                    tabLists.map {
                        FamilyRankFragment.newInstance(it, data.rankRule)
                    }.let {
                        ArrayList(it)
                    })
        }
        contentContainer.showContent()
    }

    override fun hideLoading() {
        contentContainer.showLoading()
    }

    override fun showEmptyState() {
        contentContainer.showEmpty()
    }

    override fun showToast(msg: String) {
        // The message appears in the container's warning view, which also carries the retry
        // listener.
        contentContainer.setWarningMessage(msg)
        contentContainer.showWarning()
    }

    override fun getPage(): String = "family_square"

    /**
     * 监听进入家族事件
     */
    private fun observeEnterFamilyEvent() {
        // Only events whose title matches the current user pass the filter. They are handled on
        // the main thread because they change views, and the subscription is registered through
        // addDisposable.
        addDisposable(CacheManager.getInstance().observe(FamilyNamePair::class.java)
                .filter(CurrentUserEventFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { applyFamilyName(it) })
    }

    private fun FamilySquareActivity.applyFamilyName(event: FamilyNamePair) {
        // Storing the subtitle as the tag makes the next click on this button open
        // FamilyHomeActivity with it instead of FamilyBuildActivity.
        btnCreateFamily.tag = event.subtitle
        btnCreateFamily.setCompoundDrawables(null, null, null, null)
        // With the drawables cleared, equal left and right padding is applied and top and bottom
        // padding are set to zero.
        btnCreateFamily.setPadding(
                ResourceUtils.getDimension2(R.dimen.margin_normal_20).toInt(), 0, ResourceUtils.getDimension2(R.dimen.margin_normal_20).toInt(), 0
        )
        btnCreateFamily.setText(R.string.family_square_btn_enter_family)
    }

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, FamilySquareActivity::class.java)
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }
}
