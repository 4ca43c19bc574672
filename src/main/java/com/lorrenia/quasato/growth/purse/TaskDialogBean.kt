/*
 * Pairs a task type with its optional message data for a dialog.
 */
package com.lorrenia.quasato.growth.purse

data class TaskDialogBean(
    val taskName: PurseTaskType,
    val taskInfo: TaskMsgBean?
)
