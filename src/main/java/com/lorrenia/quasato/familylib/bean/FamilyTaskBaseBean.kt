/*
 * Gives task beans a position, read from the JSON key position with a default of 1, and orders
 * them by it in ascending order, so sorting puts lower positions first and treats equal positions
 * as equal.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

open class FamilyTaskBaseBean() : Comparable<FamilyTaskBaseBean> {

    @SerializedName("position")
    var position: Int = 1

    constructor(position: Int) : this() {
        this.position = position
    }

    override fun compareTo(other: FamilyTaskBaseBean): Int {
        return when {
            this.position > other.position -> {
                1
            }
            this.position < other.position -> {
                -1
            }
            else -> {
                0
            }
        }
    }
}
