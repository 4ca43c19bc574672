/*
 * Presents recharge products as tappable rows and turns presenter result codes into modal dialogs,
 * shown one at a time. The presenter comes from createRechargePresenter (RechargePresenter2 by
 * default) and pushes data in through showRechargeInfo and codes through showErrorCode. Tapping a
 * row calls purchaseSku with that row's sku. Results arriving in onActivityResult go to the
 * presenter's handlePayResult first. The dialog field is shared by showDialog and onDestroy, so
 * only the latest dialog is tracked, and that one is dismissed on destroy.
 */
package com.lorrenia.quasato.pay

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.bean.StoreListBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.pay.presenter.RechargePresenter2
import com.lorrenia.quasato.profile.model.NobleDividerItem

/**
 * Acts as both the MVP host and its own VipRechargeView. Subclasses customise it through the
 * presenter factory and the open display hooks.
 */
abstract class RechargeActivity : MvpActivity<VipPayConfig.VipRechargePresenter, VipPayConfig.VipRechargeView>(), VipPayConfig.VipRechargeView {

    /**
     * Holds the last dialog built by showDialog. While that dialog is showing, further showDialog
     * requests are dropped.
     */
    private var dialog: Dialog? = null

    protected val mPayButtonContainer: LinearLayout by bindView(R.id.pay_btn_container)

    /**
     * Created on the first showLoading call, whether that call shows or dismisses the progress.
     */
    private val mProgressBarUtil by lazy {
        STProgress(this)
    }

    override fun createPresenter(): VipPayConfig.VipRechargePresenter {
        return createRechargePresenter()
    }

    /**
     * Factory hook; createPresenter delegates here, so overriding this swaps the presenter for the
     * whole screen.
     */
    open fun createRechargePresenter(): VipPayConfig.VipRechargePresenter {
        return RechargePresenter2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter gets the first chance at the result. When handlePayResult returns true,
        // the result counts as consumed and the superclass never sees it.
        if ((presenter as VipPayConfig.VipRechargePresenter).handlePayResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getHostActivity(): Activity {
        return this
    }

    override fun showRechargeInfo(info: RechargeInfoBean) {
        // showRechargeInfo2 runs for every info. Products are shown only if the list is non-null
        // and non-empty; otherwise the container keeps its previous rows and visibility.
        showRechargeInfo2(info)
        info.productList?.let {
            if (it.isNotEmpty()) {
                showProducts(it)
            }
        }
    }

    /**
     * Empty hook that subclasses override to show the rest of the bean.
     */
    open fun showRechargeInfo2(info: RechargeInfoBean) {}

    /**
     * Replaces the container's rows with one row per product.
     */
    open fun showProducts(productList: List<StoreListBean.Store>) {
        // Clearing first means repeated calls replace the rows instead of appending to them.
        mPayButtonContainer.removeAllViews()
        mPayButtonContainer.visibility = View.VISIBLE
        for (product in productList) {
            // Inflated with attachToRoot false, so the container's layout params apply while the
            // row is attached only by the addView at the end.
            val itemView = LayoutInflater.from(mPayButtonContainer.context).inflate(R.layout.item_recharge, mPayButtonContainer, false)
            val textInfoContainer = itemView.findViewById<LinearLayout>(R.id.ll_recharge_info)
            val tvTitle = itemView.findViewById<TextView>(R.id.txt_title)
            val tvSubTitle = itemView.findViewById<TextView>(R.id.txt_description)
            // An empty or null title hides the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(product.title)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = product.title
            }
            // With no description the vertical padding is 5dp top and bottom. With one it is 3dp
            // top and 6dp bottom. Horizontal padding is 10dp either way.
            if (TextUtils.isEmpty(product.description)) {
                tvSubTitle.visibility = View.GONE
                textInfoContainer.setPadding(
                    ResourceUtils.dpToPx(10f),
                    ResourceUtils.dpToPx(5f),
                    ResourceUtils.dpToPx(10f),
                    ResourceUtils.dpToPx(5f)
                )
            } else {
                tvSubTitle.text = product.description
                textInfoContainer.setPadding(
                    ResourceUtils.dpToPx(10f),
                    ResourceUtils.dpToPx(3f),
                    ResourceUtils.dpToPx(10f),
                    ResourceUtils.dpToPx(6f)
                )
            }
            // Each listener captures its own loop product, so tapping the second row buys the
            // second product's sku.
            itemView.setOnClickListener { (presenter as VipPayConfig.VipRechargePresenter).purchaseSku(product.sku) }
            // The transparent flag chooses the white background; otherwise the row gets the
            // gradient background.
            if (product.transparent) {
                tvTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
                tvSubTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
                itemView.setBackgroundResource(R.drawable.recharge_item_bg_white)
            } else {
                itemView.setBackgroundResource(R.drawable.recharge_item_bg_gradient)
                tvTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
                tvSubTitle.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
            }
            mPayButtonContainer.addView(itemView)
        }
    }

    fun showDialog(title: String,
                   message: String,
                   cancel: String,
                   confirm: String,
                   confirmAction: Runnable?,
                   cancelAction: Runnable?) {
        // Everything runs on the main thread, so callers on any thread can request a dialog.
        MainThreadUtils.runOnMainThread(Runnable {
            // A request made while a dialog is showing is discarded, not queued, and its confirm
            // and cancel actions never run.
            if (dialog != null && dialog!!.isShowing) {
                return@Runnable
            }
            // Any loading progress is dismissed first so it does not sit over the dialog.
            showLoading(false)
            if (dialog != null) {
                dialog!!.hide()
            }
            // Each button runs the caller's action, if any, and then dismisses. A null action
            // makes that button simply close the dialog.
            dialog = createTwoButtonDialog(this,
                title,
                message,
                confirm,
                DialogInterface.OnClickListener { dialog, _ ->
                    confirmAction?.run()
                    dialog?.dismiss()
                },
                cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    cancelAction?.run()
                    dialog?.dismiss()
                })
            // The dialog is stored even when the activity is no longer active, but it is shown
            // only while active. Making it non-cancelable leaves the two buttons as the only way
            // to close it.
            if (ActivityUtils.ActivityChecker.isActive(this)) {
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
        })
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            mProgressBarUtil.show(false, false)
        } else {
            mProgressBarUtil.dismiss()
        }
    }

