/*
 * Shows the current text length in a hint label on every text change and recolors that label once
 * the length passes the limit; only onTextChanged does any work.
 */
package com.lorrenia.quasato.reported

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import org.jetbrains.anko.textColor

class DescriptionTextWatcher(private val mtvHint: TextView) : TextWatcher {

    private val limit = 200

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0.
        val limitCount = sequence?.length ?: 0
        mtvHint.text = ResourceUtils.getFormattedString(R.string.report_des_hint, limitCount.toString())
        // The color changes only above the limit: 200 characters keeps text_color8, while 201
        // switches to common_base_color.
        mtvHint.textColor = if (limitCount > limit) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.text_color8)
    }
}
