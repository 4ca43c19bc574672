/*
 * Shows a ranked list of starlight gifts, either senders or receivers, for one user, with a header
 * showing the total. The presenter drives it. onCreate reads the intent extras, builds the list,
 * then asks the presenter for the first page. The presenter answers through the view callbacks
 * below: rows, empty, error, paging state and follow results. Reaching the list end calls
 * loadRankList for more rows. Clicks on rows, the rule button and the follow controls are
 * forwarded to the presenter, which reports back through showRankCount, showFollowResult or
 * showSelfRank.
 */
package com.lorrenia.quasato.profile.starlight.activity

import android.os.Bundle
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView
import com.lorrenia.quasato.profile.starlight.StarlightContract
import com.lorrenia.quasato.profile.starlight.StarlightProfilePresenter
import com.lorrenia.quasato.profile.starlight.rank.StarlightRankAdapter
import com.lorrenia.quasato.user.UserManager

import org.jetbrains.anko.textColor

/**
 * 星光排行
 */
class ProfileGiftRankActivity : MvpActivity<StarlightContract.Presenter, StarlightContract.StarlightView>(), View.OnClickListener, StarlightContract.StarlightView, StarlightRankAdapter.OnRankItemListener {

    private val container: ContentContainer by ViewFinder.find(this, R.id.profile_gift_rank_container)
    private val back: ImageButton by ViewFinder.find(this, R.id.profile_gift_rank_imb_backward)
    private val title: TextView by ViewFinder.find(this, R.id.profile_gift_rank_txt_title)
    private val tip: ImageButton by ViewFinder.find(this, R.id.profile_gift_rank_imb_rule)
    private val recyclerView: XRecyclerView by ViewFinder.find(this, R.id.contentcontainer_content)
    /**
     * Resolves the same rule button id as tip; showLoading makes it visible.
     */
    private val guideBtn: ImageButton by ViewFinder.find(this, R.id.profile_gift_rank_imb_rule)
    private var adapter: StarlightRankAdapter? = null
    /**
     * Falls back to an empty string when no user is signed in; readIntentExtras replaces it when a
     * userId extra is present.
     */
    private var userId: String = UserManager.currentUserId ?: ""
    /**
     * Replaced in readIntentExtras, which also falls back to receiveType when the extra is absent.
     */
    private var rankType: Int = StarlightProfilePresenter.receiveType
    private var categoryTitle: String? = null
    /**
     * Preformatted text from the intent, shown unchanged in the header for both rank types.
     */
    private var giftRankCount: String? = null
    /**
     * Stays null until the first showRankList, so it doubles as the guard that builds the header
     * only once.
     */
    private var headerView: View? = null

    /**
     * Used as the module argument of the event log in setupList.
     */
    fun getModuleName(): String {
        return "profile"
    }

    override fun getPageName(): String {
        return "profile_page_starlight_rank"
    }

