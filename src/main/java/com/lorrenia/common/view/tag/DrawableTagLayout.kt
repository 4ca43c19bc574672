/*
 * Keeps a list of TagConfig entries and turns them into a horizontal row of ImageViews.
 * addTagConfig only stores a config; nothing appears until refreshViews appends one view per
 * stored config, and clearTags removes both the views and the configs.
 */
package com.lorrenia.common.view.tag

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

class DrawableTagLayout : LinearLayout {
    private lateinit var mDrawableTagConfigs: MutableList<TagConfig>

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.init()
    }

    private fun init() {
        this.orientation = LinearLayout.HORIZONTAL
        mDrawableTagConfigs = ArrayList()
    }

    fun addTagConfig(config: TagConfig) {
        mDrawableTagConfigs.add(config)
    }

    fun refreshViews() {
        this.addTagViews()
    }

    fun clearTags() {
        removeAllViews()
        mDrawableTagConfigs.clear()
    }

    /**
     * Existing child views are not removed first, so calling refreshViews twice without clearTags
     * adds every config's view again.
     */
    private fun addTagViews() {
        for (config in mDrawableTagConfigs) {
            val view = this.createTagView(config)
            this.addView(view)
        }
    }

    private fun createTagView(config: TagConfig): ImageView {
        val iv = ImageView(context)
        val lp = LinearLayout.LayoutParams(config.tagWidth, config.tagHeight)
        // The margin is 3 raw pixels, not density-scaled.
        lp.marginStart = 3
        // 16 is Gravity.CENTER_VERTICAL, which centers each tag within the row's height.
        lp.gravity = 16
        iv.layoutParams = lp
        iv.setImageDrawable(config.drawable)
        return iv
    }

    companion object
}
