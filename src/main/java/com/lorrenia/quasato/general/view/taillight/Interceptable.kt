/*
 * Lets an implementer report, through one call, whether it intercepts.
 */
package com.lorrenia.quasato.general.view.taillight

interface Interceptable {
    fun isIntercept(): Boolean
}
