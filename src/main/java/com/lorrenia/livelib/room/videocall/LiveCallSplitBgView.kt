/*
 * Background for a split call that inflates its layout and places the root over the anchor window:
 * the top margin equals rect.top and the height equals rect.height(), both from
 * PkViewUtil.calcAnchorWindowRect. The rect is read once at construction, so later changes to it
 * are not applied.
 */
package com.lorrenia.livelib.room.videocall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.PkViewUtil

class LiveCallSplitBgView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attr, defStyleAttr){
    private val splitRoot:LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.live_room_call_split_bg, this, true)
        splitRoot = findViewById(R.id.llyt_live_call_split_root)
        val rect = PkViewUtil.calcAnchorWindowRect(context)
        splitRoot.setTopMargin(rect.top)
        splitRoot.setHeight(rect.height())
    }
}
