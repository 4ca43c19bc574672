/*
 * Shows the detail of a recording's rank: the performer's avatar and stage name, the rank text and
 * number, a rotating glow and a row of share targets, all driven by a RecordingRankPresenter.
 * onCreate binds the views, hands the intent to the presenter and asks for the first page. The
 * presenter then calls back into showDetail, showErrorMessage, the two toolbar icon methods, the
 * two page openers or showInvalidParams. The glow rotates while content is shown and stops on
 * error.
 */
package com.lorrenia.quasato.profile.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setSelfRotate
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.profile.bean.RecordingRankInfoBean
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout
import com.lorrenia.quasato.user.model.UserModel

class RecordingRankDetailActivity : MvpActivity<RecordingRankContract.RecordingRankPresenterBase, RecordingRankContract.RecordingRankView>(), RecordingRankContract.RecordingRankView {
    //返回
    val ivBack: ImageView by bindView(R.id.iv_back)

    //右上角
    val ivToolbarAction: ImageView by bindView(R.id.iv_tool_bar_action)

    //状态容器
    val contentContainer: ContentContainer by bindView(R.id.content_container)

    //旋转光晕
    val ivSunshine: ImageView by bindView(R.id.iv_sunshine)

    //头像
    val userAvatar: AvatarView by bindView(R.id.user_avatar)

    //艺名
    val tvUserName: TextView by bindView(R.id.tv_user_name)

    //暂无排名
    val tvRankDesc: TextView by bindView(R.id.tv_rank_desc)

    //当前排名
    val tvRankNum: TextView by bindView(R.id.tv_recording_rank_num)

    //分享容器父
    val shareParent: View by bindView(R.id.share_parent)

    //分享
    val shareContainer: ShareRecordGridLayout by bindView(R.id.share_container)

    companion object {}

    override fun createPresenter(): RecordingRankContract.RecordingRankPresenterBase = RecordingRankPresenter()

    /**
     * setContentView precedes initViews so the bound views are found in the inflated layout, and
     * the intent reaches the presenter before the first load is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recording_rank_detail)
        initViews()
        presenter.setIntent(intent)
        presenter.loadFirstPage()
        logRankingDetail()
    }

    private fun initViews() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivToolbarAction.setOnClickListener {
            presenter.showPageByType()
        }

        contentContainer.setWarningClickListener {
            // Tapping the warning view retries the first page.
            presenter.loadFirstPage()
        }
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.no_content_tips))

        shareContainer.textColor = ResourceUtils.getColor(R.color.white)
        shareContainer.setShareItems(getShareItems().toMutableList())
        // Each tap logs the share item's tag first, then lets the presenter share it from this
        // activity.
        shareContainer.mShareItemListener = object : ShareRecordGridLayout.OnShareItemClickListener {
            override fun onShareItemClicked(model: ShareItemModel) {
                logRankingDetailWithExtra2(model.tag)
                presenter.share(this@RecordingRankDetailActivity, model)
            }
        }
    }

    /**
     * A null bean hides the toolbar action and shows the no-content warning, which also stops the
     * glow. Otherwise the content is filled in and shown, and the glow starts rotating.
     */
    override fun showDetail(bean: RecordingRankDetailRspBean?) {
        if (bean == null) {
            ivToolbarAction.visibility = View.GONE
            showErrorMessage(ResourceUtils.getString(R.string.no_content_tips))
        } else {
            ivToolbarAction.visibility = View.VISIBLE
            updateRecordingInfo(bean)
            contentContainer.showContent()
            setLoading(true)
        }
    }

    private fun updateRecordingInfo(bean: RecordingRankDetailRspBean) {
        val user: UserModel? = bean.recording?.user
        val rankInfo: RecordingRankInfoBean? = bean.rankInfo
        val shareInfo = bean.shareInfo;
        userAvatar.loadAvatar(user?.avatar)
        tvUserName.text = user?.stageName
        // A null rankInfo or a null field is shown as empty text.
        tvRankDesc.text = "${rankInfo?.desc ?: ""}"
        tvRankNum.text = "${rankInfo?.rankNum ?: ""}"
        // The share row appears only when the response carries share info.
        if (shareInfo == null) {
            shareParent.visibility = View.GONE
        } else {
            shareParent.visibility = View.VISIBLE
        }
    }

    /**
     * Drops the in-app, friend, Facebook video and Instagram targets. If more than four remain,
     * the first three that are not 'more' are kept and every 'more' target is appended. For
     * example, six remaining with one 'more' gives three plus 'more', four in all; four or fewer
     * are kept as they are.
     */
    private fun getShareItems(): List<ShareItemModel> {
        val list = ArrayList<ShareItemModel>()
        val allShareItems = ShareManager.getShareTargets().filter {
            it.typeId != ShareType.TYPE_IN_APP.typeId
                    && it.typeId != ShareType.TYPE_FRIEND.typeId
                    && it.typeId != ShareType.TYPE_FACEBOOK_VIDEO.typeId
                    && it.typeId != ShareType.TYPE_INSTAGRAM.typeId
        }.toMutableList()
        if (allShareItems.size > 4) {
            val moreList: List<ShareItemModel> = allShareItems.filter {
                it.typeId == ShareType.TYPE_MORE.typeId
            }
            allShareItems.removeAll(moreList)
            list.addAll(allShareItems.subList(0, 3))
            list.addAll(moreList)
        } else {
            list.addAll(allShareItems)
        }
        return list
    }

    override fun showErrorMessage(message: String?) {
        setLoading(false)
        // A null message falls back to the unknown-error text.
        contentContainer.setWarningMessage(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
        contentContainer.showWarning()
    }

    override fun showRankingDetail() {
        // Both icon methods tint a drawable with the same dark status-bar color before setting it
        // as the toolbar image.
        ivToolbarAction.setImageBitmap(BitmapUtils2.applyColorFilter(ResourceUtils.getBitmap(R.drawable.ic_recording_rank_rank), ResourceUtils.getColor(R.color.common_play_status_bar_dark)))
    }

    override fun showRecordingDetail() {
        ivToolbarAction.setImageBitmap(BitmapUtils2.applyColorFilter(ResourceUtils.getBitmap(R.drawable.ic_recording_rank_recording), ResourceUtils.getColor(R.color.common_play_status_bar_dark)))
    }

    override fun showRecordingPage(recordingId: String?) {
        // A null recording id is passed as an empty string.
        DeepLinkHandler.openUrl(this, SmLinks.Builder.imageCreation(recordingId ?: ""))
    }

    override fun showRankingPage(rankingUrl: String?) {
        // A null URL opens nothing.
        rankingUrl?.run {
            DeepLinkHandler.openUrl(this@RecordingRankDetailActivity, this)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // true starts the glow's rotation with setSelfRotate(8000L); false clears any
            // animation on it.
            ivSunshine.setSelfRotate(8000L)
        } else {
            ivSunshine.clearAnimation()
        }
    }

    override fun showInvalidParams() {
        // Closes the screen when the presenter reports bad parameters.
        finish()
    }

    override fun getCurrentPageName(): String = "ranking_detail"
}
