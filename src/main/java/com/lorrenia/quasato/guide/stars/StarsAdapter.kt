/*
 * Shows guide star items as RecyclerView rows. The two f overrides hand row creation to
 * createViewHolder, which inflates item_guide_video_stars, and binding to bindStar. bindStar picks
 * a cover image or an avatar, dims disabled items, shows a formatted sing count with a solo or
 * collab icon, and reports clicks with the item's stored position. GuideFeedState is the mutable
 * data for each row, and StarViewHolder looks up the row's views by id.
 */
package com.lorrenia.quasato.guide.stars

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.NumberFormatUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

/**
 * The listener is optional; with null, row clicks do nothing.
 */
class StarsAdapter(private val listener: StarClickListener? = null) : e<RecyclerView.ViewHolder, StarsAdapter.GuideFeedState>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)
    override fun f(holder: RecyclerView.ViewHolder, item: GuideFeedState) {
        bindStar(holder as StarViewHolder, item as GuideFeedState)

    }

    /**
     * Receives GuideFeedState.position, not the adapter position.
     */
    interface StarClickListener {
        fun onStarClick(pos: Int)
    }

    fun createViewHolder(parent: ViewGroup): StarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_video_stars, parent, false)
        return StarViewHolder(view)
    }

    fun bindStar(holder: StarViewHolder, model: GuideFeedState) {
        // Disabled rows are drawn at 60% opacity.
        holder.itemView.alpha = if (model.enabled) 1.0f else 0.6f


        // A non-empty coverUrl wins over avatarUrl. Both branches set all four visibilities, so a
        // recycled row that showed the other layout is reset.
        if (!model.coverUrl.isNullOrEmpty()) {
            GlideSdk.with(holder.ivStarHead).load(model.coverUrl).into(holder.ivStarHead)
            holder.userHead.visibility = View.GONE
            holder.ivStarHead.visibility = View.VISIBLE
            holder.ivHeadBack.visibility = if (model.enabled) View.VISIBLE else View.GONE
            holder.vSpacialHeader.visibility = View.VISIBLE

        } else {
            holder.userHead.loadAvatar(model.avatarUrl)
            if (model.enabled) {
                holder.userHead.setDecoration(ResourceUtils.getDrawable2(R.drawable.guide_video_avatar_decoration))
            } else {
                holder.userHead.setDecoration(ResourceUtils.getDrawable2(R.drawable.guide_video_avatar_decoration_none))
            }

            holder.userHead.setDecoration(if (model.enabled) ResourceUtils.getDrawable2(R.drawable.guide_video_avatar_decoration) else null)

            holder.userHead.visibility = View.VISIBLE
            holder.ivStarHead.visibility = View.GONE
            holder.userHead
            holder.ivHeadBack.visibility = if (model.enabled) View.VISIBLE else View.GONE

            holder.vSpacialHeader.visibility = View.GONE
        }


        // A count of zero or less hides the label. A null solo picks the collab icon, because only
        // true selects solo.
        if (model.singCount > 0) {
            val drawable = ResourceUtils.getDrawable2(if (model.solo == true) R.drawable.icon_guide_solo else R.drawable.icon_guide_collab)
            holder.tvSingCount.visibility = View.VISIBLE
            // Falls back to empty text if the formatter returns null.
            holder.tvSingCount.text = NumberFormatUtils.formatCount(model.singCount) ?: ""
            // The icon goes on the start side, so it follows right-to-left layouts.
            holder.tvSingCount.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        } else {
            holder.tvSingCount.visibility = View.GONE
        }

        // The listener is replaced on every bind, so a recycled row reports the current model's
        // position.
        holder.itemView.setOnClickListener { listener?.onStarClick(model.position) }
    }

    /**
     * Each view is resolved by id through the bindView property delegate.
     */
    class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivStarHead: ImageView by bindView(R.id.iv_star_head)
        val userHead: AvatarView by bindView(R.id.iv_user_head)
        val ivHeadBack: View by bindView(R.id.item_card_avatar)
        val tvSingCount: TextView by bindView(R.id.tv_sing_type)
        val vSpacialHeader: View by bindView(R.id.lyt_header_spe)

    }

    class GuideFeedState {
        @JvmField var position = 0
        /**
         * Nullable; only true selects the solo icon.
         */
        @JvmField var solo: Boolean? = false
        @JvmField var coverUrl: String? = null
        @JvmField var avatarUrl: String? = null
        @JvmField var singCount: Int = 0
        @JvmField var enabled = false
        /**
         * The default key is this instance's hashCode written as a decimal string.
         */
        @JvmField var key: String = hashCode().toString()
    }

}
