/*
 * Binds one song row in search results from a SearchBaseSongModel. Each bind restyles the title,
 * highlights the keyword in it and adds tag markers from the song's flags. It then picks the
 * button label by search mode, styles the description line by show type and loads the cover. Rows
 * are recycled, so each show-type branch sets the same description properties. The non-badge
 * branches restore the padding captured at construction.
 */
package com.lorrenia.quasato.search.viewholder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.SearchModeHelper
import com.lorrenia.quasato.search.model.SearchBaseSongModel
import com.lorrenia.quasato.util.TagTextHelper

class SearchSongViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    fun bind(model: SearchBaseSongModel, keyword: String?, searchMode: Int) {
        val songInfo = model.value
        // Size, typeface and color are set on each bind, so the title starts from the same style
        // whatever a recycled row showed before.
        mTvSong.setTextSize(15f)
        mTvSong.setTypeFace(Typeface.DEFAULT)
        mTvSong.setTextColor(ResourceUtils.getColor(R.color.search_result_song_title_text_color))
        val songName = songInfo.title
        // An empty title clears the previous text, so a recycled row never shows the last bound
        // title.
        if (!TextUtils.isEmpty(songName)) {
            mTvSong.setText(StringUtils.highlightKeyword(songName, keyword, R.color.control_tray_control, false))
        } else {
            mTvSong.setText("")
        }
        // Runs after the title text is set and adds tag markers from the song's VIP, price, HD,
        // score and other flags.
        TagTextHelper.applyTags(mTvSong, songInfo.is_vip, songInfo.token_price, songInfo.hd,
                songInfo.showScore, songInfo.isSupoortCorrectAudio, songInfo.isLimitFree)
        mBtSing.style = QuasaToButton.Style.getGray()
        // Party mode labels the button for queueing the song; any other mode labels it for
        // singing.
        if (SearchModeHelper.isPartyMode(searchMode)) {
            mBtSing.setText(R.string.party_room_button_queue)
        } else {
            mBtSing.setText(R.string.sing)
        }
        mTvSinger.text = songInfo.artist
        // The description line is styled by the song's show type
        when (songInfo.showType) {
            1 -> {
                mTvDes.background = ResourceUtils.getDrawable(R.drawable.bg_red_corner_song)
                mTvDes.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
                mTvDes.text = ResourceUtils.wrapIfRtlStart(songInfo.showDesc ?: "")
                // Show type 1 sets the badge padding; the other branches restore the layout's.
                mTvDes.setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2))
                // Clears any start icon left by the other branches, since a badge row shows no
                // icon.
                mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            3 -> {
                // Removing the background drops a red badge that a recycled row may still carry.
                mTvDes.background = null
                mTvDes.setTextColor(ResourceUtils.getColor(R.color.song_desc_color))
                mTvDes.text = ResourceUtils.wrapIfRtlStart(songInfo.showDesc ?: "")
                mTvDes.setPadding(desPadding[0], desPadding[1], desPadding[2], desPadding[3])
                mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0)
            }
            else -> {
                mTvDes.background = null
                mTvDes.setTextColor(ResourceUtils.getColor(R.color.song_desc_color))
                mTvDes.setText(R.string.app_name)
                mTvDes.setPadding(desPadding[0], desPadding[1], desPadding[2], desPadding[3])
                mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
            }
        }

        // The placeholder is used both while loading and on failure, and the corners are rounded
        // by 2dp.
        GlideSdk.getRequestManager(itemView.context)
                .load(songInfo.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(2F)))
                .into(mIvIcon)
        mIvFree.visibility = if (songInfo.isUnlockVipSongPlayad) View.VISIBLE else View.GONE
    }

    val mBtSing: QuasaToButton by bindView(R.id.lyt_sing)

    val mIvFree: ImageView by bindView(R.id.iv_free)

    val mTvSong: MultiTagTextView by bindView(R.id.tv_song)

    val mTvSinger: TextView by bindView(R.id.tv_singer)

    /**
     * The desPadding initializer reads this view when the holder is constructed, so it captures
     * the layout's padding before any bind changes it.
     */
    val mTvDes: TextView by bindView(R.id.tv_des)

    /** The description's padding from the layout, restored for non-badge rows. */
    private val desPadding = intArrayOf(mTvDes.paddingLeft, mTvDes.paddingTop, mTvDes.paddingRight, mTvDes.paddingBottom)

    val mIvIcon: ImageView by bindView(R.id.iv_icon)
}
