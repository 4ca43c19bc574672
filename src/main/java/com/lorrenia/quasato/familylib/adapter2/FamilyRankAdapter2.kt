/*
 * Binds family ranking entries to list rows that show a cover, a level icon, a name with its
 * label, the member count, experience and the rank, and it reports impression and click events.
 * FamilyRankItem is built from a FamilyInfoBean, RankViewHolder holds the row's views, and the
 * binding override copies item fields into those views. A click logs first and then passes the
 * family id to OnFamilyClickListener. Impressions depend on a mutable flag kept on the item
 * itself, so an item instance that is bound again is not reported again.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.element.FamilyExperienceElement
import com.lorrenia.quasato.user.view.UserNameView

class FamilyRankAdapter2(
    private val logParams: LogRecordSource,
    private val interaction: OnFamilyClickListener
) : e<FamilyRankAdapter2.RankViewHolder, FamilyRankAdapter2.FamilyRankItem>() {

    override fun f(parent: ViewGroup): RankViewHolder {
        // The row is inflated with attachToRoot false because the list attaches it later.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_square_rank, parent, false)
        return RankViewHolder(view)
    }

    override fun f(holder: RankViewHolder, model: FamilyRankItem) {
        // The crop and 4dp rounded corners are shared by the cover and the gray request, so the
        // placeholder has the same shape as the loaded image.
        val transforms = arrayOf<BitmapTransformation>(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            com.bumptech.glide.load.resource.bitmap.RoundedCorners(DimenUtils.dpToPx(4f))
        )
        // gray request shown around the cover request
        val grayRequest: GlideRequest<Drawable> = GlideSdk.with(holder.imgCover)
            .load(R.color.gray5)
            .transforms(*transforms)
        GlideSdk.with(holder.imgCover)
            .load(model.coverUrl)
            .placeholder(R.color.gray5)
            .error(grayRequest)
            .thumbnail(grayRequest)
            .transforms(*transforms)
            .into(holder.imgCover)
        GlideSdk.with(holder.imgLevel).load(model.levelIcon).into(holder.imgLevel)
        holder.txtTitle.setName(model.name)
        // A null label passes null for the type, the icon and the deeplink.
        holder.txtTitle.setFamilyTopic(model.familyLabel?.type, model.familyLabel?.icon, model.familyLabel?.deeplink)
        holder.txtMember.text = ResourceUtils.getFormattedString(
            R.string.family_members_count,
            model.memberCount,
            model.maxCount
        )
        // The text shows the sum of both experience pools, for example free 120 plus paid 80 gives
        // 200. The bar below gets each limit and value separately.
        val exp = model.freeExpValue + model.paidExpValue
        holder.txtExp.text = ResourceUtils.getFormattedString(R.string.family_square_rank_exp, exp)
        holder.eleExp.setExperience(model.paidExpLimit, model.paidExpValue, model.freeExpLimit, model.freeExpValue)
        holder.txtRank.text = model.rank.toString()
        // Each bind replaces the previous listener, so a recycled row reports the family id of the
        // model it shows now.
        holder.itemView.setOnClickListener {
            logClick(model.familyId)
            interaction.onFamilyClick(model.familyId)
        }
        // each item's impression is logged only once
        if (!model.impressionLogged) {
            // The flag is set before logging, so later binds of the same instance skip the report.
            model.impressionLogged = true
            logImpression(model.familyId)
        }
    }

    /**
     * The page and source come from logParams, and the family id, which may be null, is sent as
     * extra data.
     */
    private fun logImpression(familyId: String?) {
        val extra = mapOf("family_id" to familyId)
        EventLogger.getInstance().reportImpression(logParams.page, null, logParams.source, extra)
    }

    private fun logClick(familyId: String?) {
        val extra = mapOf("family_id" to familyId)
        EventLogger.getInstance().reportClick(logParams.page, null, logParams.source, extra)
    }

    class FamilyRankItem(
        @JvmField val familyId: String?,
        @JvmField val coverUrl: String?,
        @JvmField val levelIcon: String?,
        @JvmField val name: String?,
        @JvmField val memberCount: Int,
        @JvmField val maxCount: Int,
        @JvmField val rank: Int?,
        @JvmField var freeExpLimit: Int,
        @JvmField var freeExpValue: Int,
        @JvmField var paidExpLimit: Int,
        @JvmField var paidExpValue: Int,
        @JvmField var familyLabel: FamilyInfoBean.FamilyLabel?,
        @JvmField var impressionLogged: Boolean = false
    ) {
        /**
         * A missing level gives a null levelIcon, and impressionLogged takes its default of false.
         */
        constructor(familyInfo: FamilyInfoBean) : this(
            familyId = familyInfo.id,
            coverUrl = familyInfo.coverUrl,
            levelIcon = familyInfo.level?.icon,
            name = familyInfo.name,
            memberCount = familyInfo.totalCount,
            maxCount = familyInfo.maxCount,
            rank = familyInfo.rank,
            freeExpLimit = familyInfo.freeExpLimit,
            freeExpValue = familyInfo.freeExpValue,
            paidExpLimit = familyInfo.paidExpLimit,
            paidExpValue = familyInfo.paidExpValue,
            familyLabel = familyInfo.familyLabel
        )
    }

    /**
     * Views are found by id through bindView delegates.
     */
    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)

        val imgLevel: ImageView by bindView(R.id.img_level)

        val txtTitle: UserNameView by bindView(R.id.txt_title)

        val txtMember: TextView by bindView(R.id.txt_member)

        val txtExp: TextView by bindView(R.id.txt_exp)

        val eleExp: FamilyExperienceElement by bindView(R.id.ele_exp)

        val txtRank: TextView by bindView(R.id.txt_rank)
    }

    interface OnFamilyClickListener {

        fun onFamilyClick(familyId: String?)
    }
}
