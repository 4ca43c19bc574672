/*
 * Runs the VIP recharge page. It sends users who already hold VIP to AlreadyVipActivity, unless
 * the launch source is "h5_active". Otherwise it fills the profile header and sets up the
 * privilege grid, then asks the inherited presenter to record the purchase source and load the
 * store list. The presenter's results come back through two overrides. showRechargeInfo2 sets the
 * promotion banner, the invite row and the restore button. showVipLevelInfo fills the privilege
 * grid, the wealth tip and the rules link.
 */
package com.lorrenia.quasato.pay

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.quavarex.lego.d
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.AlreadyVipActivity
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.pay.adapter.VipPrivilegeAdapter
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.web.WebPage

class NewRechargeActivity : RechargeActivity() {
    override fun getPageName() = "vip_recharge"
    private val mVipImg: SVGAImageView by bindView(R.id.vip_activity)
    private val mHeadVerifiedView by bindView<AvatarView>(R.id.activity_recharge_head)
    private val mStageName by bindView<TextView>(R.id.activity_recharge_stage_name)
    private val mToolBar: Toolbar by bindView(R.id.toolbar)
    private val mTxtRestore by bindView<TextView>(R.id.txt_restore)
    private val mTxtRules: TextView by bindView(R.id.tv_vip_rules)
    private val mVipPriTitleLayout: FrameLayout by bindView(R.id.vip_pri_layout)
    private val mRccList: RecyclerView by bindView(R.id.rcc_list)
    private val mtvTips: TextView by bindView(R.id.tv_wealth_tip)
    private val mRlytInviteView: RelativeLayout by bindView(R.id.invite_container)
    private val mTvInviteTip by bindView<TextView>(R.id.tv_invite_tip)
    private val mScrollView: ScrollView by bindView(R.id.scrollView)

