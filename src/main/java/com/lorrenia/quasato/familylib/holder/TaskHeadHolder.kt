/*
 * Header row of the task list: it inflates item_family_task_head and exposes the badge avatar, the
 * user name view and three TextViews for the silver, gold and diamond amounts. The adapter fills
 * them, and the holder sets no values itself.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.user.view.UserNameView

class TaskHeadHolder(parentView: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_head, parentView, false)) {
    val bavAvatar by bindView<BadgeAvatarView>(R.id.bav_avatar)
    val unvName by bindView<UserNameView>(R.id.unv_name)
    val tvMoneySilver by bindView<TextView>(R.id.tv_money_silver)
    val tvMoneyGold by bindView<TextView>(R.id.tv_money_gold)
    val tvMoneyDiamond by bindView<TextView>(R.id.tv_money_diamond)
}
