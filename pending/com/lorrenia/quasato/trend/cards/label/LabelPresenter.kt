package com.lorrenia.quasato.trend.cards.label

import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.view.presenter.BaseItemPresenter
import com.lorrenia.quasato.view.presenter.VisibilityHost

class LabelPresenter<M : LabelModel>(viewer : LabelViewHolder, host : Any?)
    : BaseItemPresenter<M, LabelViewHolder>(viewer, host), VisibilityHost.VisibilityListener{
    override fun bind(model: M) {
        super.bind(model)
        (host as? VisibilityHost)?.registerListener(this)
        GlideSdk.getRequestManager(context)
                .load(model.iconUrl)
                .into(viewer.ivIcon)
        viewer.title.text = model.title
        viewer.info.text = model.infoText
        viewer.avatarViewGroup.setAvatarUrls(model.userIcons)
        // The animation is started on every bind regardless of visibility; later visibility
        // callbacks then start or stop it.
        viewer.animationBackground.onShown()
        viewer.singBtn.setOnClickListener { openAction(model) }
        viewer.itemView.setOnClickListener { openAction(model) }
        // Posted on every bind, so a recycled card posts again each time it is shown.
        TrendEventLogger.postCardEvent(model)
    }

    private fun openAction(model: M) {
        DeepLinkHandler.openUrl(context, model.actionUrl)
        TrendEventLogger.logCardEvent(model, "card")
    }

    /**
     * The animation is stopped and the listener is unregistered before super.unbind, while the
     * presenter still holds its viewer and host.
     */
    override fun unbind() {
        viewer.animationBackground.onHidden()
        (host as? VisibilityHost)?.unregisterListener(this)
        super.unbind()
    }

    override fun onShown() {
        if (isVisible()){
            viewer.animationBackground.onShown()
        }
    }

    override fun onHidden() {
        viewer.animationBackground.onHidden()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Host visibility changes are ignored while this item is not visible.
        if (!isVisible()) {
            return
        }
        if (visible) {
            viewer.animationBackground.onShown()
        } else {
            viewer.animationBackground.onHidden()
        }
    }


}
