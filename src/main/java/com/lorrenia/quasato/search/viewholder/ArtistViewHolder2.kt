/*
 * Fills one artist search row from a SearchBaseArtistModel. It sets the name with the keyword
 * highlighted, an optional noble badge, the avatar with or without a verified mark, and a label
 * that tells artists apart from other people. Every view is set on every bind, so a recycled row
 * keeps nothing from its earlier item.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBaseArtistModel
import com.lorrenia.quasato.user.view.UserNameView

class ArtistViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mIvIcon: AvatarView by bindView(R.id.iv_icon)

    private val mTvName: UserNameView by bindView(R.id.tv_name)

    private val mTvType: TextView by bindView(R.id.tv_type)

    fun bindItem(model: SearchBaseArtistModel, keyword: String?) {
        val artist = model.value
        mTvName.setName(StringUtils.highlight(artist.name, keyword, R.color.control_tray_control, false))
        // The badge needs the noble flag, its visibility flag and a non-null nobleUserModel. If
        // any one is missing, null is passed instead.
        if (artist.isNoble && artist.isNobleVisiable && artist.nobleUserModel != null) {
            mTvName.setNobleUserImg(artist.nobleUserModel?.nobleImage)
        } else {
            mTvName.setNobleUserImg(null)
        }
        mIvIcon.loadAvatar(artist.profileImage)
        // also returns the non-null model, so hideVerified runs only when verifiedInfoModel is
        // null.
        artist.verifiedInfoModel?.also {
            mIvIcon.setVerifiedType(it.verifiedType)
        } ?: mIvIcon.hideVerified()

        mTvType.setText(if (artist.isArtist) R.string.search_singer_artist else R.string.search_title_people)
    }

}
