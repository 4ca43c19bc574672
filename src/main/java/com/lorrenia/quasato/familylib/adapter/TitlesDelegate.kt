/*
 * Observable delegate for a ranking adapter's titles: every assignment, even of the same array or
 * null, calls notifyDataSetChanged on that adapter afterwards.
 */
package com.lorrenia.quasato.familylib.adapter

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TitlesDelegate(initialValue: Array<String>?, private val adapter: FamilyRankingPagerAdapter) :
    ObservableProperty<Array<String>?>(
        initialValue
    ) {
    override fun afterChange(property: KProperty<*>, oldValue: Array<String>?, newValue: Array<String>?) {
        adapter.notifyDataSetChanged()
    }
}
