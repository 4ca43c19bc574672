/*
 * Immutable data-class wrapper carrying a single TaskDialogBean as one value.
 */
package com.lorrenia.quasato.growth.purse

data class PurseDialogEvent(

        val task: TaskDialogBean
)
