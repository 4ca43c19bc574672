package com.lorrenia.quasato.trend.cards.banner

import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter.TrendBannerListener
import com.lorrenia.quasato.view.presenter.BaseItemPresenter
import com.lorrenia.quasato.view.presenter.VisibilityHost

/**
 * Forwards banner events to the listener together with the model's tag and key; does nothing while
 * no model is bound.
 */
class BannerPresenter(viewer: BannerHolder, host: Any?, private var listener: TrendBannerListener?) :
    BaseItemPresenter<BannerModel, BannerHolder>(viewer, host), BannerView.BannerViewListener,
    VisibilityHost.VisibilityListener {
    override fun onBannerClick(model: BannerBean) {
        model()?.apply {
            listener?.onBannerClick(tag, key, model)
        }
    }

    override fun onBannerImpression(model: BannerBean) {
        model()?.apply {
            listener?.onBannerImpression(tag, key, model)
        }
    }

    override fun bind(model: BannerModel) {
        super.bind(model)
        viewer.setBannerListener(this)
        // The bound flag lives on the model, not the holder, so onBannerBound fires once per model
        // even when it is rebound after recycling.
        if(!model.bound) {
            model.bound = true
            model()?.apply {
                listener?.onBannerBound(tag, key)
            }
        }
        (host as? VisibilityHost)?.registerListener(this)
        viewer.bindModel(model)
    }

    override fun unbind() {
        super.unbind()
        viewer.setBannerListener(null)
        viewer.stopAutoPlay()
        (host as? VisibilityHost)?.unregisterListener(this)
    }

    override fun onShown() {
        // Auto play starts only if this item is visible too, not just when the host is shown.
        if (isVisible()) {
            viewer.startAutoPlay()
        }

    }

    override fun onHidden() {
        viewer.stopAutoPlay()

    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Visibility changes are ignored while the item itself is not visible.
        if (isVisible()) {
            if (visible) {
                viewer.startAutoPlay()
            } else {
                viewer.stopAutoPlay()
            }
        }
    }

}
