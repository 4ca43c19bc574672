/*
 * Wraps a row that shows a recording publish bar, finding the send_bar child once, on first
 * access.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.view.RecordingPublishBar

class SendBarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val sendBar: RecordingPublishBar by lazy {
        itemView.findViewById(R.id.send_bar)
    }
}
