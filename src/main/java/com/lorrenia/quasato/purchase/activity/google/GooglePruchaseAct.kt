/*
 * Google Play recharge screen that shows the gold balance, a banner strip and a product list.
 * Product taps go to the presenter, optionally together with the purchase source read from the
 * launching intent. Activity results and the refresh button are forwarded to the presenter, which
 * reports back through showRechargeSuccess and showBanners.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.Intent
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.activity.base.BasePurchaseActivity
import com.lorrenia.quasato.purchase.helper.GoldHelper
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import android.view.View
import android.widget.TextView

class GooglePruchaseAct : BasePurchaseActivity<GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView>, GoogleRechargeContract.RechargeView>(), GoogleRechargeContract.RechargeView {

    companion object {
    }

    override fun createPresenter(): GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView> {
        return GoogleRechargePresenter(this)
    }

    private var module: String? = null
    private var workId: String? = null
    private var activityId: String? = null

    /**
     * The source extras are read here, so module, workId and activityId stay null until the
     * container asks for its layout.
     */
    override fun getContainerLayout(): Int {
        module = intent.getStringExtra("module")
        workId = intent.getStringExtra("work_id")
        activityId = intent.getStringExtra("activity_id")
        return R.layout.purchase_google_recharge_layout
    }


    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun setupContent() {
        // Purchase source info is only passed on when the activity was started with any of it
        adapter.addComponent(ProductAdapter { _, model ->
            if (module == null && workId == null && activityId == null) {
                presenter.onProductItemClick(model)
            } else {
                // For example, a launch with only work_id set sends PurchaseParams(null, that id,
                // null); a launch with none of the three extras uses the one-argument call.
                presenter.onProductItemClick(model, PayProcessor.PurchaseParams(module, workId, activityId))
            }
        })
    }

    override fun initViews() {
        super.initViews()

        // Shows the balance GoldHelper currently holds, before the presenter reports a new one.
        showRechargeSuccess(GoldHelper.gold)

        findViewById<View>(R.id.refresh_order).setOnClickListener {
            ToastUtils.show(resources.getString(R.string.purchase_recharge_refresh_suc_toast))
            // The toast appears at once, before whatever the presenter's onResume does.
            presenter.onResume()
        }
    }

    override fun showRechargeSuccess(balance: Long) {
        // Written as a bare number, so 1500 shows as 1500 with no digit grouping.
        findViewById<TextView>(R.id.google_balance).text = "$balance"
    }

    fun getPayPlatform(): String {
        return "google"
    }

    override fun onPause() {
        super.onPause()
        // Within this class, auto-scroll restarts only in showBanners, not when the activity
        // resumes.
        findViewById<BannerView>(R.id.googlePurchaseBanner).stopAutoScroll()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showBanners(list: List<BannerBean>) {
        val googlePurchaseBanner = findViewById<BannerView>(R.id.googlePurchaseBanner)
        googlePurchaseBanner.banner = list
        googlePurchaseBanner.listener = object : BannerView.BannerViewListener {
            override fun onBannerSelected(model: BannerBean) {

            }

            override fun onBannerClicked(model: BannerBean) {
                DeepLinkHandler.openUrl(this@GooglePruchaseAct, model.url)
            }
        }
        googlePurchaseBanner.resumeAutoScroll()
    }
}
