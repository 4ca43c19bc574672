/*
 * Free trial offer page. On create, it checks whether the user is already VIP, then asks the
 * presenter to load the trial product for the source extra. The presenter answers through
 * showProducts, which takes the first store and saves its sku, and through showRechargeInfo2,
 * which lists the VIP privileges. Tapping the trial button first requires login through
 * RxLoginHelper, checks VIP status again, and then buys the saved sku. launchIfNeeded decides
 * whether the page opens at all, based on the VIP flag, a handled deep link, the app start count
 * and the time since the page last opened.
 */
package com.lorrenia.quasato.pay

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.bean.StoreListBean
import com.lorrenia.quasato.pay.presenter.RechargePresenter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper

class VipTrialRechargeActivity : RechargeActivity() {
    private val mLinearLayout: LinearLayout by bindView(R.id.already_vip_act_info_item)

    private val mTvTrial: TextView by bindView(R.id.tv_vip_trial)

    private val mTvTrialCancel: TextView by bindView(R.id.tv_cancel_trial)

    private val mLytVipInfo: View by bindView(R.id.lyt_vip_info)

    private var productSku: String? = null

    /**
     * The base class uses this RechargePresenter as presenter for all calls on this page.
     */
    override fun createPresenter(): VipPayConfig.VipRechargePresenter {
        return RechargePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_trial)
        // A user who is already VIP gets levelEight as an error code, but the product request
        // below still runs.
        checkTrial()
        val source = intent.getStringExtra("source")
        // With no source extra, the trial type is used.
        presenter.purchaseProduct(source ?: VipPayConfig.alterTrialType, "")
        mTvTrial.setOnClickListener {
            EventLogger.getInstance().logClick("vip_freetrial", "vip_freetrial", null, null)
            requestTrial()
        }
        mTvTrialCancel.setOnClickListener {
            EventLogger.getInstance().logClick("vip_freetrial", "cancel", null, null)
            finish()
        }
    }

    private fun checkTrial() {
        // A user counts as VIP if isVip is true or the VIP level is above zero.
        if (UserManager.instance.isVip() || UserManager.instance.getUserVipLevel() > 0) {
            showErrorCode(VipPayConfig.levelEight)
        } else {
            EventLogger.getInstance().logShow("vip_freetrial", null, null, null)
        }
    }

    private fun requestTrial() {
        // The Boolean from requestLogin tells whether login succeeded, and the subscription is
        // registered through addDisposable.
        this.addDisposable(RxLoginHelper(this).requestLogin(false, ResourceUtils.getString(R.string.user_get_vip_trial)).subscribe {
            if (!it) {
                return@subscribe
            }

            // VIP status is checked again because the account may have changed during login.
            if (UserManager.instance.isVip() || UserManager.instance.getUserVipLevel() > 0) {
                showErrorCode(VipPayConfig.levelEight)
                return@subscribe
            }

            // productSku is set only in showProducts, so a tap before the products arrive buys
            // nothing.
            productSku?.let {
                presenter.purchaseSku(it)
            }
        })
    }

    override fun showRechargeInfo2(info: RechargeInfoBean) {
        //用户已登录，刷新Vip info
        if (!UserManager.instance.isAnonymous()) {
            presenter.loadVipInfo()
        }
        showPrivileges(info)
    }

    override fun showProducts(productList: List<StoreListBean.Store>) {
        // Only the first product is used, and an empty list changes nothing here.
        productList.getOrNull(0)?.let { store ->
            mTvTrial.visibility = View.VISIBLE
            mTvTrialCancel.visibility = View.VISIBLE
            val child = LayoutInflater.from(mPayButtonContainer.context)
                    .inflate(R.layout.layout_item_vip_trial_store, mPayButtonContainer, false)

            val hintTitle = child.findViewById<TextView>(R.id.tv_store_title)
            val hintDesc = child.findViewById<TextView>(R.id.tv_store_desc)
            store.title?.let { hintTitle.text = ResourceUtils.wrapIfRtlStart(it) }
            store.description?.let { hintDesc.text = ResourceUtils.wrapIfRtlStart(it) }
            // The saved sku is what requestTrial later buys, and each call replaces it.
            productSku = store.sku

            applyGradient(hintTitle)
            applyGradient(hintDesc)
            // Each call adds another child, so repeated product callbacks stack items in the
            // container.
            mPayButtonContainer.addView(child)
        }
    }

    /**
     * The gradient runs vertically from y=0 down to the text size. For a 42px text size, the desc
     * color sits at the top and the title color at 42px. CLAMP holds the end colors beyond that
     * range.
     */
    private fun applyGradient(view: TextView) {
        val paint = view.getPaint()
        val progressRadius = paint.getTextSize()
        val shader = LinearGradient(0f, 0f, 0f, progressRadius, ResourceUtils.getColor(R.color.vip_trial_desc_color), ResourceUtils.getColor(R.color.vip_trial_title_color), Shader.TileMode.CLAMP)
        view.getPaint().setShader(shader)
        view.postInvalidate()
    }

    private fun showPrivileges(rechargeInfoBean: RechargeInfoBean) {
        // With a null or empty list, the function returns early and both info panels keep the
        // visibility set in the layout.
        if (CollectionUtils.isNullOrEmpty(rechargeInfoBean.vipPrivilege)) {
            return
        }

        rechargeInfoBean.vipPrivilege?.forEach { vipPrivilegeBean ->
            val item = LayoutInflater.from(mPayButtonContainer.context).inflate(R.layout.layout_item_vip_privilege, mPayButtonContainer, false)
            val tvPrivilege = item.findViewById<TextView>(R.id.tv_privilege)
            val ivPrivilege = item.findViewById<ImageView>(R.id.iv_privilege)
            tvPrivilege.text = ResourceUtils.wrapIfRtlStart(vipPrivilegeBean.privilegeContent)
            // Icons are loaded only while the activity is active, so Glide is not started on a
            // finishing page.
            if (ActivityUtils.isActive(this)) {
                GlideSdk.with(this).load(vipPrivilegeBean.privilegeIcon).into(ivPrivilege)
            }
            mLinearLayout.addView(item)
        }

        // The panels are revealed only after at least one privilege row has been added.
        mLytVipInfo.visibility = View.VISIBLE
        mLinearLayout.visibility = View.VISIBLE
    }

    override fun getPageName(): String {
        return "vip_recharge"
    }

    companion object {

        fun launchIfNeeded(context: Context, isVip: Boolean?) {
            // A null isVip counts as not VIP. The show time is saved right after the page starts,
            // which restarts the 48-hour wait.
            if (isVip != true && !isPromptDue()) {
                context.startActivity(Intent(context, VipTrialRechargeActivity::class.java))
                AppPreferences2.vipTrialLastShowTime = System.currentTimeMillis()
            }
        }

        // 返回 true 时不弹出试用页
        private fun isPromptDue(): Boolean {
            // The prompt is blocked if any one of three conditions holds. The splash screen
            // handled a deep link, or the app has started fewer than 2 times, or
            // hasHoursPassed(48) is false for the last show time. For example, a startAppCount of
            // 1 alone returns true, so the page does not open.
            return SplashActivity.deepLinkHandled
                    || AppPreferences2.startAppCount < 2
                    || !TimeFormatter.hasHoursPassed(48, AppPreferences2.vipTrialLastShowTime)
        }
    }

    override fun showLoading(show: Boolean) {
        //此页面不显示 loading
    }
}
