/*
 * Runs the recharge screen for a purchase made through an invite. Each launching or new intent
 * must carry an inviter id, otherwise the screen closes. With an id it asks the presenter to start
 * an "invite" purchase, passing along the auto-recharge flag. When the presenter calls
 * showRechargeInfo, the inviter card is filled and the info kept. If auto-recharge was requested,
 * the first product's SKU is bought once.
 */
package com.lorrenia.quasato.pay

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.web.WebPage

class InviteRechargeActivity : RechargeActivity() {

    private val mAvatar: AvatarView by ViewFinder.bindView(this, R.id.avatar)
    private val mUserDescription: TextView by ViewFinder.bindView(this, R.id.user_description)
    private val mAboutVipText: TextView by ViewFinder.bindView(this, R.id.txt_about_vip)
    private val mCardTitle: TextView by ViewFinder.bindView(this, R.id.card_title)
    private val mName: TextView by ViewFinder.bindView(this, R.id.user_name)
    private val mBtnClose: ImageView by ViewFinder.bindView(this, R.id.btn_close)

    private var rechargeInfo: RechargeInfoBean? = null

    /**
     * Set from the intent on each arrival and cleared after one automatic purchase.
     */
    private var autoRecharge = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_recharge)
        handleIntent(intent)
        setupListeners()
    }

    private fun setupListeners() {
        mAvatar.setBorder(R.color.white, 3f)
        mAboutVipText.text = ResourceUtils.getFormattedString(R.string.about_vip, resources.getString(R.string.app_name))
        mAboutVipText.paintFlags = mAboutVipText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mAboutVipText.setOnClickListener {
            val aboutLink = rechargeInfo?.aboutLink
            // Only a non-empty link is logged and opened, so the tap does nothing until recharge
            // info with a link has arrived.
            if(aboutLink?.isNotEmpty() == true){
                EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPageName(), "click", "vip_about", StateManager.getInstance().getSourceName(), presenter.buildTrackParams())
                WebPage.start(this@InviteRechargeActivity, rechargeInfo!!.aboutLink)
            }
        }
        mBtnClose.setOnClickListener {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // Runs straight away with the rechargeInfo from an earlier showRechargeInfo. If no info
        // has arrived yet, showRechargeInfo makes the attempt later.
        autoPurchaseInvite()
    }

    /**
     * 解析intent
     */
    private fun handleIntent(intent: Intent?) {
        val inviteUserId = intent?.getStringExtra("vip_invite_user_id")
        // Only the exact string "true" turns this on; a missing extra or any other value means
        // false.
        autoRecharge = intent?.getStringExtra("recharge_auto")?.run {
            this == "true"
        } ?: false
        // With no inviter id the screen finishes, and no purchase is requested.
        if (inviteUserId.isNullOrEmpty()) {
            finish()
            return
        }
        presenter.purchaseProductWithFlag("invite", inviteUserId, autoRecharge)
    }

    private fun autoPurchaseInvite() {
        if (autoRecharge) {
            if (!CollectionUtils.isNullOrEmpty(rechargeInfo?.productList)) {
                // Buys the first listed product; an empty or null list skips the purchase and
                // keeps the flag set.
                val sku = rechargeInfo!!.productList!![0].sku
                presenter.purchaseSku(sku)
                // Cleared so that later showRechargeInfo calls don't buy again.
                autoRecharge = false
            }
        }
    }

    override fun showRechargeInfo(info: RechargeInfoBean) {
        // Without invite data the card keeps its previous content, but the info is still stored
        // below.
        info.invite?.let {
            mAvatar.loadAvatar(it.inviteFromImg)
            mUserDescription.text = it.title
            mCardTitle.text = it.cardTitle
            mName.text = it.stageName
        }
        rechargeInfo = info
        // Stored first so that the auto purchase reads the new product list.
        autoPurchaseInvite()
    }

    fun isCloseOnBack(): Boolean = true

    override fun getPageName(): String = "invite_recharge"

}
