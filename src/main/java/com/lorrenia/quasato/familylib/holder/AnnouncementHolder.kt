/*
 * Holds the views of one announcement row in a RecyclerView: an arrow icon, the announcement text
 * and the layout around them, each found by id through bindView delegates.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class AnnouncementHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivAnnouncementArrow: ImageView by bindView(R.id.iv_announcement_arrow)
    val txtAnnouncement: TextView by bindView(R.id.txt_announcement)
    val lytAnnouncement: View by bindView(R.id.lyt_announcement)
}
