/*
 * Contract a feed host implements to learn when a banner inside a feed card is exposed or clicked.
 */
package com.lorrenia.ktvlib.binder.feed

import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedBannerBean

interface BannerCallback {
    fun onBannerExposed(bannerBean: PartyFeedBannerBean, banner: BannerBean)
    fun onBannerClicked(bannerBean: PartyFeedBannerBean, banner: BannerBean)
}
