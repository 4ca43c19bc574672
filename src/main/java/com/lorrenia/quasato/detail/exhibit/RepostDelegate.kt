/*
 * Adapter delegate that renders one repost row in a detail list. The two f overrides forward to
 * createViewHolder, which inflates the row layout, and to bindModel. bindModel fills the avatar,
 * name styling, time or resend tip, and hashtag text from a Model, and sets click handlers. Clicks
 * are reported through the optional RepostListener with the row's userId or the whole Model.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter

class RepostDelegate : e<RecyclerView.ViewHolder, RepostDelegate.Model>() {

    var listener: RepostListener? = null

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent must not be null, because the !! throws a NullPointerException otherwise.
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Model) {
        // The holder is cast to RepostViewHolder, so a holder of any other type throws a
        // ClassCastException.
        bindModel(holder as RepostViewHolder, item as Model)
    }

    fun createViewHolder(parent: ViewGroup): RepostViewHolder {
        return RepostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_detail_fettle_repost, parent, false))
    }

    fun bindModel(holder: RepostViewHolder, item: Model) {
        // With no portraitPendantInfo, both the pendant URL and the pendant type passed are null.
        holder.avatar.setBadgeDataFull(item.avatarUrl, item.verifiedType, item.portraitPendantInfo?.url, item.portraitPendantInfo?.type)
        holder.userName.setName(item.userName)
        holder.userName.setLevel(item.userLevel)
        holder.userName.setVipLevel(item.vipLevel)
        with(holder.userName) {
            // Noble name styling applies only when both flags are true. It is cleared when they
            // are false.
            if (item.isNoble && item.isNobleVisitable) {
                with(holder.userName) {
                    setNobleUserImg(item.nobleImage)
                    setNameColors(item.baseColor, item.lightColor)
                    setColorAnimationStart(true)
                }
            } else {
                // Resetting every noble setting matters because holders are reused, and a row
                // bound earlier to a noble user would otherwise keep its image, colors and
                // animation.
                setNobleUserImg(null)
                setNameColors(null, null)
                setColorAnimationStart(false)
            }
            // This is applied after the noble branch: VIP rows get the common base color and all
            // other rows get the primary title color.
            setTextColor(if (item.isVip) ResourceUtils.getColor2(R.color.common_base_color) else ResourceUtils.getColor2(R.color.text_title_color_primary))
        }
        // Both visibilities are set in each branch so a reused holder shows exactly one of the
        // time row or the resend tip. The time text is refreshed only when the time row is shown.
        if (item.isNeedResend) {
            holder.timeLl.visibility = View.GONE
            holder.resendTip.visibility = View.VISIBLE
        } else {
            holder.timeLl.visibility = View.VISIBLE
            holder.resendTip.visibility = View.GONE
            holder.time.text = TextFormatter.formatDate(item.time)
        }
        HashTagHelper.displayTagText(item.contentStr, holder.content)

        // The handlers are re-created on each bind to capture this row's item. listener is read at
        // click time, so it may be set after binding, and userId may be null.
        holder.avatar.setOnClickListener { listener?.onAvatarClick(item.userId) }
        holder.userName.setOnClickListener { listener?.onNameClick(item.userId) }
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }

    interface RepostListener {
        fun onNameClick(userId : String?)
        fun onItemClick(model: Model)
        fun onAvatarClick(userId : String?)
    }

    /**
     * Mutable row data with JvmField fields and a default for every property, so it can be built
     * empty and filled field by field. Because it is a data class, equality compares all
     * properties.
     */
    data class Model(
            @JvmField var id: String? = null,
            @JvmField var userId: String? = null,
            @JvmField var avatarUrl: String? = null,
            @JvmField var userName: String? = null,
            @JvmField var contentStr: String? = null,
            @JvmField var time: Long = 0,
            @JvmField var userLevel: Int = 0,
            @JvmField var vipLevel: Int = 0,
            @JvmField var verifiedType: Int? = null,
            @JvmField var isVip: Boolean = false,
            @JvmField var isNoble: Boolean = false,
            @JvmField var isNobleVisitable: Boolean = false,
            @JvmField var isNeedResend: Boolean = false,
            @JvmField var nobleImage: String? = null,
            @JvmField var baseColor: String? = null,
            @JvmField var lightColor : String? = null,
            @JvmField var verifiedInfo: VerifiedInfoModel? = null,
            @JvmField var portraitPendantInfo: PortraitPendantInfo? = null
    )

    class RepostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is a property delegated to bindView with its id in item_detail_fettle_repost.
         */
        val avatar: BadgeAvatarView by bindView(R.id.item_avatar)

        val userName: UserNameView by bindView(R.id.item_name)

        val content: ReadMoreTextView by bindView(R.id.item_content)

        val time: TextView by bindView(R.id.tv_time)

        val timeLl: RelativeLayout by bindView(R.id.rl_time)

        val resendTip: TextView by bindView(R.id.tv_resend_tip)
    }
}