    /**
     * Maps each known code to a message and button actions; a code that matches no branch shows
     * nothing. For example, levelTwo offers Cancel, which finishes the activity, and Confirm,
     * which calls restorePurchases.
     */
    override fun showErrorCode(code: Int) {
        if (code == VipPayConfig.levelNone) {
            val message = getString(R.string.no_google_play)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = "",
                confirm = confirm,
                confirmAction = Runnable { finish() },
                cancelAction = Runnable { finish() })
        } else if (code == VipPayConfig.levelOne) {
            val message = getString(R.string.connect_google_play_failed)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = "",
                confirm = confirm,
                confirmAction = null,
                cancelAction = null)
        } else if (code == VipPayConfig.levelTwo) {
            val message = getString(R.string.txt_connect_googlepay_fail)
            val cancel = getString(R.string.Cancel)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = cancel,
                confirm = confirm,
                confirmAction = Runnable { (presenter as VipPayConfig.VipRechargePresenter).restorePurchases() },
                cancelAction = Runnable { finish() })
        } else if (code == VipPayConfig.levelThree) {
            val message = getString(R.string.txt_payment_success_try)
            val cancel = getString(R.string.Cancel)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = cancel,
                confirm = confirm,
                confirmAction = Runnable { (presenter as VipPayConfig.VipRechargePresenter).checkUserVip() },
                cancelAction = null)
        } else if (code == VipPayConfig.levelFive) {
            // The cache entry is written before showDialog, so it is stored even if the dialog is
            // dropped because another one is already showing.
            CacheManager.getInstance().put(NobleDividerItem())

            val message = getString(R.string.txt_subcription_success)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = "",
                confirm = confirm,
                confirmAction = Runnable { finish() },
                cancelAction = Runnable { finish() })
        } else if (code == VipPayConfig.levelSix) {
            val message = getString(R.string.txt_payment_success_try)
            val cancel = getString(R.string.Cancel)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = cancel,
                confirm = confirm,
                confirmAction = Runnable { (presenter as VipPayConfig.VipRechargePresenter).refreshUserInfo() },
                cancelAction = null)
        } else if (code == VipPayConfig.levelSeven) {
            val message = getString(R.string.txt_join_vip_content_d)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = "",
                confirm = confirm,
                confirmAction = null,
                cancelAction = null)
        } else if (code == VipPayConfig.levelEight) {
            val message = getString(R.string.already_vip_tv)
            val confirm = getString(R.string.txt_confirm)
            showDialog("",
                message = message,
                cancel = "",
                confirm = confirm,
                confirmAction = Runnable { finish() },
                cancelAction = Runnable { finish() })
        }
    }

    /**
     * VIP level info is ignored by this screen.
     */
    override fun showVipLevelInfo(bean: VipLevelInfoBean?) {

    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is torn down.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        super.onDestroy()
    }
}
