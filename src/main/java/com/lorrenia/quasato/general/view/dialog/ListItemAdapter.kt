package com.lorrenia.quasato.general.view.dialog

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrenia.framework.utils.ResourceUtils

/**
 * The rows of a list dialog, each a centred line of text: dialog items (with their icon), plain
 * strings or string resource ids.
 */
class ListItemAdapter(items: List<*>, context: Context?) : BaseAdapter() {

    private val rows: List<DialogItem> = items.mapIndexed { position, item ->
        when (item) {
            is DialogItem -> item
            is Int -> DialogItem(ResourceUtils.getString3(item), 0, position)
            else -> DialogItem(item.toString(), 0, position)
        }
    }

    /** 0 keeps the text view's default colour. */
    private var textColor = 0

    constructor(items: Array<String>, context: Context?) : this(items.toList(), context)

    constructor(arrayRes: Int, colorRes: Int, context: Context) : this(context.resources.getStringArray(arrayRes).toList(), context) {
        textColor = ContextCompat.getColor(context, colorRes)
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): DialogItem = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val padding = ResourceUtils.dp2px(14)
            setPadding(padding, padding, padding, padding)
        }
        val row = rows[position]
        view.text = row.text
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(row.icon, 0, 0, 0)
        if (textColor != 0) {
            view.setTextColor(textColor)
        }
        return view
    }
}
