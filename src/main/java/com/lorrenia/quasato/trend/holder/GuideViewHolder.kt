/*
 * Exposes a guide card's title, message, invite and close views, each looked up by resource id
 * through ViewFinder; the holder binds nothing itself, so callers set text and click handling.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val txtTitle: TextView by ViewFinder(this, R.id.guide_title)
    val txtMessage: TextView by ViewFinder(this, R.id.guide_message)
    val txtInvite: TextView by ViewFinder(this, R.id.guide_invite)
    val ivClose: ImageView by ViewFinder(this, R.id.gps_close)
}
