/*
 * View contract the presenter calls to show the balance and a banner, which may be null.
 */
package com.lorrenia.live.module.gift

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.live.model.response.GiftBannerResponse

interface GiftPanelView : Viewer {

    fun showBalance(balance: Long, amount: Int)

    fun showBanner(banner:GiftBannerResponse.PanelBanner?)
}
