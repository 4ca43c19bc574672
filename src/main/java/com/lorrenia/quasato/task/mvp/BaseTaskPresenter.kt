package com.lorrenia.quasato.task.mvp

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class BaseTaskPresenter<V : TaskListView> : BasePresenter<TaskListView>() {

    /**
     * Subclasses receive string key/value parameters through this method.
     */
    abstract fun updateParams(map: Map<String, String>)

}
