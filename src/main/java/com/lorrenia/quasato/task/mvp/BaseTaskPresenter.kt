package com.lorrenia.quasato.task.mvp

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Declares the loading and request operations every task-list presenter must implement.
 */
abstract class BaseTaskPresenter<V : TaskListView> : BasePresenter<TaskListView>() {

    abstract fun loadTaskList()

    abstract fun requestTask(map: Map<String, String>)

}
