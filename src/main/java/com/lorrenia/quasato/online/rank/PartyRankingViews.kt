/*
 * Stateless helpers that fill the views of a ranking row: the tail light badges, the nickname with
 * optional gradient animation, and the score text. Row binders call them during binding, passing
 * the user model and the holder's views. Nothing is kept between calls, and bindNickname sets
 * hasColorAnimation on every path, so a recycled view never keeps a previous row's animation.
 */
package com.lorrenia.quasato.online.rank

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.view.taillight.TailLightManager
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.general.view.taillight.ViewCreatedListener
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.bean.PartyRankingUserModel
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.model.UserNameColorModel

object PartyRankingViews {
    @JvmStatic
    fun bindTailLights(userModel: PartyRankingUserModel, tailLightView: TailLightView, context: Context?) {
        // The result must be mutable, because the role lights are appended to it below.
        val tailLights = TailLightManager.getFilteredTailLights(userModel, -5)
        val roleTailList = TailLightHelper.roleLightsFromIdsWithMode(userModel.roles, true)
        // Role lights come after the filtered lights in the list handed to the view.
        tailLights.addAll(roleTailList)
        // Only the light of type -1 gets a click action. The action is attached through the
        // callback once that light's view is created, and it opens the broadcaster level deep link
        // when the network is available.
        val levelLight = TailLightManager.findTailLightByType(tailLights, -1)
        if (levelLight != null) {
            levelLight.callback = object : ViewCreatedListener {
                override fun onViewCreated(view: View) {
                    view.setOnClickListener {
                        DeepLinkHandler.openUrlIfNetworkAvailable(context, "sm://broadcasterlevel")
                    }
                }
            }
        }
        tailLightView.setTailLights(tailLights)
    }

    @JvmStatic
    fun bindNickname(
        view: LinearGradientTextView?,
        nickname: String?,
        userNameColorModel: UserNameColorModel?,
        isVip: Boolean,
        defaultColor: Int
    ) {
        if (view == null) {
            return
        }
        // A null nickname shows as empty text, not as "null".
        view.text = nickname ?: ""

        // Both colors must be non-empty and parseable, otherwise plain coloring is used.
        val baseColor = parseColorOrNull(userNameColorModel?.baseColor)
        val lightColor = parseColorOrNull(userNameColorModel?.lightColor)
        if (baseColor != null && lightColor != null) {
            view.baseColor = baseColor
            view.lightColor = lightColor
            view.hasColorAnimation = true
        } else {
            view.hasColorAnimation = false
            // The fallback colors are resource ids resolved through getColor2, so defaultColor
            // must be a color resource id, not a color value.
            if (isVip) {
                view.setTextColor(ResourceUtils.getColor2(R.color.record_msg_edit_red))
            } else {
                view.setTextColor(ResourceUtils.getColor2(defaultColor))
            }
        }
    }

    private fun parseColorOrNull(color: String?): Int? {
        if (color.isNullOrEmpty()) return null
        return try {
            // Accepts forms such as "#RRGGBB" or "#AARRGGBB": "#FF0000" yields red, while an
            // unknown string throws and is turned into null.
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun setStarNumText(starNumTv: TextView, bean: PartyRankingList.RankUserBean, showType: String) {
        // showType is not used; the score text is rankScore exactly as received.
        val starNum = bean.rankScore
        starNumTv.text = starNum
    }

}
