package com.lorrenia.quasato.user.login.phone.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

/**
 * The views are bound lazily by id from item_select_country.
 */
class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCountry: TextView by bindView(R.id.tv_country)
    val tvCode: TextView by bindView(R.id.tv_code)
}
