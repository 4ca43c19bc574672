/*
 * Wraps a task payload under the JSON key data and returns a mapped task only when that task has
 * entries.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskCardDataBean {
    @SerializedName("data")
    var data: FamilyTaskBean? = null

    /**
     * Passes data with its own base_url and 1 to mapFamilyTaskBean. Returns null when data is null
     * or when the mapped list is null or empty.
     */
    fun getMappedItems(): FamilyTaskBean? {
        data?.let {
            val task = mapFamilyTaskBean(it.base_url, it, 1)
            return if (task.list.isNullOrEmpty()) {
                null
            } else {
                task
            }
        }
        return null
    }
}