    override fun createPresenter(): StarlightContract.Presenter {
        return StarlightProfilePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_gift_rank_activity)
        // Must run before setupList, because the adapter, the empty message and the logged event
        // all read rankType and userId.
        readIntentExtras(intent)
        setupList()
        presenter.loadRankPage(userId, rankType)
    }

    private fun setupList() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = StarlightRankAdapter(this, rankType, this)
        adapter?.currentUid = UserManager.currentUserId
        recyclerView.adapter = adapter
        // Only paging is enabled; the onRefresh callback below is empty, so pull-to-refresh does
        // nothing.
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Takes no arguments, so the presenter keeps the user, type and paging state from
                // loadRankPage.
                presenter.loadRankList()
            }

            override fun onRefresh() {
            }
        })
        updateEmptyView()
        tip.setOnClickListener(this)
        back.setOnClickListener(this)
        // The warning view's clicks go to onClick, where the ll_nodata_refresh id reloads the
        // first page.
        container.setWarningClickListener(this)
        // Logs "top_fans" for receiveType and "contribute" for every other rank type.
        EventLogger.instance().log(getModuleName(), if (rankType == StarlightProfilePresenter.receiveType) "top_fans" else "contribute", getPageName(), null)
    }

    private fun updateEmptyView() {
        // For example, sendType on one's own profile gives profile_star_rank_empty and on another
        // user gives the his_or_her variant; any other type uses the gifters messages.
        val contentId = when (rankType) {
            StarlightProfilePresenter.sendType -> {
                if (UserManager.isCurrentUser(userId)) R.string.profile_star_rank_empty else R.string.profile_his_or_her_star_rank_empty
            }
            else -> {
                if (UserManager.isCurrentUser(userId)) R.string.profile_gifters_rank_empty else R.string.profile_his_or_her_gifters_rank_empty
            }
        }
        container.setEmptyViewMsg(getString(contentId))
    }

    private fun readIntentExtras(intent: Intent?) {
        intent?.let {
            // A missing extra keeps the value set at construction.
            userId = it.getStringExtra("userId") ?: userId
            rankType = it.getIntExtra("rank_type", StarlightProfilePresenter.receiveType)
            categoryTitle = it.getStringExtra("category_title")
            giftRankCount = it.getStringExtra("gift_rank_count")
        }
    }

    /**
     * Writes to the title bar rather than a toast. A non-empty category_title extra always wins
     * over the presenter's text.
     */
    override fun showToast(src: String) {
        if (StringUtils.isEmpty(categoryTitle)) {
            this.title.text = src
        } else {
            this.title.text = categoryTitle
        }
    }

    override fun showRankList(list: MutableList<StarModel>?) {
        adapter?.setModels(list)
        // Runs after the models are set, so the header joins a list that already holds its first
        // rows.
        bindHeader()
    }

    private fun bindHeader() {
        // Later pages call this again but skip everything, so no second header is added and the
        // count text stays as first set.
        if (headerView == null) {
            headerView = LayoutInflater.from(applicationContext).inflate(R.layout.item_rank_gift_header, recyclerView, false)
            recyclerView.addHeaderView(headerView)
            val iv = headerView?.findViewById<AppCompatImageView>(R.id.iv_gift_rank_diamonds)
            val tvTitle = headerView?.findViewById<AppCompatTextView>(R.id.tv_gift_rank_count)
            val tvTitleDesc = headerView?.findViewById<AppCompatTextView>(R.id.tv_gift_rank_name)
            // A rankType matching neither constant still gets the header, with the layout's
            // default icon and text.
            when {
                rankType == StarlightProfilePresenter.sendType -> {
                    iv?.setBackgroundResource(R.drawable.icon_live_hall_home_item_top_gifters)
                    tvTitle?.text = giftRankCount
                    tvTitle?.run {
                        textColor = this@ProfileGiftRankActivity.resources.getColor(R.color.live_gold_text_color)
                    }
                    tvTitleDesc?.text = getString(R.string.gift_rank_contribute_total)

                }
                rankType == StarlightProfilePresenter.receiveType -> {
                    iv?.setBackgroundResource(R.drawable.icon_live_hall_home_item_top_stars)
                    tvTitle?.run {
                        textColor = this@ProfileGiftRankActivity.resources.getColor(R.color.live_star_text_color)
                    }
                    tvTitle?.text = giftRankCount
                    tvTitleDesc?.text = getString(R.string.gift_rank_received_total)
                }
            }

            // Refreshes the whole list so the newly added header is drawn.
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profile_gift_rank_imb_rule -> {
                // The rule button passes the category title, or an empty string when there is
                // none.
                presenter.loadUserRank(categoryTitle ?: "")
            }
            R.id.profile_gift_rank_imb_backward -> finish()
            // Retry reloads the first page for the same user and rank type.
            R.id.ll_nodata_refresh -> presenter.loadRankPage(userId, rankType)
        }
    }

    override fun onItemClick(starModel: StarModel?, position: Int) {
        // The position is kept so the presenter can later redraw this row through showRankCount.
        presenter.updateRankItem(position, starModel)
    }

    override fun onFollowClick(starModel: StarModel?) {
        starModel?.let { presenter.followUser(it) }
    }

    override fun showRankCount(position: Int) {
        // Redraws only the row at that position.
        adapter?.notifyItemChanged(position)
    }

    override fun showError() {
        container.showError()
    }

    override fun showRetry() {
        // Retry uses the same error state as showError.
        container.showError()
    }

    override fun hideLoading() {
        container.showContent()
    }

    override fun showEmptyView() {
        container.showEmpty()
    }

    override fun showLoading() {
        // Only reveals the rule button; the container's state is not touched here.
        guideBtn.visibility = View.VISIBLE
    }

    override fun showFollowResult(errorType: String?, errorMessage: String?) {
        // A dialog appears only when both the title and the message are present; otherwise nothing
        // is shown.
        if (errorType != null && errorMessage != null) {
            MaterialDialog.Builder(this)
                    .title(errorType)
                    .content(errorMessage)
                    .show()
        }
    }

    override fun showLoadingMore(showLoading: Boolean) {
        // For example, showLoading false calls setNoMore(true), which stops further load-more
        // requests.
        recyclerView.setNoMore(!showLoading)
    }

    override fun showSelfRank(starModel: StarModel) {
        // Inflated without a parent and then set as the AlertDialog's content view.
        val view = LayoutInflater.from(this.applicationContext).inflate(R.layout.dialog_profile_unfollow, null)
        val dialog = AlertDialog.Builder(this).create().apply {
            setView(view)
        }
        val avatar = view.findViewById<View>(R.id.avatar) as ImageView
        val title = view.findViewById<View>(R.id.text_unfollow_name) as TextView
        val format = getString(R.string.dialog_unfollow_name_format)
        // The nick is user text placed into HTML markup
        val text = String.format(format, starModel.nick?.let { TextUtils.htmlEncode(it) })
        // The format string's markup is rendered while the escaped nick shows its characters
        // literally; a null nick is formatted as the text "null".
        title.text = Html.fromHtml(text)
        // The avatar is cropped to a circle and loaded without the fade animation.
        GlideSdk.getRequestManager(applicationContext).load(starModel.portrait)
                .transform(CircleCrop())
                .dontAnimate()
                .into(avatar)
        view.findViewById<View>(R.id.btn_unfollow).setOnClickListener {
            // The dismiss is skipped while the activity is finishing, but the unfollow request
            // below is still sent.
            if (!ActivityUtils.isFinishing(this)) {
                dialog.dismiss()
            }
            // Asks the presenter to set the follow state to false for this user.
            presenter.setFollowState(false, starModel)
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            if (!ActivityUtils.isFinishing(this)) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
