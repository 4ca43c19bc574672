/*
 * Binds a label card. It loads the icon with Glide, fills title, info and avatars, starts the
 * background animation and posts a card event on every bind. Both the sing button and the whole
 * row open actionUrl and log a "card" event. The animation follows attach, detach and
 * VisibilityHost changes, but only shows while a model is bound.
 */
package com.lorrenia.quasato.trend.cards.label

import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.view.presenter.BaseItemPresenter
import com.lorrenia.quasato.view.presenter.VisibilityHost

class LabelPresenter<M : LabelModel>(viewer : LabelViewHolder, host : Any?)
    : BaseItemPresenter<M, LabelViewHolder>(viewer, host), VisibilityHost.VisibilityListener{
    override fun bindModel(model: M) {
        super.bindModel(model)
        (argument as? VisibilityHost)?.addListener(this)
        GlideSdk.getRequestManager(getContext())
                .load(model.iconUrl)
                .into(view().ivIcon)
        view().title.text = model.title
        view().info.text = model.infoText
        view().avatarViewGroup.setAvatarUrls(model.userIcons)
        view().animationBackground.onShown()
        view().singBtn.setOnClickListener { openAction(model) }
        view().itemView.setOnClickListener { openAction(model) }
        // Runs on each bindModel call, so a recycled row that is bound again posts again.
        TrendEventLogger.postCardEvent(model)
    }

    private fun openAction(model: M) {
        DeepLinkHandler.openUrl(getContext(), model.actionUrl)
        TrendEventLogger.logCardEvent(model, "card")
    }

    override fun clearModel() {
        // Hiding and unregistering come before super.clearModel, so they run before the base class
        // clears anything.
        view().animationBackground.onHidden()
        (argument as? VisibilityHost)?.removeListener(this)
        super.clearModel()
    }

    override fun onAttach() {
        if (hasModel()){
            view().animationBackground.onShown()
        }
    }

    override fun onDetach() {
        view().animationBackground.onHidden()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (!hasModel()) {
            return
        }
        if (visible) {
            view().animationBackground.onShown()
        } else {
            view().animationBackground.onHidden()
        }
    }


}
