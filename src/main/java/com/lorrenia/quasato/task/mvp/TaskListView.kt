package com.lorrenia.quasato.task.mvp

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.task.bean.AwardsBean
import com.lorrenia.quasato.task.bean.DataBean

/**
 * Callbacks a task screen implements so its presenter can deliver tasks and awards or report
 * failures for either.
 */
interface TaskListView : Viewer {

    fun showTaskError(statusDesc: String)
    fun showAwardError(form: String)
    fun showAwards(bean: AwardsBean)
    fun showTasks(taskList: List<Any?>, data: DataBean)
}
