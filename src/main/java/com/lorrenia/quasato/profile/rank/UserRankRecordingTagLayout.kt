/*
 * Collapsible block of tags: a TagGroup filled through a RecordingTagViewCreator, plus an arrow
 * that switches between a capped row count and unlimited rows. A tap flips the state only while
 * the arrow is visible. setExpanded swaps the container's max row, rotates the arrow and notifies
 * the listener. onMeasure measures the container first, so its overflow flag decides the arrow's
 * visibility before the normal vertical layout pass.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.flow.TagGroup
import com.lorrenia.quasato.R

class UserRankRecordingTagLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val mTagContainer: TagGroup by bindView(R.id.container)
    val mIvArrow: ImageView by bindView(R.id.iv_arrow)

    private var expanded = false
    /**
     * Row cap that is restored when collapsing; it stays Int.MAX_VALUE until setMaxRow is called.
     */
    private var maxRow = Int.MAX_VALUE
    private val adapter: RecordingTagViewCreator by lazy { RecordingTagViewCreator() }
    private var expandListener: ExpandListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_user_rank_recording_tag, this, true)
        orientation = VERTICAL
        // Chooses a different TagGroup gravity under a right-to-left layout.
        if (ResourceUtils.isRtl()) {
            mTagContainer.setGravity(2)
        } else {
            mTagContainer.setGravity(1)
        }
        mTagContainer.setAdapter(adapter)
        setOnClickListener {
            // Arrow visibility is only updated in onMeasure, so taps before the first measure
            // pass, or while the block is collapsed without overflow, are ignored; requestLayout
            // is needed because setExpanded itself does not trigger a new measure.
            if (mIvArrow.visibility == View.VISIBLE) {
                setExpanded(!expanded)
                mTagContainer.requestLayout()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measured ahead of super.onMeasure so that isOverflowed reflects the current width and
        // max row when the arrow is shown or hidden.
        measureChild(mTagContainer, widthMeasureSpec, heightMeasureSpec)
        if (mTagContainer.isOverflowed) {
            mIvArrow.visibility = View.VISIBLE
        } else if (expanded) {
            // 展开状态下也需要显示arrow
            mIvArrow.visibility = View.VISIBLE
        } else {
            mIvArrow.visibility = View.GONE
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun submitModels(models: List<Any>) {
        adapter.setModels(models)
    }

    /**
     * Stores the cap so that setExpanded(false) can restore it, and applies it to the container
     * right away.
     */
    fun setMaxRow(maxRow: Int) {
        this.maxRow = maxRow
        mTagContainer.setMaxRow(maxRow)
    }

    /**
     * The rotations are absolute, -90 when expanded and 90 when collapsed, so repeating the same
     * state does not turn the arrow further; the listener still fires on every call.
     */
    fun setExpanded(isExpanded: Boolean) {
        this.expanded = isExpanded
        if (expanded) {
            mTagContainer.setMaxRow(Int.MAX_VALUE)
            mIvArrow.animate().rotation(-90.0f).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300).start()
        } else {
            mTagContainer.setMaxRow(maxRow)
            mIvArrow.animate().rotation(90.0f).setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(300).start()
        }
        expandListener?.onExpandChanged(expanded)
    }

    fun setExpandListener(listener: ExpandListener?) {
        this.expandListener = listener
    }

    interface ExpandListener {
        fun onExpandChanged(expanded: Boolean)
    }
}
