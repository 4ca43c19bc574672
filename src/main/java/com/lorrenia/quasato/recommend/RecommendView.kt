package com.lorrenia.quasato.recommend

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel

/**
 * Receives family and banner recommendations from RecommendPresenter.
 */
interface RecommendView : Viewer {
    fun showFamilyRecommend(model: ShareRecommendFamilyModel)
    /**
     * Banner list given as a whole; how an empty list is handled is up to the implementer.
     */
    fun showBanners(banners:List<BannerBean>)
}
