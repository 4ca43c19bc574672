/*
 * Shows a user's ranking record page, opened through Launcher.start with a user id and an optional
 * data source. Calling setContentView in onCreate triggers onContentChanged, which wires listeners
 * and the list; onCreate then registers item binders and asks the presenter for the first page.
 * The presenter reports back through showLoading, showRankData, showRecordings, showError and
 * hideLoadingMore. showRankData caches rankData and rankShareInfo, which the explanation dialog,
 * share button and family click handlers read later. Further pages load only while the loading
 * item is the last visible row, and a family recommendation panel appears only for users without a
 * family who have not closed it within the last 24 hours.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.wrapDisposable
import com.lorrenia.framework.utils.rx.writeThroughTransformer
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.profile.ProfileLogger
import com.lorrenia.quasato.profile.bean.RankShareInfo
import com.lorrenia.quasato.profile.bean.UserRankRspBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class UserRankDetailActivity : MvpActivity<UserRankContract.UserRankPresenterBase, UserRankContract.UserRankView>(),
    View.OnClickListener, UserRankContract.UserRankView {


    companion object Launcher {
        /**
         * userId is always put, even when null, while the data source extra is added only when
         * non-empty, so dataSource below reads null otherwise.
         */
        fun start(ctx: Context, userId: String?, dataSource: String?) {
            val intent = Intent(ctx, UserRankDetailActivity::class.java)
            intent.putExtra("userId", userId)
            if (!dataSource.isNullOrEmpty()) {
                intent.putExtra("key_data_source", dataSource)
            }
            ctx.startActivity(intent)
        }
    }

    private val mIvBack by bindView<ImageView>(R.id.iv_back)
    private val mIvReason by bindView<ImageView>(R.id.iv_reason)
    private val mIvShare by bindView<ImageView>(R.id.iv_share)
    private val mContentContainer by bindView<ContentContainer>(R.id.container)
    private val mRecyclerView by bindView<RecyclerView>(R.id.contentcontainer_content)

    private var rankShareInfo: RankShareInfo? = null
    private var rankData: UserRankRspBean? = null

    private val lytRecommendFamily by bindView<ViewAnimator>(R.id.lyt_recommend_family)
    private val txtFamilyReason by bindView<TextView>(R.id.txt_family_reason)

    private val imgFamilyCover by bindView<ImageView>(R.id.img_family_cover)
    private val imgFamilyLevel by bindView<ImageView>(R.id.img_family_level)
    private val txtFamilyPrimary by bindView<TextView>(R.id.txt_family_primary)
    private val txtFamilySummary by bindView<TextView>(R.id.txt_family_summary)
    private val btnFamilyApply1 by bindView<TextView>(R.id.btn_family_apply_1)

    /**
     * Read lazily on first access, which happens in onCreate when the recording adapter is built.
     */
    private val dataSource: String? by lazy { intent?.getStringExtra("key_data_source") }

    private val mLegoAdapter: LegoAdapter = LegoAdapter()

    /**
     * The presenter gets the launching intent so it can read the same extras this activity reads.
     */
    override fun createPresenter(): UserRankContract.UserRankPresenterBase = UserRankPresenter().also {
        it.intent = intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView triggers onContentChanged, so every listener and the adapter are in place
        // before loadFirstPage runs below.
        setContentView(R.layout.activity_user_rank)
        val userId = intent?.getStringExtra("userId")
        val isCurrentUser = UserManager.isCurrentUser(userId)
        ProfileLogger.logSelfRankingRecord(isCurrentUser)
        mLegoAdapter.f(true)
        mLegoAdapter.f(UserRankHeaderAdapter())
        mLegoAdapter.f(UserRankRecordingAdapter(dataSource))
        mLegoAdapter.f(LoadingItemBinder())
        mLegoAdapter.f(NoMoreDataItemBinder())
        // Runs last so the binders above are already registered when results arrive.
        presenter.loadFirstPage()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        mContentContainer.showContent()
        mIvBack.setOnClickListener { onBackPressed() }
        mIvReason.setOnClickListener {
            logRankingRules()
            showExplanationDialog()
        }
        mIvShare.setOnClickListener {
            // The tap is ignored until setShareInfo has stored share data; setShareInfo also hides
            // the icon while that data is null.
            if (rankShareInfo != null) {
                logRankingShareClick()
                ShareManager2.shareToChat(
                    rankShareInfo?.title,
                    rankShareInfo?.content,
                    rankShareInfo?.pic,
                    rankShareInfo?.link
                )
            }
        }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_content_tips))
        mContentContainer.setWarningButtonText(ResourceUtils.getString(R.string.retry))
        // Retry from the warning state reloads from the first page.
        mContentContainer.setWarningClickListener { presenter.loadFirstPage() }

        mRecyclerView.adapter = mLegoAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling (dy > 0) can bring the loading row into view, so upward
                // and zero moves are skipped.
                if (dy <= 0) {
                    return
                }
                loadMoreIfLastVisible()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // no-op
            }
        })

        // 初始化家族相关
        findViewById<View>(R.id.imb_family_close_0).setOnClickListener(this)
        findViewById<View>(R.id.imb_family_close_1).setOnClickListener(this)
        findViewById<View>(R.id.btn_family_apply_0).setOnClickListener(this)
        findViewById<View>(R.id.btn_family_apply_1).setOnClickListener(this)
        findViewById<View>(R.id.lyt_recommend_family_1).setOnClickListener(this)
    }

    /**
     * A local error shows the reload warning with the retry button configured in onContentChanged;
     * false or null shows a plain message. Either way the reason and share icons are hidden.
     */
    override fun showError(msg: String, local: Boolean?) {
        setContentVisible(false)
        if (local == true) {
            mContentContainer.showReloadWarning(msg)
        } else {
            mContentContainer.showMessage(msg)
        }
    }

    override fun showInvalidUser() {
        setContentVisible(false)
        mContentContainer.showEmpty()
    }

    override fun hideLoadingMore() {
        // After a page finishes loading, waits 300 ms and checks again: if the loading row is
        // still on screen, for example when the list is too short to scroll, no scroll event would
        // arrive, so the next page is requested here.
        addDisposable(wrapDisposable(Observable.timer(300L, TimeUnit.MILLISECONDS)
            .compose(writeThroughTransformer<Long>())
            .doOnNext(Consumer<Long> {
                loadMoreIfLastVisible()
            })))
    }

    override fun showRankData(rankData: UserRankRspBean?) {
        if (rankData == null) {
            showInvalidUser()
        } else {
            this.rankData = rankData
            // setContentVisible(true) shows the share icon unconditionally, so setShareInfo must
            // run after it to hide the icon again when there is no share info.
            setContentVisible(true)
            setShareInfo(this.rankData?.shareInfo)
            bindRecommendFamily(rankData.recommendFamily)
            mContentContainer.showContent()
        }
    }

    override fun showRecordings(recordings: List<Any>) {
        if (recordings == null) {
            showInvalidUser()
        } else {
            mLegoAdapter.c(recordings)
        }
    }

    override fun showLoading() {
        mContentContainer.showLoading()
    }

    override fun onClick(view: View) {
        // Index 1 is shared by most clicks; the second close button logs index 2 and the join
        // button logs no parameters.
        val logParamGeneral = buildLogParams("index" to 1)
        when (view.id) {
            R.id.lyt_recommend_family_1 -> {
                // 点击家族，进入家族首页
                FamilyServiceProxy.openFamilyHomePage(
                        this, rankData?.recommendFamily?.family?.id
                )
                // Log.
                EventLogger.getInstance().logClick(getPageName(), "family", getSourceId(), logParamGeneral)
            }
            R.id.imb_family_close_0 -> {
                // 关闭推荐
                UserPreferences.lastUserRankCloseFamilyRecommend = System.currentTimeMillis()
                lytRecommendFamily.visibility = View.GONE
                // Log.
                EventLogger.getInstance().logClick(getPageName(), "close", getSourceId(), logParamGeneral)
            }
            R.id.imb_family_close_1 -> {
                // 关闭推荐
                UserPreferences.lastUserRankCloseFamilyRecommend = System.currentTimeMillis()
                lytRecommendFamily.visibility = View.GONE
                // Log.
                val logParamRecommend = buildLogParams("index" to 2)
                EventLogger.getInstance().logClick(getPageName(), "close", getSourceId(), logParamRecommend)
            }
            R.id.btn_family_apply_0 -> {
                // 进入家族首页
                FamilyServiceProxy.openFamilyHome(this)
                // Log.
                EventLogger.getInstance().logClick(getPageName(), "family", getSourceId(), logParamGeneral)
            }
            R.id.btn_family_apply_1 -> {
                // 申请加入家族
                val newTask = FamilyServiceProxy.queryFamily(
                        rankData?.recommendFamily?.family?.id, true, AppliedStateRunnable(view)
                )
                newTask.let {
                    // The returned value is added to the activity's disposables only when it is a
                    // Disposable.
                    if (it is Disposable) {
                        addDisposable(it)
                    }
                }
                // Log.
                EventLogger.getInstance().logClick(getPageName(), "join", getSourceId(), buildLogParams())
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Toggles the reason and share icons together; setShareInfo can still hide the share icon
     * after this shows it.
     */
    private fun setContentVisible(visible: Boolean) {
        if (visible) {
            mIvReason.visibility = View.VISIBLE
            mIvShare.visibility = View.VISIBLE
        } else {
            mIvReason.visibility = View.GONE
            mIvShare.visibility = View.GONE
        }
    }

    private fun showExplanationDialog() {
        // No dialog is shown when rankData is null or its description is empty, as before the
        // first successful load.
        if (rankData?.rankDesc.isNullOrEmpty()) {
            return
        }
        val dialog = createMessageDialog(
                this,
                ResourceUtils.getString(R.string.user_rank_explanation),
                rankData?.rankDesc,
                ResourceUtils.getString(R.string.OK),
                DismissClickListener
        )
        // The dialog is shown only when it was created and the activity is neither finishing nor
        // destroyed.
        if (!ActivityUtils.isFinishingOrDestroyed(this) && dialog != null) {
            dialog.show()
        }
    }

    private fun setShareInfo(shareInfo: RankShareInfo?) {
        rankShareInfo = shareInfo
        if (rankShareInfo == null) {
            mIvShare.visibility = View.GONE
        } else {
            mIvShare.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the panel only when the current user has no family id and a recommendation exists.
     * Example: closed at time T, the panel stays hidden until the current time exceeds T +
     * 86,400,000 ms, which is 24 × 60 × 60 × 1000.
     */
    private fun bindRecommendFamily(recommend: ShareRecommendFamilyModel?) {
        // 绑定家族推荐
        val familyId = UserManager.getCurrentUser()?.family?.familyId
        if (familyId.isNullOrEmpty() && recommend != null) {
            // 没有家族ID
            val expires = UserPreferences.lastUserRankCloseFamilyRecommend
            if ((System.currentTimeMillis() - expires) > 24L * 60L * 60L * 1000L) {
                // 缓存过期，显示推荐
                lytRecommendFamily.visibility = View.VISIBLE
                // 设置界面
                val recommendFamilyId = recommend.family?.id
                // Without a recommended family id the animator shows child 0 with only the reason
                // text; otherwise it shows child 1 with the family card.
                if (recommendFamilyId.isNullOrEmpty()) {
                    // 推荐文本
                    if (lytRecommendFamily.displayedChild != 0) {
                        lytRecommendFamily.displayedChild = 0
                    }
                    txtFamilyReason.text = Html.fromHtml(recommend.recommendReason)
                    // Log.
                    val logParams = buildLogParams("index" to 1)
                    EventLogger.getInstance().logShow(getPageName(), "family", getSourceId(), logParams)
                } else {
                    // 推荐家族
                    if (lytRecommendFamily.displayedChild != 1) {
                        lytRecommendFamily.displayedChild = 1
                    }
                    GlideSdk.with(imgFamilyCover)
                            .load(recommend.family?.coverUrl)
                            .into(imgFamilyCover)
                    GlideSdk.with(imgFamilyLevel)
                            .load(recommend.family?.level?.icon)
                            .into(imgFamilyLevel)
                    txtFamilyPrimary.text = recommend.family?.name
                    txtFamilySummary.text = Html.fromHtml(recommend.recommendReason)
                    // 判断能否加入
                    if (recommend.family?.isInFamily == true) {
                        // 已经在家族里了
                        btnFamilyApply1.visibility = View.GONE
                    } else if (recommend.family?.isApplying == true) {
                        // 进正在申请，显示【已申请】
                        btnFamilyApply1.visibility = View.VISIBLE
                        btnFamilyApply1.text = ResourceUtils.getString(R.string.family_home_operate_applied)
                        btnFamilyApply1.isEnabled = false
                    } else if (recommend.family?.totalCount == recommend.family?.maxCount) {
                        // 成员已满，隐藏按钮
                        btnFamilyApply1.visibility = View.GONE
                    } else {
                        // 能加入
                        btnFamilyApply1.visibility = View.VISIBLE
                        btnFamilyApply1.text = ResourceUtils.getString(R.string.join)
                        btnFamilyApply1.isEnabled = true
                    }
                    // Log
                    val logParams = buildLogParams("index" to 1)
                    EventLogger.getInstance().logShow(getPageName(), "family", getSourceId(), logParams)
                }
            } else {
                // 使用中的缓存
                lytRecommendFamily.visibility = View.GONE
            }
        } else {
            // 已经在家族或者没有推荐
            lytRecommendFamily.visibility = View.GONE
        }
    }

    /**
     * 仅当最后一条是loading的时候，才加载更多
     */
    private fun loadMoreIfLastVisible() {
        // Requests the next page only when the loading row is the last visible item, so the
        // presenter is not asked again once the no-more-data row is shown.
        if (isLastItemVisible()) {
            presenter.loadMore()
        }
    }

    /**
     * 判断最后一条的loading binder 是否显示出来
     */
    private fun isLastItemVisible(): Boolean {
        // Layout managers other than LinearLayoutManager always yield false, and a negative
        // position, as returned when nothing is visible, also yields false.
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            return false
        }
        val pos = layoutManager.findLastVisibleItemPosition()
        if (pos < 0) {
            return false
        }
        // getOrNull returns null when pos lies past the end of the returned list, which gives
        // false instead of throwing.
        val item = mLegoAdapter.f().getOrNull(pos)
        if (item != null && item is LoadingItemBinder.LoadingModel) {
            return true
        }
        return false
    }

    /**
     * With no arguments this returns an empty map; if a key repeats, the later pair wins.
     */
    private fun buildLogParams(vararg params: Pair<String, Any>): Map<String, Any> {
        return mapOf(*params)
    }

    /**
     * Used as the page name in every click and show event logged by this activity.
     */
    override fun getPageName(): String = "ranking_records"
}
