/*
 * Holds a country name, its index and an optional label. It has getters but no setters, and the
 * two-argument constructor leaves the label as an empty string.
 */
package com.lorrenia.quasato.country

class CountryItem(private var name: String?, private var index: Int) {
    private var label: String? = ""

    constructor(name: String?, index: Int, label: String?) : this(name, index) {
        this.label = label
    }


    fun getName(): String? {
        return name
    }

    fun getIndex(): Int {
        return index
    }

    fun getLabel(): String?{
        return label
    }


}
