/*
 * Connects a banner model to its holder and relays banner events to TrendBannerListener, tagged
 * with the model's tag and key. Auto-scroll starts on attach, or when the VisibilityHost reports
 * the row visible, as long as a model is bound. It stops on detach, hide or clear. bindModel
 * registers with the host passed as argument and clearModel unregisters, so each bind should be
 * matched by a clear.
 */
package com.lorrenia.quasato.trend.cards.banner

import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.view.banner.BannerView
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel
import com.lorrenia.quasato.trend.cards.banner.BannerAdapter.TrendBannerListener
import com.lorrenia.quasato.view.presenter.BaseItemPresenter
import com.lorrenia.quasato.view.presenter.VisibilityHost

class BannerPresenter(viewer: BannerHolder, host: Any?, private var listener: TrendBannerListener?) :
    BaseItemPresenter<BannerModel, BannerHolder>(viewer, host), BannerView.BannerViewListener,
    VisibilityHost.VisibilityListener {
    override fun onBannerClicked(model: BannerBean) {
        this.model?.apply {
            listener?.onBannerClick(tag, key, model)
        }
    }

    override fun onBannerSelected(model: BannerBean) {
        this.model?.apply {
            listener?.onBannerImpression(tag, key, model)
        }
    }

    override fun bindModel(model: BannerModel) {
        super.bindModel(model)
        view().setBannerListener(this)
        // The bound flag lives on the model, so binding the same model to a recycled row does not
        // repeat onBannerBound. If this.model is null, the flag is still set and no event is sent.
        if(!model.bound) {
            model.bound = true
            this.model?.apply {
                listener?.onBannerBound(tag, key)
            }
        }
        (argument as? VisibilityHost)?.addListener(this)
        view().bindModel(model)
    }

    override fun clearModel() {
        super.clearModel()
        view().setBannerListener(null)
        view().stopAutoPlay()
        (argument as? VisibilityHost)?.removeListener(this)
    }

    override fun onAttach() {
        if (hasModel()) {
            view().startAutoPlay()
        }

    }

    override fun onDetach() {
        // Stops without checking hasModel, unlike onAttach.
        view().stopAutoPlay()

    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (hasModel()) {
            if (visible) {
                view().startAutoPlay()
            } else {
                view().stopAutoPlay()
            }
        }
    }

}
