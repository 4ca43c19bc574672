/*
 * Binds one ranking user row: the avatar with an optional pendant, the tail lights, the nickname
 * color, the score and the rank label, then logs an impression. A tap goes to the supplied click
 * listener or, when there is none, opens the user's profile through the module router; either way
 * a click is logged afterward. The holder stores the bound bean, so its click handler, registered
 * once in init, always uses the current item. Both log events use a page name chosen from the show
 * type.
 */
package com.lorrenia.quasato.online.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.text.buildSizedText
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.bean.PartyRankingUserModel
import com.lorrenia.quasato.online.fragment.rank.PartyHomeRankBaseFragment
import com.lorrenia.quasato.onlinelib.R

class RankUserBinder(
    private val mShowType: String,
    private var context: Context?,
    val listener: PartyHomeRankBaseFragment.RankUserClickListener?
) : ItemViewBinder<PartyRankingList.RankUserBean, RankUserBinder.RankUserHolder>() {

    /**
     * Only "party_tab_rank_topstars" maps to the topstars page; any other show type is logged as
     * gifters.
     */
    private val logPage = if (mShowType == "party_tab_rank_topstars") "ranking:topstars" else "ranking:gifters"

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RankUserHolder {
        return RankUserHolder(inflater.inflate(R.layout.party_rank_item_normal, parent, false))
    }

    override fun onBindViewHolder2(localHolder: RankUserHolder, bean: PartyRankingList.RankUserBean) {
        val userInfo = bean.userInfo
        // Users without verified info are passed -1 as the verified type.
        val verifiedType = userInfo.verifiedInfo?.verifiedType ?: -1
        localHolder.bean = bean
        // With a pendant, the avatar also gets the pendant url, type and small webp resource;
        // without one, only the avatar and verified type are set.
        if (userInfo.portraitPendantInfo != null) {
            val model = userInfo.portraitPendantInfo
            model?.let {
                localHolder.avatarView.setBadgeDataFull(
                    userInfo.avatar,
                    verifiedType,
                    it.url,
                    it.type,
                    it.webpRes?.smallRes
                )
            }
        } else {
            localHolder.avatarView.setBadgeDataFull(
                bean.userInfo.avatar,
                verifiedType
            )
        }
        PartyRankingViews.bindTailLights(bean.userInfo, localHolder.tailLightView, context)

        // The name color model is passed only when the user is noble and the nobility is visible.
        // Otherwise bindNickname falls back to the VIP red or to permission_title_color.
        PartyRankingViews.bindNickname(
            localHolder.nameView,
            userInfo.stageName,
            if (userInfo.isNoble && userInfo.isNobleVisiable) userInfo.userNameColorModel else null,
            userInfo.isVip,
            R.color.permission_title_color
        )

        PartyRankingViews.setStarNumText(localHolder.starNumView, bean, mShowType)

        // Displayed rank is the item position plus two
        val pos = getItemPosition(localHolder) + 2

        // For example, item position 7 gives pos 9, which is formatted into the rank label.
        val posText = ResourceUtils.getFormattedString(R.string.party_rank_pos_prefix, pos)
        // Enlarges the trailing digits of the label: pos 9 enlarges the last character, and pos 12
        // enlarges the last two. This assumes the formatted string ends with the number.
        val start = if (pos >= 10) posText.length - 2 else posText.length - 1
        val end = posText.length
        // The enlarged part uses the text_size_24 dimension, converted to whole pixels.
        localHolder.posView.text = buildSizedText(
            start,
            end,
            posText,
            ResourceUtils.getDimension2(R.dimen.text_size_24).toInt()
        )

        // An impression is logged on every bind, so a row that is rebound while scrolling is
        // logged again.
        logUserShow(userInfo, pos)
    }

    inner class RankUserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val posView: TextView = view.findViewById(R.id.rank_pos)
        val starNumView: TextView = view.findViewById(R.id.star_num_tv)
        val avatarView: BadgeAvatarView = view.findViewById(R.id.icon_iv)
        val nameView: LinearGradientTextView = view.findViewById(R.id.name_tv)
        val tailLightView: TailLightView = view.findViewById(R.id.live_tail_light_view)

        var bean: PartyRankingList.RankUserBean? = null

        init {
            view.setOnClickListener {
                bean?.let {
                    // If the bean has no user info, the tap is ignored: nothing is routed and
                    // nothing is logged.
                    val userInfo = it.userInfo ?: return@setOnClickListener
                    // Displayed rank is the item position plus two
                    val pos = getItemPosition(this) + 2
                    val clickListener = listener
                    // With no listener, the profile is opened by user id through the "app" module
                    // route.
                    if (clickListener == null) {
                        ModuleRouter.open(
                            "app",
                            "/jump2ProfileActivity",
                            context,
                            userInfo.userID,
                            null
                        )
                    } else {
                        clickListener.onRankUserClicked(it, pos)
                    }
                    logUserClick(userInfo, pos)
                }
            }
        }
    }

    private fun logUserShow(model: PartyRankingUserModel, index: Int) {
        val map = HashMap<String, Any>().apply {
            // A missing user id is logged as an empty string, because the map only accepts
            // non-null values.
            put("user_id", model.userID ?: "")
            put("index", index)
        }
        // Impressions and clicks share the page and the "user" element and differ only in the
        // event type.
        EventLogger.getInstance().logShow(logPage, "user", null, map)
    }

    private fun logUserClick(model: PartyRankingUserModel, index: Int) {
        val map = HashMap<String, Any>().apply {
            put("user_id", model.userID ?: "")
            put("index", index)
        }
        EventLogger.getInstance().logClick(logPage, "user", null, map)
    }
}
