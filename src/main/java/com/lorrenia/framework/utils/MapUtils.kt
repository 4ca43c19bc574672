package com.lorrenia.framework.utils

object MapUtils {

    /** A map from alternating keys and values: newMapOf("a", 1, "b", 2). A key without a value is left out. */
    @JvmStatic
    fun newMapOf(vararg keysAndValues: Any?): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        var i = 0
        while (i + 1 < keysAndValues.size) {
            map[keysAndValues[i].toString()] = keysAndValues[i + 1]
            i += 2
        }
        return map
    }
}
