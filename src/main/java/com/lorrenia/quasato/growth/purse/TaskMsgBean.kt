/*
 * Gson holder mapping the task_msg key to a PurseTaskInfo with a private setter.
 */
package com.lorrenia.quasato.growth.purse

import com.google.gson.annotations.SerializedName

class TaskMsgBean {
    @SerializedName("task_msg")
    var taskMsg: PurseTaskInfo? = null
        private set
}
