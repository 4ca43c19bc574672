/*
 * Shows an anchor task's daily progress: setData turns the bean's todayIntegral and levelIntegral
 * into a bar percentage, a "today/level" label and a level icon loaded through GlideSdk. The
 * layout is inflated in init, before any of the three views are used.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import java.util.Locale

class AnchorTaskView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val pbProgress: ProgressBar by ViewFinder.findView(this, R.id.live_pb_anchor_task)
    private val ivLevelIcon: ImageView by ViewFinder.findView(this, R.id.live_iv_anchor_task_level_icon)
    private val tvProgress: TextView by ViewFinder.findView(this, R.id.live_tv_anchor_task_cur_progress)
    init {
        LayoutInflater.from(context).inflate(R.layout.view_anchor_task, this, true)
        // Progress is kept in hundredths, so this max must match the times-100 scaling in setData.
        pbProgress.max = 100
    }

    fun setData(data: LiveAnchorTaskBean) {
        // A zero levelIntegral skips the division, and the bar keeps whatever progress it showed
        // before.
        if (data.levelIntegral != 0) {
            val progressPercent = data.todayIntegral.toFloat() / data.levelIntegral.toFloat()
            // For example, 30 of 120 gives 0.25, so the bar shows 25; toInt truncates, so 199 of
            // 200 shows 99.
            pbProgress.progress =  (progressPercent * 100).toInt()
        }
        tvProgress.text = String.format(Locale.ENGLISH, "%d/%d", data.todayIntegral, data.levelIntegral)
        GlideSdk.getRequestManager(context).load(data.icon).into(ivLevelIcon)
    }
}
