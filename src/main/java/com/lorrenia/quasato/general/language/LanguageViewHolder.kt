/*
 * Looks up the name, English-name, checkbox and root views of a language row once, when the holder
 * is constructed, so the binder can reuse them. Each is nullable because findViewById returns null
 * when the id is missing from the inflated layout.
 */
package com.lorrenia.quasato.general.language

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.R

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView? = itemView.findViewById(R.id.item_tv)
    val englishView: TextView? = itemView.findViewById(R.id.item_english_tv)

    val checkBox: CheckBox? = itemView.findViewById(R.id.item_checkbox)
    val rootView: View? = itemView.findViewById(R.id.lyt_root)
    private var item: LanguageItem? = null

    fun setItem(item: LanguageItem?) {
        this.item = item
    }

}
