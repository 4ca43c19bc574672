/*
 * Holder for a family-sing feed item. It inflates item_feed_family_sing from the parent without
 * attaching it, leaving that to RecyclerView, and exposes the avatar, title and description views
 * for the adapter to fill.
 */
package com.lorrenia.quasato.trend.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class FamilySingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feed_family_sing, parent, false)) {
    val ivAvatar by bindView<ImageView>(R.id.iv_avatar)
    val tvTitle by bindView<TextView>(R.id.tv_title)
    val tvDesc by bindView<TextView>(R.id.tv_desc)
}
