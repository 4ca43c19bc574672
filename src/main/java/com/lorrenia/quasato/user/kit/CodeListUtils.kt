/*
 * Comma-joining helpers for string lists, with no trailing separator; both return "" when
 * CollectionUtils.isNullOrEmpty reports the list empty.
 */
package com.lorrenia.quasato.user.kit

import com.lorrenia.framework.utils.extensions.CollectionUtils

fun joinCodes(codeLists: ArrayList<String>): String {
    if (CollectionUtils.isNullOrEmpty(codeLists)) return ""

    val strBuilder = StringBuilder()
    for (i in codeLists.indices) {
        val code = codeLists[i]
        strBuilder.append(code)
        // The separator follows every element but the last, so ["a","b"] gives "a,b".
        if (i != (codeLists.size - 1)) {
            strBuilder.append(",")
        }
    }

    return strBuilder.toString()
}

fun joinNameCodes(nameLists: ArrayList<String>): String {
    if (CollectionUtils.isNullOrEmpty(nameLists)) return ""

    val strBuilder = StringBuilder()
    for (i in nameLists.indices) {
        val name = nameLists[i]
        val code = nameLists[i]
        // Each entry is cut at its first "(", so "Alpha(A1)" becomes "Alpha"; an entry without "("
        // is kept whole.
        strBuilder.append(name.substringBefore("(", code))
        if (i != (nameLists.size - 1)) {
            strBuilder.append(",")
        }
    }

    return strBuilder.toString()
}
