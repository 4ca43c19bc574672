/*
 * VIP intro page that only runs for the songs recharge type and otherwise closes at once. The
 * launch method stores the song in a companion field before opening the deep link, so the page can
 * read it later. Once the base class delivers recharge info through showRechargeInfo2, three
 * shortcut buttons are shown or hidden by the info's inner link flags. The buttons open a song
 * detail page, parties or live.
 */
package com.lorrenia.quasato.pay

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.ktvinterfacelib.model.KtvRoomMarker
import com.lorrenia.quasato.liveinterfacelib.model.LiveStateHolder
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * Vip 介绍页面
 */
class VipRechargeActivity : RechargeActivity() {

    private val mTxtRestore: TextView by bindView(R.id.txt_restore)

    private val mBtnClose: ImageView by bindView(R.id.btn_close)

    private val mTxtGoSing: TextView by bindView(R.id.vip_tab_go_collab)


    private val mTxtGoParty: TextView by bindView(R.id.vip_tab_go_party)

    private val mTxtGoLive: TextView by bindView(R.id.vip_tab_go_live)

    private var rechargeType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_recharge)
        // A missing extra gives null, which falls into the else branch and closes the page.
        rechargeType = intent?.getStringExtra("recharge_type")
        when (rechargeType) {
            // This branch only matches a non-null value equal to songsType, so the non-null
            // assertion holds here.
            VipPayConfig.songsType -> presenter.purchaseProduct(rechargeType!!, "")
            else -> finish()
        }

        mBtnClose.setOnClickListener { finish() }
        mTxtGoSing.setOnClickListener { shareSong() }
        mTxtGoParty.setOnClickListener { openParties() }
        mTxtGoLive.setOnClickListener { openLive() }
    }

    override fun showRechargeInfo2(info: RechargeInfoBean) {
        updateVipButtons(info)
    }

    /**
     * When innerLink is null the buttons keep the visibility set in the layout; otherwise each
     * flag gives VISIBLE when true and GONE when false.
     */
    private fun updateVipButtons(bean: RechargeInfoBean) {
        if (bean.innerLink != null) {
            mTxtGoSing.visibility = if (bean.innerLink?.isJoin!!) View.VISIBLE else View.GONE
            mTxtGoParty.visibility = if (bean.innerLink?.isJoinKtv!!) View.VISIBLE else View.GONE
            mTxtGoLive.visibility = if (bean.innerLink?.isJoinLive!!) View.VISIBLE else View.GONE
        }
    }

    private fun openParties() {
        DeepLinkHandler.openUrl(this, "sm://parties?")
        // The marker is put into CacheManager right after the parties link is opened.
        CacheManager.getInstance().put(KtvRoomMarker())
    }

    private fun openLive() {
        DeepLinkHandler.openUrl(this, "sm://live")
        CacheManager.getInstance().put(LiveStateHolder())
    }

    private fun shareSong() {
        // mediaBean is set only in launch, so the click does nothing if no song was passed.
        // Because the field is static, it holds the song from the most recent launch.
        if (mediaBean != null) {
            val recordId = mediaBean?.songId
            val songId = mediaBean?.songName
            // The song is passed with the from code 9.
            ActivityJumpUtil.openSongDetailFrom(this, songId, recordId, 9)
        }
    }

    override fun getPageName(): String {
        return "vip_recharge"
    }

    override fun isTranslucentStatusBar(): Boolean {
        return true
    }

    companion object {

        /**
         * This field is shared by all instances and outlives each page, carrying the song from
         * launch into the activity.
         */
        private var mediaBean: SMMediaBean? = null

        private const val FROM_VIP_SOURCE = "from_vip"

        private const val enabledFlag = true

        fun launch(context: Context, type: String, recordBean: SMMediaBean) {
            // The song must be stored before the link opens, because the new activity reads it
            // from this field.
            mediaBean = recordBean
            DeepLinkHandler.openUrl(context, SmLinks.builder.vipRechargeType(type))
        }
    }
}
