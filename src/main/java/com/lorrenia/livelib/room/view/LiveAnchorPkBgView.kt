/*
 * Inflates the PK anchor background and sizes its root row from PkViewUtil.calcAnchorWindowRect:
 * the rect's top becomes the row's top margin and its height becomes the row's height, once, at
 * construction.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.PkViewUtil

class LiveAnchorPkBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var rootLayout: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.live_room_pk_anchor_bg, this, true)
        // This lookup must follow inflate, since the root only exists once the layout is attached
        // to this view.
        rootLayout = findViewById(R.id.llyt_live_pk_anchor_root)
        val rect = PkViewUtil.calcAnchorWindowRect(context)
        rootLayout.setTopMargin(rect.top)
        rootLayout.setHeight(rect.height())
    }
}
