/*
 * Shows the purchase step of the parental flow and hands the work to PurchasePresenterImpl. The
 * next-step button calls presenter.start(), and the presenter drives this view through
 * showLoading, hideLoading and showAgeVerified. Results from other activities are forwarded to the
 * presenter. Once verification succeeds, the target key passed in at start picks where the user
 * goes next. The back key is always consumed, so the user cannot leave with it.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.guide.NuxGuideContactsActivity

class ParentalPurchaseActivity : MvpActivity<PurchaseContract.PurchasePresenter, PurchaseContract.PurchaseView>(), PurchaseContract.PurchaseView {

    private val toolbar by bindView<Toolbar>(R.id.toolbar)

    private val tvNextStep by bindView<android.widget.TextView>(R.id.tv_next_step)

    /**
     * Built lazily on the first showLoading; hideLoading only hides it, so later calls reuse the
     * same instance.
     */
    private val progressDialog by lazy { STProgress(this) }

    companion object {
        fun start(context: Context, targetKey: Int) {
            val starter = Intent(context, ParentalPurchaseActivity::class.java)
                .putExtra("purchase_success_target_key", targetKey)
            context.startActivity(starter)
        }
    }

    override fun createPresenter(): PurchaseContract.PurchasePresenter {
        return PurchasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_purchase)
        initViews()
    }

    private fun initViews() {
        // Removing the navigation icon leaves the toolbar with no back control, matching the
        // blocked back key.
        toolbar.navigationIcon = null
        tvNextStep.setOnClickListener {
            presenter.start()
        }
    }

    override fun showLoading() {
        progressDialog.show()
    }

    override fun hideLoading() {
        progressDialog.hide()
    }

    /** The age check passed after the purchase: the flow moves on. */
    override fun showAgeVerified() {
        // A missing extra or a null intent both give 1. Target 2 opens the main screen through
        // AppRouter and 3 opens NuxGuideContactsActivity; both then finish. Target 1 only
        // finishes, and any other value leaves this screen open.
        val target = intent?.getIntExtra("purchase_success_target_key", 1) ?: 1
        when (target) {
            2 -> AppRouter.jumpToNewMain(this).apply {
                finish()
            }
            3 -> startActivity(Intent(this, NuxGuideContactsActivity::class.java)).apply {
                finish()
            }
            1 -> finish()
            else -> {
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called after super so the presenter can handle results from activities started for this
        // screen.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed on every press; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
