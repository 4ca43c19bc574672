/*
 * Binds country models into list rows that show the flag emoji, name and dialing code. A tap on a
 * row reports that row's model to the listener given at construction.
 */
package com.lorrenia.quasato.user.login.phone.country

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.holder.CountryViewHolder
import com.lorrenia.quasato.user.login.phone.model.PhoneNumberCountryModel

class CountryAdapter(val listener: OnCountrySelectedListener) : e<CountryViewHolder, PhoneNumberCountryModel>() {
    /**
     * Inflates item_select_country without attaching it to parent and wraps it in a
     * CountryViewHolder.
     */
    override fun f(parent: ViewGroup): CountryViewHolder {
        return CountryViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_select_country, parent, false))
    }

    /**
     * Sets the click listener on every bind, so a tap reports the model bound last. For example,
     * code 44 shows as "+44".
     */
    override fun f(holder: CountryViewHolder, model: PhoneNumberCountryModel) {
        holder.tvCountry.text = "${model.countryCodeEmoji} ${model.name}"
        holder.tvCode.text = "+${model.code}"
        holder.itemView.setOnClickListener { listener.onCountrySelected(model) }
    }

    /**
     * Implemented by the caller to receive the country picked by tapping a row.
     */
    interface OnCountrySelectedListener {
        fun onCountrySelected(model: PhoneNumberCountryModel)
    }
}
