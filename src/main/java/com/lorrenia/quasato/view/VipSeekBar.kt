/*
 * Level progress bar whose progress image is moved along the width by its start margin.
 * setMyProgress stores the current level and writes it and totalLevel into the two labels.
 * onMeasure turns startLevel, currentLevel and totalLevel into a margin, and when that margin
 * changes it applies it and measures again.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

/**
 * VipSeekBar
 *
 * 会员等级的 seekbar
 *
 * Seek bar for show your level progress of your Vip.
 *
 */

class VipSeekBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var startLevel: Int = 0
    private var currentLevel: Int = 0
    private var totalLevel: Int = 0

    private val progressDrawables = arrayOf(R.drawable.seek_vip_progress_1, R.drawable.seek_vip_progress_2, R.drawable.seek_vip_progress_3, R.drawable.seek_vip_progress_4, R.drawable.seek_vip_progress_5, R.drawable.seek_vip_progress_6, R.drawable.seek_vip_progress_7, R.drawable.seek_vip_progress_8, R.drawable.seek_vip_progress_9, R.drawable.seek_vip_progress_10)

    private val ivProgress by bindView<ImageView>(R.id.iv_progress)

    private val tvStartLevel by bindView<TextView>(R.id.tv_start_level)

    private val tvEndLevel by bindView<TextView>(R.id.tv_end_level)

    private val tvProgressCurLevel by bindView<TextView>(R.id.tv_progress_cur_level)

    private val tvProgressAllLevel by bindView<TextView>(R.id.tv_progress_all_level)

    init {
        // Inflating with attachToRoot false and then calling addView makes the layout a child of
        // this RelativeLayout.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_vip_seekbar, this, false)
        addView(layout)
    }

    /**
     * Updates only the state and the labels; the image moves when onMeasure next runs.
     */
    private fun setMyProgress(progress: Int) {
        currentLevel = progress
        tvProgressCurLevel.text = String.format("%d", progress)
        tvProgressAllLevel.text = String.format("/%d", totalLevel)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val space: Int
        // The offset is the fraction of levels reached, with currentLevel capped at totalLevel.
        // For example, start 0, total 10, current 4, width 500 and image 100 give 400 * 4 / 10 =
        // 160px. An equal or inverted range avoids dividing by zero by putting the image at the
        // far end.
        if (totalLevel > startLevel) {
            val available = measuredWidth - ivProgress.measuredWidth
            space = available * (Math.min(currentLevel, totalLevel) - startLevel) / (totalLevel - startLevel)
        } else {
            space = measuredWidth - ivProgress.measuredWidth
        }

        // Acts only when the margin changed: it sets marginStart plus the left or right margin by
        // layout direction, requests layout and measures again so the new margin is used. The
        // check stops this from repeating on every pass.
        if ((ivProgress.layoutParams as RelativeLayout.LayoutParams).marginStart != space) {
            (ivProgress.layoutParams as RelativeLayout.LayoutParams).marginStart = space
            if (ResourceUtils.isRtl()) {
                (ivProgress.layoutParams as RelativeLayout.LayoutParams).rightMargin = space
            } else {
                (ivProgress.layoutParams as RelativeLayout.LayoutParams).leftMargin = space
            }
            ivProgress.requestLayout()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
