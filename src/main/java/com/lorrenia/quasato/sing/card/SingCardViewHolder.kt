/*
 * Fills a square card for a family, party or live entry from one FLPInfo model as a RecyclerView
 * row holder. bind loads the cover, then sets a label, icon, count and avatars chosen by
 * model.type, then the name and an optional reason line. The holder remembers the last cover URL
 * it loaded, so rebinding with the same URL skips a new image request. Avatar slots two and three
 * are hidden on every bind and shown again only by the family branch.
 */
package com.lorrenia.quasato.sing.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatNumber
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.sing.bean.FLPInfo

import io.reactivex.disposables.Disposable

/**
 * 直播，派对，家族 卡片
 */
class SingCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imgUserIcon1 by bindView<AvatarView>(R.id.img_user_icon1)
    val imgUserIcon2 by bindView<AvatarView>(R.id.img_user_icon2)
    val imgUserIcon3 by bindView<AvatarView>(R.id.img_user_icon3)
    private val txtSongName by bindView<TextView>(R.id.txt_song_name)
    val ivRecordingCover by bindView<ImageView>(R.id.img_recording_cover)
    private val ivPeople by bindView<ImageView>(R.id.iv_people)
    private val txtPeopleNum by bindView<TextView>(R.id.tv_like_num)
    private val tvFpl by bindView<TextView>(R.id.tv_fpl)
    private val ivTypeIcon by bindView<ImageView>(R.id.iv_type_icon)
    val musicParent: View by bindView(R.id.layout_music_parent)
    val mLytCoverInner: AspectFrameLayout by bindView(R.id.lyt_inner)
    private val rlReason by bindView<View>(R.id.fl_reason)
    private val tlReason by bindView<TextView>(R.id.tv_reason)

    var disposable: Disposable? = null
    /**
     * Cover URL last sent to Glide for this holder; empty means nothing has been loaded yet, which
     * forces a load on the next bind.
     */
    private var coverUrl = ""

    fun bind(model: FLPInfo) {
        mLytCoverInner.setAspectRatio(1f)
        // Reloads when the URL differs or nothing is cached, so a recycled row bound again with
        // the same non-empty URL keeps its current image.
        if (coverUrl != model.coverUrl || coverUrl.isEmpty()) {
            coverUrl = model.coverUrl ?: ""
            // Requests a two-column width variant of the cover with a cross-fade, using the same
            // placeholder while loading and on error.
            GlideSdk
                .getRequestManager(CommonUtils.getContext())
                .load(coverUrl)
                .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(App.INSTANCE, 2))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .error(R.drawable.trend_song_cover_place_holder)
                .into(ivRecordingCover)
        }

        // Reset on each bind because holders are reused; without it a family card's extra avatars
        // would stay visible on a later party or live card.
        imgUserIcon2.visibility = View.GONE
        imgUserIcon3.visibility = View.GONE
        when (model.type) {
            "family" -> {
                tvFpl.text = ResourceUtils.getString(R.string.notification_subtype_family)
                // Built as formatted memberNum, a slash, then formatted maxMemberNum, with each
                // null count read as 0.
                txtPeopleNum.text = StringBuffer().append("${(model.memberNum ?: 0).formatNumber()}/").append((model.maxMemberNum ?: 0).formatNumber()).toString()
                ivTypeIcon.setImageResource(R.drawable.icon_sing_family)
                imgUserIcon1.loadAvatar(model.photos?.firstOrNull() ?: "")
                // A list of two photos shows slots one and two, while slot three stays hidden from
                // the reset above.
                if ((model.photos?.size ?: 0) > 1) {
                    imgUserIcon2.loadAvatar(model.photos?.get(1) ?: "")
                    imgUserIcon2.visibility = View.VISIBLE
                }
                if ((model.photos?.size ?: 0) > 2) {
                    imgUserIcon3.loadAvatar(model.photos?.get(2) ?: "")
                    imgUserIcon3.visibility = View.VISIBLE
                }
            }
            "party" -> {
                // Party and live show the online count beside the people icon and differ only in
                // label text.
                ivPeople.visibility = View.VISIBLE
                txtPeopleNum.text = (model.onlineNum ?: 0).formatNumber()
                tvFpl.text = ResourceUtils.getString(R.string.tab_name_party)
                ivTypeIcon.setImageResource(R.drawable.ic_sing_live)
                imgUserIcon1.loadAvatar(model.photos?.firstOrNull() ?: "")
            }
            "live" -> {
                ivPeople.visibility = View.VISIBLE
                txtPeopleNum.text = (model.onlineNum ?: 0).formatNumber()
                tvFpl.text = ResourceUtils.getString(R.string.sing_live)
                ivTypeIcon.setImageResource(R.drawable.ic_sing_live)
                imgUserIcon1.loadAvatar(model.photos?.firstOrNull() ?: "")
            }
        }
        txtSongName.text = model.name
        // Hides the reason row for null or empty text so that no blank banner takes space.
        if (model.rReason.isNullOrEmpty()) {
            rlReason.visibility = View.GONE
        } else {
            tlReason.text = model.rReason
            rlReason.visibility = View.VISIBLE
        }
    }
}
