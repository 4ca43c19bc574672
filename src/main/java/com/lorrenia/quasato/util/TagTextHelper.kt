/*
 * Rebuilds a MultiTagTextView's tag list from flags. It clears the old tags, then appends them in
 * a fixed order: the VIP icon or price badge, the score badge, the limited-free badge, the HD icon
 * and the correct-audio icon. It calls refreshTags once at the end. Every tag is wrap-content
 * except the HD icon, which has a fixed size of 22 × 14 dp.
 */
package com.lorrenia.quasato.util

import android.view.ViewGroup
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.common.view.tag.TagConfig
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.drawable.BadgeTextDrawable
import com.lorrenia.quasato.sing.drawable.RoundTextDrawable

object TagTextHelper {

    /**
     * isCorrectAudio is the only parameter without a default, so every caller must pass it.
     */
    fun applyTags(
        view: MultiTagTextView,
        isVip: Boolean = false,
        price: Int = 0,
        isHd: Boolean = false,
        showScore: Boolean = false,
        isCorrectAudio: Boolean,
        isLimitFree: Boolean = false
    ) {
        // Clearing first means repeated calls on the same view replace the tags instead of adding
        // more.
        view.clearTags()
        // VIP and price are exclusive. For example, isVip true with price 30 adds only the VIP
        // icon.
        if (isVip) {

            val drawable = ResourceUtils.getDrawable(R.drawable.icon_vip_profile)
            view.addTagConfig(TagConfig(drawable, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else if (price > 0) {
            view.addTagConfig(
                TagConfig(
                    RoundTextDrawable(
                        view.resources,
                        price,
                        14.0f,
                        R.color.text_color_song_price
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        if (showScore) {
            view.addTagConfig(
                TagConfig(
                    BadgeTextDrawable(
                        view.resources,
                        ResourceUtils.getString(R.string.show_score_points),
                        10.0f,
                        R.color.song_title_points,
                        R.drawable.bg_song_points
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // Requires both flags; isLimitFree without isVip adds nothing.
        if (isVip && isLimitFree) {
            view.addTagConfig(
                TagConfig(
                    BadgeTextDrawable(
                        view.resources,
                        ResourceUtils.getString(R.string.vip_limit_free),
                        10.0f,
                        R.color.white,
                        R.drawable.bg_song_limite
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        if (isHd) {
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_song_hd)
            // Converted from dp to pixels so the HD icon keeps the same physical size across
            // screen densities.
            val width = ResourceUtils.dpToPx(22f)
            val height = ResourceUtils.dpToPx(14f)
            view.addTagConfig(TagConfig(drawable, width, height))
        }

        if (isCorrectAudio) {
            val drawable = ResourceUtils.getDrawable(R.drawable.icon_correct_audio_support)
            view.addTagConfig(
                TagConfig(
                    drawable,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        // Called once after all tags are added, so the view updates with the complete set.
        view.refreshTags()
    }
}
