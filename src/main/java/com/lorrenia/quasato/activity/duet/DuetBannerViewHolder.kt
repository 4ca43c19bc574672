/*
 * Holds the banner row's shape view and banner image, looked up through bindView delegates by the
 * v_shape and iv_duet_banner ids.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class DuetBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val vShape: View by bindView(R.id.v_shape)
    val ivDuetBanner: ImageView by bindView(R.id.iv_duet_banner)

}
