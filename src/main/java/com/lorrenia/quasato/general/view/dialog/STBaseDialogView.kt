package com.lorrenia.quasato.general.view.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils

/**
 * A dialog's content: an optional title over a list of rows whose clicks go to one listener. Made
 * by its Builder and shown through the dialog helpers (createViewDialog).
 */
class STBaseDialogView(context: Context) : LinearLayout(context) {

    val titleView: TextView = TextView(context)
    val listView: ListView = ListView(context)

    init {
        orientation = VERTICAL
        val padding = ResourceUtils.dp2px(16)
        titleView.setPadding(padding, padding, padding, padding)
        titleView.visibility = View.GONE
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    class Builder(context: Context) {
        private val view = STBaseDialogView(context)

        fun titleEnable(enable: Boolean): Builder {
            view.titleView.visibility = if (enable) View.VISIBLE else View.GONE
            return this
        }

        fun title(title: CharSequence?): Builder {
            view.titleView.text = title
            return this
        }

        fun title(titleRes: Int): Builder {
            view.titleView.setText(titleRes)
            return this
        }

        fun titleGravity(gravity: Int): Builder {
            view.titleView.gravity = gravity
            return this
        }

        fun titleFakeBold(bold: Boolean): Builder {
            view.titleView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            return this
        }

        fun titleSize(unit: Int, size: Int): Builder {
            view.titleView.setTextSize(unit, size.toFloat())
            return this
        }

        fun listAdapter(adapter: ListAdapter): Builder {
            view.listView.adapter = adapter
            return this
        }

        fun onItemClickListener(listener: AdapterView.OnItemClickListener): Builder {
            view.listView.onItemClickListener = listener
            return this
        }

        fun build(): STBaseDialogView = view
    }
}
