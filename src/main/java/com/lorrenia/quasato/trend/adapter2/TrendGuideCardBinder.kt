/*
 * Builds and binds a guide card item. Creating a holder inflates the layout and attaches the two
 * click listeners once per holder. Each bind then stores the current model as a tag on the invite
 * and close views, so the listeners read whichever model was bound last instead of capturing one.
 * Binding also reports the card through the optional listener and fills the title, message and
 * button text. The button gets a rounded background coloured from the card.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel
import com.lorrenia.quasato.trend.holder.GuideViewHolder

class TrendGuideCardBinder(val listener: OnGuideActionListener? = null) :
    com.quavarex.lego.e<GuideViewHolder, TrendGuideViewModel>() {

    override fun f(parent: ViewGroup): GuideViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_guide, parent, false)
        return GuideViewHolder(view).apply {
            txtInvite.setOnClickListener {
                // A missing or mistyped tag ends the click silently. adapterPosition is read when
                // the click happens, so it reflects the holder's position at that moment.
                val model = (it.getTag(R.id.key_model) as? TrendGuideViewModel) ?: return@setOnClickListener
                listener?.onGuideCardClick(it.context, adapterPosition, model.guideCard?.guideCardType)
            }

            ivClose.setOnClickListener {
                val model = (it.getTag(R.id.key_model) as? TrendGuideViewModel) ?: return@setOnClickListener
                listener?.onGuideButtonClick(model)
            }
        }
    }

    override fun f(holder: GuideViewHolder, model: TrendGuideViewModel) {
        // This runs on every bind, including rebinds of the same item, and before the tags are
        // set.
        listener?.onGuideActionClick(holder.adapterPosition, model.guideCard?.guideCardType)
        holder.txtInvite.setTag(R.id.key_model, model)
        holder.ivClose.setTag(R.id.key_model, model)
        model.guideCard?.let { card ->
            holder.txtTitle.text = card.title
            holder.txtMessage.text = card.desc
            holder.txtInvite.text = card.btnText
            try {
                // btnColor is used without a leading #, for example "FF5500" becomes "#FF5500". A
                // null or malformed value makes parseColor throw, and the catch then applies the
                // base drawable.
                val color = Color.parseColor("#${card.btnColor}")
                // The 5dp radius is converted to pixels, so the rounding looks the same across
                // screen densities.
                val radius = ResourceUtils.dpToPx(5)
                holder.txtInvite.background = GradientDrawable().apply {
                    setColor(color)
                    cornerRadius = radius.toFloat()
                }
            } catch (e: Exception) {
                holder.txtInvite.setBackgroundResource(R.drawable.bg_invite_button_base_color)
            }
        }
    }


    interface OnGuideActionListener {
        fun onGuideCardClick(context: Context, position: Int, type: String?)
        fun onGuideActionClick(position: Int, type: String?)
        fun onGuideButtonClick(model: TrendGuideViewModel)
    }
}
