/*
 * Holds the label card views by id for LabelPresenter. Both the KTV and live layouts use it, so
 * each must provide every id bound here.
 */
package com.lorrenia.quasato.trend.cards.label

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.view.VisibilityFrameLayout as BaseAnimationFrameLayout
import com.lorrenia.quasato.view.HaloFrameView
import com.lorrenia.quasato.view.LinearAvatarView
import com.lorrenia.quasato.view.presenter.ItemHolder
import com.lorrenia.quasato.view.presenter.bindView

class LabelViewHolder(override val itemView: View) : ItemHolder {
    val avatarViewGroup: LinearAvatarView by bindView(R.id.avatar_container)

    val animationBackground: BaseAnimationFrameLayout by bindView(R.id.bg_animation)
    val ivIcon: ImageView by bindView(R.id.icon)
    val singBtn: TextView by bindView(R.id.btn_sing)
    val info: TextView by bindView(R.id.text_info)
    val title: TextView by bindView(R.id.title)

    /**
     * Only when the background view is a HaloFrameView is its animation anchored to the end side;
     * other VisibilityFrameLayout types are left as they are.
     */
    init {
        (animationBackground as? HaloFrameView)?.setAnimationGravity(Gravity.END)
    }


}
