/*
 * Immutable data-class wrapper carrying a single PurseTaskType as one value.
 */
package com.lorrenia.quasato.growth.purse

data class PurseTaskEvent(
        val task: PurseTaskType
)
