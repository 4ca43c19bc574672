/*
 * Binds a recommendation card that shows a title, an icon and one promoted connect entry with a
 * cover, text and a button. Binding fills the views from the model's nullable connect and attaches
 * a click listener that holds this model and holder. onItemVisible reports exposure at most once
 * per model instance, because the model's exposed flag blocks later calls.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendConnect
import com.lorrenia.quasato.trend.exposure.TrendConnectManager

class TrendConnectBinder : VisibleItemComponent<TrendConnectBinder.TrendConnectHolder, TrendConnectBinder.TrendConnectModel>() {

    override fun f(viewGroup: ViewGroup): TrendConnectHolder {
        return TrendConnectHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_trend_connect, viewGroup, false)
        )
    }

    override fun f(holder: TrendConnectHolder, model: TrendConnectModel) {
        holder.run {
            tvRecommendTitle.text = model.title
            tvConnectTitle.text = model.connect?.title
            tvConnectDesc.text = model.connect?.desc
            tvConnect.text = model.connect?.buttonTitle
            // In an RTL layout the mirrored cover is used, otherwise the normal one. A null
            // connect or a null field yields "", so in RTL a missing coverMirror loads "" even if
            // cover is set.
            var coverUrl = if (ResourceUtils.isLayoutRtl()) model.connect?.coverMirror ?: "" else model.connect?.cover ?: ""
            GlideSdk.getRequestManager(itemView.context).asDrawable().load(coverUrl).into(ivConnectContentBg)
            GlideSdk.getRequestManager(itemView.context).load(model.connect?.icon).dontAnimate().into(ivRecommendIcon)
            // A new listener is attached on every bind and replaces the old one, so taps on a
            // recycled holder act on the model it currently shows.
            vConnectContent.setOnClickListener(TrendConnectClickListener(model, holder))
        }
    }

    override fun onItemVisible(holder: TrendConnectHolder, model: TrendConnectModel) {
        // The flag lives on the model, not the holder, so a newly created model for the same
        // connect reports again.
        if (model.exposed) return
        model.exposed = true
        TrendConnectManager.markConnectShown(model.connect)
        TrendEventLogger.postCardEvent(model, mapOf(
            "type" to (model.connect?.type ?: "")
        ))
    }


    class TrendConnectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvRecommendTitle: TextView by bindView(R.id.txt_trend_recommend_title)

        val ivRecommendIcon: ImageView by bindView(R.id.iv_avatar)

        val tvConnectTitle: TextView by bindView(R.id.connect_title)

        val tvConnectDesc: TextView by bindView(R.id.connect_desc)

        val tvConnect: TextView by bindView(R.id.connect_btn)

        val vConnectContent: View by bindView(R.id.connect_content)

        val ivConnectContentBg: ImageView by bindView(R.id.connect_content_bg)

    }

    class TrendConnectModel {
        /**
         * Defaults to this instance's hash code as text, because the class does not override
         * hashCode.
         */
        @JvmField
        var id: String = hashCode().toString()
        @JvmField
        var extra: String = ""
        @JvmField
        var title: String = ""
        /**
         * Read and set only by onItemVisible; it stays true for the life of this instance.
         */
        @JvmField
        var exposed: Boolean = false
        @JvmField
        var connect: TrendConnect? = null
    }
}
