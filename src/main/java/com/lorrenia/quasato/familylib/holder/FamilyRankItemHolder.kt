/*
 * Binds one family ranking row: the user's avatar with badge and optional pendant frame, tail
 * light and name, then the score and a rank label whose number part gets its own text size. bind
 * is the entry point; it passes the item's user to bindAvatar and the item to bindRank, and both
 * write into the holder passed in. Views come from ViewFinder property delegates keyed by resource
 * ID.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.text.buildSizedText
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyRankAdapter
import com.lorrenia.quasato.familylib.binding.UserModelBinder
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.user.model.UserModel

class FamilyRankItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rankIndexText: TextView by ViewFinder.findView(this, R.id.rank_pos)
    val starNumTv: TextView by ViewFinder.findView(this, R.id.star_num_tv)
    val startIv: ImageView by ViewFinder.findView(this, R.id.star_iv)
    private val iconIv: BadgeAvatarView by ViewFinder.findView(this, R.id.icon_iv)
    private val nameTv: LinearGradientTextView by ViewFinder.findView(this, R.id.name_tv)
    private val tailLightView: TailLightView by ViewFinder.findView(this, R.id.live_tail_light_view)

    /**
     * Does nothing when holder or item is null; when the item has no user, neither avatar nor rank
     * and score are written.
     */
    fun bind(holder: FamilyRankItemHolder?, item: FamilyRankAdapter.RankModel2?) {
        if (item != null && holder != null) {
            item.user?.let {
                bindAvatar(it, holder)
                bindRank(holder, item)
            }
        }
    }


    private fun bindAvatar(it: UserModel, holder: FamilyRankItemHolder) {
        // Falls back to -1 when verifiedInfo or its verifiedType is null, so the avatar view
        // always receives an Int badge type.
        val verifiedType = it.verifiedInfo?.verifiedType.takeIf { e -> it.verifiedInfo != null && e != null } ?: -1
        // With a pendant the avatar also gets the frame URL, pendant type and small webp resource;
        // without one only the avatar and badge type are set.
        it.portraitPendantInfo?.let { portraitPendantInfo ->
            holder.iconIv.setBadgeDataFull(it.avatar, verifiedType, portraitPendantInfo.url, portraitPendantInfo.type, portraitPendantInfo.webpRes?.smallRes)
        } ?: holder.iconIv.setBadgeDataFull(it.avatar, verifiedType)
        UserModelBinder.bindUserModel(holder.tailLightView, it)
        UserModelBinder.bindUserModel(holder.nameTv, it, R.color.permission_title_color)
    }

    private fun bindRank(holder: FamilyRankItemHolder, item: FamilyRankAdapter.RankModel2) {
        holder.starNumTv.text = item.rankScore
        // A missing rank becomes -1, which is then formatted and searched for like any other rank.
        val realRank = item.rank ?: -1
        val rankText = ResourceUtils.getFormattedString(R.string.family_home_detail_rank_exact, realRank)
        // Locates the rank digits inside the localized sentence so that range can be sized
        // separately; indexOf gives -1 if they do not appear.
        val indexOfRank = rankText.indexOf(realRank.toString())
        // The sized range is one character from the rank digits in simplified Chinese, otherwise
        // from the digits to the end: if the text were "Rank 7", index 5 and the range 5 to 6.
        holder.rankIndexText.text = buildSizedText(indexOfRank, if (DeviceUtils3.isChineseSimplified()) indexOfRank + 1 else rankText.length, rankText, ResourceUtils.getDimension2(R.dimen.text_size_24).toInt())
    }
}
