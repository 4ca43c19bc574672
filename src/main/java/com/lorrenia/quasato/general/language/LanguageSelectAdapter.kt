/*
 * Binds LanguageItem rows into LanguageViewHolder in one of two modes. Multi-select applies when
 * AppPreferences2.getIsSupportMultiple() is true and selectionMode is not 2: a checkbox is shown,
 * and a click toggles item.isSelected and reports through onLanguageToggled. Otherwise the
 * checkbox is hidden, selection is shown by text color, and a click reports the adapter position
 * through onPositionClick. The adapter only reads selectedCodeList, so the caller must keep it
 * current after each toggle for the three-language cap to hold.
 */
package com.lorrenia.quasato.general.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

class LanguageSelectAdapter(var listener: LanguageSelectListener?) : ItemViewBinder<LanguageItem, LanguageViewHolder>() {

    /**
     * Null means unset. Only the value 2 changes behaviour: it shows the English name without
     * parentheses and forces single-select.
     */
    private var selectionMode: Int? = null

    fun setSelectionMode(mode: Int) {
        this.selectionMode = mode
    }

    private var selectedCodeList = arrayListOf<String>()

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are seen on the next click.
     */
    fun setSelectedCodes(selectedCodeList: ArrayList<String>) {
        this.selectedCodeList = selectedCodeList
    }

    interface LanguageSelectListener {
        fun onPositionClick(position: Int)

        fun onLanguageToggled(selected: Boolean, code: String?)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): LanguageViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LanguageViewHolder {
        return LanguageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_select_language_item, parent, false))
    }

    override fun onBindViewHolder2(holder: LanguageViewHolder, item: LanguageItem) {
        // RecyclerView will not recycle this holder, so the per-item click listener and colors set
        // below stay with this row.
        holder.setIsRecyclable(false)
        holder.setItem(item)
        holder.nameView?.run {
            val value = item.name
            text = ResourceUtils.wrapIfRtlStart(value).toString()
        }
        if (selectionMode != null && selectionMode == 2) {
            holder.englishView?.let {
                val englishName = item.englishName
                val content = ResourceUtils.wrapIfRtlStart(englishName).toString()
                it.text = content
            }
        } else {
            // Outside mode 2 the English name is wrapped in parentheses; for example, "French" is
            // displayed as "(French)".
            holder.englishView?.let {
                val englishName = item.englishName
                val wrapped = ResourceUtils.wrapIfRtlStart(englishName).toString()
                val content = "($wrapped)"
                it.text = content
            }
        }
        // In multi-select the checkbox shows item.isSelected; in single-select it is hidden, and
        // selection is shown by text color instead.
        holder.checkBox?.setChecked(item.isSelected)
        // This condition must stay identical to the one in the click handler, or the displayed
        // mode and the click behaviour will disagree.
        if (AppPreferences2.getIsSupportMultiple() && (selectionMode == null || selectionMode != 2)) {
            holder.checkBox?.visibility = View.VISIBLE
            holder.checkBox?.setBackgroundResource(com.lorrenia.quasato.user.R.drawable.language_multi_select_checkbox_selector)
        } else {
            holder.checkBox?.visibility = View.GONE
            if (item.isSelected) {
                holder.nameView?.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
                holder.englishView?.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            } else {
                holder.nameView?.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_4c))
                holder.englishView?.setTextColor(ResourceUtils.getColor2(R.color.c_FF9197A3))
            }
        }
        holder.rootView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Re-evaluated on every click, so a change to the preference or to selectionMode
                // takes effect without rebinding.
                if (AppPreferences2.getIsSupportMultiple() && (selectionMode == null || selectionMode != 2)) {

                    val size = selectedCodeList.size
                    val contains = selectedCodeList.contains(item.code)
                    // A row can be toggled while fewer than 3 codes are selected, and an already
                    // selected row can always be toggled off. For example, with 3 codes selected,
                    // tapping an unselected row only shows the toast. An item with a null code
                    // never matches the list.
                    if (size < 3 || contains) {
                        item.isSelected = !item.isSelected
                        holder.checkBox?.setChecked(item.isSelected)
                        listener?.onLanguageToggled(item.isSelected, item.code)
                    } else {
                        ToastUtils.showToast(com.lorrenia.quasato.user.R.string.user_content_language_toast)
                    }
                } else {
                    // Single-select only checks the box and reports the position; item.isSelected
                    // is left for the listener to update.
                    holder.checkBox?.setChecked(true)
                    listener?.onPositionClick(holder.adapterPosition)
                }
            }
        })
    }

}