    // 会员特权适配器
    private var adapter: d? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent?.getStringExtra("source")
        // A user counts as VIP if the flag is set or the level is above 0. For example, a level-2
        // user opening the page with no source is redirected. The finish and return stop the
        // layout and the loading below from running for that user.
        if (source != "h5_active" && (UserManager.isVip() || UserManager.getUserVipLevel() > 0)) {
            AlreadyVipActivity.start(this)
            finish()
            return
        }
        setContentView(R.layout.activity_new_recharge)
        // A launch with no "source" extra is reported as "normal". The "h5_active" source is
        // passed through unchanged.
        val reportSource = source ?: "normal"
        // The views are looked up from the layout, so this has to run after setContentView.
        initViews()
        // The second argument is always empty from this page.
        presenter.purchaseProduct(reportSource, "")
        // 获取product列表
        presenter.loadStoreList()
    }

    private fun initViews() {
        mToolBar.setTitle(R.string.sing_title_vip)
        mToolBar.setNavigationOnClickListener { finish() }

        mHeadVerifiedView.setBorder(R.color.vip_level_value_color, 1f)
        val currentUser = UserManager.getCurrentUser()
        // With no current user, the header falls back to a hidden badge, the default avatar and a
        // blank name.
        if (currentUser != null) {
            mHeadVerifiedView.setVerifiedType(currentUser.verifiedInfo?.verifiedType)
            mHeadVerifiedView.loadAvatar(currentUser.avatar)
            mStageName.text = currentUser.stageName
            val vipInfo = currentUser.userVipLevelInfo
            if (vipInfo != null) {
                run {
                    val url = vipInfo.vipRulesLink
                }
            }
        } else {
            mHeadVerifiedView.hideVerified()
            mHeadVerifiedView.setAvatarResource(R.drawable.icon_me_headicon)
            mStageName.text = null
        }

        adapter = d().apply {
            f(VipPrivilegeAdapter())
        }
        // The grid has three columns. Nested scrolling is off so the grid moves with the outer
        // ScrollView rather than scrolling on its own.
        mRccList.layoutManager = GridLayoutManager(this, 3)
        mRccList.adapter = adapter
        mRccList.setHasFixedSize(true)
        mRccList.isNestedScrollingEnabled = false
    }

    override fun showRechargeInfo2(info: RechargeInfoBean) {
        // The banner is shown only for a non-empty promotion link. Clearing the listener when the
        // banner is hidden stops a link from an earlier call from staying clickable.
        if (info.promotionLink.isNullOrEmpty()) {
            mVipImg.visibility = View.GONE
            mVipImg.setOnClickListener(null)
        } else {
            mVipImg.visibility = View.VISIBLE
            mVipImg.setOnClickListener {
                EventLogger.getInstance().logEvent(getPageName(), "click",
                        "vip_activity", StateManager.getInstance().getCurrentState(), presenter.buildTrackParams())
                WebPage.start(this, info.promotionLink)
            }
        }

        // A "show" event is logged every time this runs with the invite flag set, not once per
        // page.
        if (info.isInviteShow) {
            mRlytInviteView.visibility = View.VISIBLE

            // Assigning flags replaces all paint flags with underline only, so anti-aliasing has
            // to be switched back on afterwards.
            mTvInviteTip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            mTvInviteTip.paint.isAntiAlias = true
            mTvInviteTip.text = info.inviteTitle
            mTvInviteTip.setOnClickListener {
                DeepLinkHandler.openUrl(this, info.inviteLink)
                EventLogger.getInstance().logEvent(getPageName(), "click",
                        "vip_invite_free", StateManager.getInstance().getCurrentState(), presenter.buildTrackParams())
            }

            EventLogger.getInstance().logEvent(getPageName(), "show",
                    "vip_invite_free", StateManager.getInstance().getCurrentState(), presenter.buildTrackParams())
        } else {
            mRlytInviteView.visibility = View.GONE
        }

        // Restore simply asks the presenter to reload the VIP info.
        mTxtRestore.setOnClickListener {
            presenter.loadVipInfo()
        }
    }

    /**
     * Gives plain decimal digits with no grouping, so 12000 becomes "12000".
     */
    private fun formatNumber(num: Int): String = "$num"

    /**
     * 显示会员权益
     * @param bean 会员权益Rule
     */
    override fun showVipLevelInfo(bean: VipLevelInfoBean?) {
        // A null bean, or one with no privileges, leaves the title, grid, tip and rules exactly as
        // they were.
        if (bean == null) return
        if (CollectionUtils.isNullOrEmpty(bean.vipPrivileges)) return
        mVipPriTitleLayout.visibility = View.VISIBLE
        mRccList.visibility = View.VISIBLE
        // Each privilege with a non-null level is marked as lit. Privileges without a level keep
        // whatever value they already had.
        bean.vipPrivileges?.forEach { privilege ->
            if (privilege.level != null) {
                privilege.itemIsNeedLight = true
            }
        }

        adapter?.c(bean.vipPrivileges)
        // The tip needs both the current wealth and the next level. Only then are both formatted
        // into the explanation string.
        if (bean.userCurLevelWealth == null || bean.nextLevel == null) {
            mtvTips.visibility = View.GONE
        } else {
            mtvTips.visibility = View.VISIBLE
            mtvTips.text = ResourceUtils.getFormattedString(R.string.not_vip_explain_msg, bean.userCurLevelWealth,
                    formatNumber(bean.nextLevel!!))
        }

        // An empty rules URL leaves the rules view's visibility and click handler unchanged.
        if (!TextUtils.isEmpty(bean.rulesUrl)) {
            mTxtRules.visibility = View.VISIBLE
            mTxtRules.text = ResourceUtils.getFormattedString(R.string.vip_rules_template, ResourceUtils.getString3(R.string.rules))
            mTxtRules.setOnClickListener {
                EventLogger.getInstance().logEvent(getPageName(), "click",
                        "rules", null, null)
                DeepLinkHandler.openUrl(applicationContext, bean.rulesUrl)
            }
        }
        // Only on devices whose model string matches exactly, the page scrolls back to the top 300
        // ms later.
        if (Build.MODEL == "KNT-AL20") {
            MainThreadUtils.postDelayed( {
                mScrollView.smoothScrollTo(0, 0)// 显示顶部
            }, 300)
        }
    }
}
