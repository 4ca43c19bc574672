/*
 * Fills a best-match user row from a SearchBestUserModel. It sets the keyword-highlighted name, an
 * optional noble badge, the avatar with its verified mark, and a fixed people label. Unlike the
 * artist row, the badge check does not need nobleUserModel to be non-null.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBestUserModel
import com.lorrenia.quasato.user.view.UserNameView

class BestUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mIvIcon: AvatarView by bindView(R.id.iv_icon)

    private val mTvName: UserNameView by bindView(R.id.tv_name)

    private val mTvType: TextView by bindView(R.id.tv_type)

    fun bindItem(model: SearchBestUserModel, keyword: String?) {
        val user = model.value
        mTvName.setName(StringUtils.highlight(user.name, keyword, R.color.control_tray_control, false))
        // The noble badge is cleared for users without a visible one, so a recycled view never keeps
        // a badge from an earlier user.
        if (user.isNoble && user.isNobleVisiable) {
            // When nobleUserModel is null, the safe call passes null, the same value the else
            // branch uses.
            mTvName.setNobleUserImg(user.nobleUserModel?.nobleImage)
        } else {
            mTvName.setNobleUserImg(null)
        }
        mIvIcon.loadAvatar(user.profileImage)
        // The elvis branch runs hideVerified only when verifiedInfoModel is null.
        user.verifiedInfoModel?.also {
            mIvIcon.setVerifiedType(it.verifiedType)
        } ?: mIvIcon.hideVerified()

        // The label is always the people text; this row does not check whether the user is an
        // artist.
        mTvType.setText(R.string.search_title_people)
    }

}
