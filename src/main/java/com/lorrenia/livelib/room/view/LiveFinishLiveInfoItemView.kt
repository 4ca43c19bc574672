/*
 * Builds a horizontally centred item with two text lines on a transparent background. The lower
 * line is read once from the down_text XML attribute during init. The upper line is set at runtime
 * through setLiveInfo.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import org.jetbrains.anko.backgroundColor

class LiveFinishLiveInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var contentView: View? = null

    private var textColor: Int = -1

    private var downText: String = ""

    private var upTextView: TextView? = null

    private var downTextView: TextView? = null

    init {
        initViews(context, attrs, defStyleAttr)
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        contentView = LayoutInflater.from(context).inflate(R.layout.item_live_finish_item, this, true)
        gravity = Gravity.CENTER_HORIZONTAL
        backgroundColor = ResourceUtils.getColor(R.color.transparent)
        // It is declared outside the try so that finally can recycle it; if obtainStyledAttributes
        // throws, it stays null, hence the safe call.
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveFinish, defStyleAttr, 0)
            with(typedArray) {
                textColor = getColor(R.styleable.LiveFinish_txt_color, -1)
                // A missing down_text attribute gives null, which becomes an empty label.
                downText = getString(R.styleable.LiveFinish_down_text) ?: ""
            }
        } finally {
            typedArray?.recycle()
        }
        upTextView = contentView?.findViewById(R.id.live_finish_item_up_tv)
        downTextView = contentView?.findViewById(R.id.live_finish_item_down_tv)
        // The lower text is set only here, so changing it later means building a new view.
        downTextView?.text = downText

    }

    /**
     * Fills only the upper line; the lower one keeps its XML text.
     */
    fun setLiveInfo(text: String) {
        upTextView?.text = text
    }
}
