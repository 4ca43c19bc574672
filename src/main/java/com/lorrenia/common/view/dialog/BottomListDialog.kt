/*
 * Builds a bottom sheet that lists icon-and-text rows with an optional title. The caller chains
 * setItems and setTitle, then calls build, which inflates the rows and returns the sheet for the
 * caller to show. Each row click reports the row's view, its position and its item to the
 * listener.
 */
package com.lorrenia.common.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

class BottomListDialog(private val context: Context, private val fullScreen: Boolean) {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: ListItem)
    }

    class ListItem(val iconRes: Int, val text: String)

    private val items = ArrayList<ListItem>()
    private var title: String? = null
    private var listener: OnItemClickListener? = null

    /**
     * Replaces any earlier items instead of adding to them. A null listener leaves the rows
     * clickable but without any effect.
     */
    fun setItems(items: List<ListItem>, listener: OnItemClickListener?): BottomListDialog {
        this.items.clear()
        this.items.addAll(items)
        this.listener = listener
        return this
    }

    fun setTitle(title: String): BottomListDialog {
        this.title = title
        return this
    }

    /**
     * Each call inflates a fresh content view from the current title and items. The view is set on
     * the same lazily created sheet, so calling it again replaces the earlier rows.
     */
    fun build(): BottomSheetDialog {
        mBottomSheetDialog.setContentView(createContentView())
        return mBottomSheetDialog
    }

    /**
     * Created on first use in build. The fullScreen flag only decides which theme the single sheet
     * instance gets.
     */
    private val mBottomSheetDialog by lazy {
        if (fullScreen) {
            BottomSheetDialog(context, R.style.BottomSheetDialog_FullScreen)
        } else {
            BottomSheetDialog(context)
        }
    }

    private fun createContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null)
        val container = view.findViewById<View>(R.id.container) as LinearLayout
        val titleView = view.findViewById<View>(R.id.title) as TextView
        // Without setTitle the title view is removed from layout rather than left blank.
        if (title == null) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }
        for (item in this.items) {
            val textView = TextView(context).apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                compoundDrawablePadding = ResourceUtils.dpToPx(20f)
                text = item.text
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(
                    ResourceUtils.dpToPx(24f),
                    ResourceUtils.dpToPx(15f),
                    0,
                    ResourceUtils.dpToPx(15f)
                )
                background = ResourceUtils.getDrawable2(R.drawable.selector_item)
                setTextColor(ResourceUtils.getColor2(R.color.detail_desc_text_color))
            }
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            textView.setOnClickListener {
                // The position is looked up in the items list at click time. ListItem has no
                // equals of its own, so this finds the same instance. If setItems later drops the
                // item, the position is -1.
                listener?.onItemClick(textView, this.items.indexOf(item), item)
            }
            container.addView(textView, layoutParams)
        }
        return view
    }

}
