/*
 * Wraps the banner row views. init moves the pager indicator into the row and wires the contests
 * action. The public methods hand banners, the listener and auto-scroll start and stop to the
 * BannerView, and BannerPresenter drives them.
 */
package com.lorrenia.quasato.trend.cards.banner

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel
import com.lorrenia.quasato.view.presenter.ItemHolder

class BannerHolder(override val itemView: View) : ItemHolder {
    private val banner: BannerView
    private val bannerParent: LinearLayout

    init {
        banner = itemView.findViewById(R.id.bnr_contest)
        bannerParent = itemView.findViewById(R.id.ll_banner_parent)
        // 将BannerView里面的Indicator拿出来加到自己的View中
        (banner.mIndicator.parent as ViewGroup).removeView(banner.mIndicator)
        bannerParent.addView(banner.mIndicator)
        // The two drawables style the current and the other indicator dots, and the moved
        // indicator gets 10 dp of top padding.
        banner.mIndicator.mCurrentCircle = R.drawable.shape_viewpaper_black_point2
        banner.mIndicator.mOtherCircle = R.drawable.shape_viewpaper_black_point1
        banner.mIndicator.setPadding(0, ResourceUtils.dpToPx(10), 0, 0)

        // Tapping this action always opens the contests deep link, whatever model is bound.
        itemView.findViewById<View>(R.id.txt_trend_recommend_action).setOnClickListener { view -> DeepLinkHandler.openUrl(view.getContext(), SmLinks.contests())}
    }


    fun bindModel(bannerModel: BannerModel) {
        banner.banner = bannerModel.banners
    }

    fun startAutoPlay() {
        banner.resumeAutoScroll()
    }

    fun stopAutoPlay() {
        banner.stopAutoScroll()
    }

    fun setBannerListener(listener: BannerView.BannerViewListener?) {
        banner.listener = listener
    }


}
