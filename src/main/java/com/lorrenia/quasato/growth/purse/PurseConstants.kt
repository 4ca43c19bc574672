/*
 * Intent extra keys that PurseTaskActivity writes in start and reads back lazily.
 */
package com.lorrenia.quasato.growth.purse

class PurseConstants {

}

const val PARAM_TASK_INFO: String = "PARAM_TASK_INFO"

const val PARAM_TASK_NAME: String = "PARAM_TASK_NAME"
