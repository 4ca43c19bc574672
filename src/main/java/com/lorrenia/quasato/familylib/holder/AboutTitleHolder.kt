/*
 * Holds the about view and the title text of one RecyclerView row, each found by id through
 * bindView.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class AboutTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val vAbout by bindView<View>(R.id.about)
    val vTitle by bindView<TextView>(R.id.title)
}
