/*
 * Binds label cards into a horizontal RecyclerView list. One f override inflates
 * item_sing_label_horizontal into a LabelViewHolder, and the other casts the holder and item and
 * hands them to bindItem. bindItem loads the background and icon images with Glide, sets the label
 * text, and sizes the card from the cardWidth value that all instances share. It then sends clicks
 * to the optional listener.
 */
package com.lorrenia.quasato.sing.adapter

import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.artist.LabelSelectAdapter

class HorizontalLabelPresenter(val listener: LabelSelectAdapter.OnLabelSelectListener? = null) : e<RecyclerView.ViewHolder, Any>() {

    companion object {
        // a label card takes 34.4% of the screen width
        val cardWidth: Double = ScreenUtils.getScreenWidth() * 0.344
        private val handler = Handler()
    }

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        // Any other holder or item type makes these casts throw ClassCastException.
        bindItem(holder as LabelViewHolder, item as LabelModel)
    }

    fun bindItem(viewHolder: LabelViewHolder, model: LabelModel) {
        // The background image is cropped to a 10dp corner radius; the icon below is loaded
        // without a transform.
        GlideSdk.getRequestManager(viewHolder.itemView.context)
            .load(model.label.backImage).dontAnimate()
            .transform(RoundedCorners(DimenUtils.dpToPx(10f)))
            .into(viewHolder.getBackgroundImage())
        GlideSdk.getRequestManager(viewHolder.itemView.context)
            .load(model.label.icon).dontAnimate().into(viewHolder.getIconImage())
        viewHolder.getNameText().text = model.label.text
        // A daily_task label also sets the root width to cardWidth and shrinks the card and inner
        // layout by a 2dp border; with cardWidth 371 and 2dp = 6px, the card becomes 365px wide.
        if (model.label.value == "daily_task") {
            val borderWidth = DimenUtils.dpToPx(2f)
            // Below API 21, CardView's corner-overlap padding is turned off and the inner layout
            // is made a further 5dp narrower than the card.
            if (Build.VERSION.SDK_INT < 21) {
                viewHolder.getCardView().preventCornerOverlap = false
                val marginEnd = DimenUtils.dpToPx(5f)
                viewHolder.getRootView().setWidth(cardWidth.toInt())
                viewHolder.getCardView().setWidth(cardWidth.toInt() - borderWidth)
                viewHolder.getLabelLayout().setWidth(cardWidth.toInt() - marginEnd - borderWidth)
            } else {
                viewHolder.getRootView().setWidth(cardWidth.toInt())
                viewHolder.getCardView().setWidth(cardWidth.toInt() - borderWidth)
                viewHolder.getLabelLayout().setWidth(cardWidth.toInt() - borderWidth)
            }
        } else {
            // Other labels never set the root width here, so a recycled holder keeps whatever root
            // width it was inflated with or given by an earlier bind.
            if (Build.VERSION.SDK_INT < 21) {
                viewHolder.getCardView().preventCornerOverlap = false
                val marginEnd = DimenUtils.dpToPx(5f)
                viewHolder.getCardView().setWidth(cardWidth.toInt())
                viewHolder.getLabelLayout().setWidth(cardWidth.toInt() - marginEnd)
            } else {
                viewHolder.getCardView().setWidth(cardWidth.toInt())
                viewHolder.getLabelLayout().setWidth(cardWidth.toInt())
            }
        }
        // The listener is replaced on every bind, so a recycled view reports the label it
        // currently shows; with no listener, clicks do nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.onLabelSelected(model.label)
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): LabelViewHolder {
        return LabelViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_sing_label_horizontal, viewGroup, false))
    }

    /**
     * Looks up each child view once per holder; bindItem reaches them through the getters.
     */
    inner class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: FrameLayout = view.findViewById(R.id.root_view)
        private val cardView: CardView = view.findViewById(R.id.cv_sing_label_layout)
        private val labelLayout: RelativeLayout = view.findViewById(R.id.erl_sing_label_layout)
        private val backgroundImage: ImageView = view.findViewById(R.id.iv_sing_label_background)
        private val iconImage: ImageView = view.findViewById(R.id.iv_sing_label_icon)
        private val nameText: TextView = view.findViewById(R.id.tv_sing_label_name)
        private val cardMarker: ImageView = view.findViewById(R.id.iv_card_marker)

        fun getRootView(): FrameLayout {
            return rootView
        }

        fun getCardView(): CardView {
            return cardView
        }

        fun getLabelLayout(): RelativeLayout {
            return labelLayout
        }

        fun getBackgroundImage(): ImageView {
            return backgroundImage
        }

        fun getIconImage(): ImageView {
            return iconImage
        }

        fun getNameText(): TextView {
            return nameText
        }
    }

    /**
     * Wraps a LabelBean so that equality and hashing come from the label.
     */
    data class LabelModel(var label: LabelBean)

}
