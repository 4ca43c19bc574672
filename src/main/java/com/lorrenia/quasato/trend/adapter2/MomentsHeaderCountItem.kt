/*
 * Shows the moments count header: creation inflates the count layout, and binding shows the
 * formatted total only for a positive count.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.holder.MomentsHeaderCountViewHolder
import com.quavarex.lego.e


class MomentsHeaderCountItem : e<MomentsHeaderCountViewHolder, MomentsHeaderCountViewModel>() {

    override fun f(parent: ViewGroup): MomentsHeaderCountViewHolder {
        val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_moments_tweet_header_count, parent, false)
        return MomentsHeaderCountViewHolder(layout)
    }

    override fun f(holderCount: MomentsHeaderCountViewHolder, model: MomentsHeaderCountViewModel) {
        bindCount(model, holderCount)
    }
    private fun bindCount(model: MomentsHeaderCountViewModel,holder:MomentsHeaderCountViewHolder){
        // A totalCount of 0 or less removes the row with GONE. A count of 12 is passed to the
        // profile_moments_count format string.
        if (model.totalCount > 0) {
            holder.countLayout.visibility = View.VISIBLE
            holder.txtCount.text = ResourceUtils.getFormattedString(R.string.profile_moments_count, model.totalCount)
        } else {
            holder.countLayout.visibility = View.GONE
        }
    }
}
