/*
 * Holds the views of the check-in task row, inflated from item_family_task_checkin without
 * attaching it to the parent, because RecyclerView adds the item view itself; the adapter fills
 * the public views after lookup by id through bindView.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class CheckInTaskHolder(parentView: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_checkin, parentView, false)) {
    val tvTitle by bindView<TextView>(R.id.tv_title)
    val tvVipTip by bindView<TextView>(R.id.tv_vip_tip)
    val ivArrow by bindView<ImageView>(R.id.iv_arrow)
    private val llCardClick by bindView<LinearLayout>(R.id.ll_card_click)
    /**
     * Typed as a plain ViewGroup, so callers can add check-in cards to it without depending on
     * which layout class it is.
     */
    val llCheckInCardContainer by bindView<ViewGroup>(R.id.ll_check_in_card_container)
}
