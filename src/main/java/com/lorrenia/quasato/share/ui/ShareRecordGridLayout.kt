/*
 * Shows one tappable cell per share item in a grid, placed in reading order by index and the
 * grid's column count. Each cell is tagged with its item's typeId, so setVideoUnableShare can
 * later find the cells for video-sharing targets and dim them. textColor is applied only when
 * cells are built, so set it before setShareItems. The listener is looked up at click time, so it
 * can be set at any point.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareType
import org.jetbrains.anko.textColor

class ShareRecordGridLayout: GridLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i)

    var textColor: Int ?= null

    var mShareItemListener: OnShareItemClickListener ?= null

    /**
     * Clears any previous cells first, so a null or empty list leaves the grid empty.
     */
    fun setShareItems(list: MutableList<ShareItemModel>?) {
        this.removeAllViews()

        if (list.isNullOrEmpty()) return

        for (i in 0  until list.size) {
            val v = createItemView(list[i])
            val lp = createLayoutParams(i)
            addView(v, lp)
        }
    }


    private fun createItemView(item: ShareItemModel): View {
        val view = View.inflate(context, R.layout.component_play_detail_share, null)
        val icon = view.findViewById<View>(R.id.item_icon) as ImageView
        val name = view.findViewById<View>(R.id.item_name) as TextView
        val rlShare = view.findViewById<View>(R.id.item_rl) as View
        textColor?.let {
            name.textColor = it
        }
        // The in-app type shows the app's own name instead of its type name.
        if (item.shareTypeName == ShareType.TYPE_IN_APP.type) {
            name.text = ResourceUtils.getString(R.string.app_name)
        } else {
            name.text = item.shareTypeName
        }

        icon.setImageResource(item.icon)

        // Reads mShareItemListener at click time, so a listener set after the items are built
        // still receives clicks.
        rlShare.setOnClickListener {
            mShareItemListener?.onShareItemClicked(item)
        }

        // This tag is the lookup key that findViewWithTag uses in setVideoUnableShare.
        view.tag = item.typeId
        return view
    }

    /**
     * Places cells row by row. With columnCount 4, position 5 goes to row 1, column 1. Zero width
     * and weight 1f on both specs make the columns share the width equally. columnCount must be
     * above zero.
     */
    private fun createLayoutParams(position: Int): GridLayout.LayoutParams {
        val lp = GridLayout.LayoutParams(ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        val rowSpec = GridLayout.spec(position / columnCount,  1f)
        val colSpec = GridLayout.spec(position % columnCount, 1f)
        lp.topMargin = ResourceUtils.dpToPx(24)
        lp.rowSpec = rowSpec
        lp.columnSpec = colSpec

        return lp
    }

    interface OnShareItemClickListener {
        fun onShareItemClicked(item: ShareItemModel)
    }

    /**
     * Sets the Instagram, YouTube and Facebook video cells to half opacity when unable is true,
     * and back to full opacity otherwise. Any of these types with no cell is skipped.
     */
    fun setVideoUnableShare(unable: Boolean) {
       findViewWithTag<View>(ShareType.TYPE_INSTAGRAM.typeId)?.apply {
           if (unable) {
               alpha = 0.5f }
           else {
               alpha = 1.0f
           }
       }

        findViewWithTag<View>(ShareType.TYPE_YOUTUBE.typeId)?.apply {
            if (unable) {
                alpha = 0.5f }
            else {
                alpha = 1.0f
            }
        }

        findViewWithTag<View>(ShareType.TYPE_FACEBOOK_VIDEO.typeId)?.apply {
            if (unable) {
                alpha = 0.5f }
            else {
                alpha = 1.0f
            }
        }
    }
}
