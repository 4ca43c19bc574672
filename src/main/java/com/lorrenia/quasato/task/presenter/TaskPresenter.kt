/*
 * Loads the daily task list and claims task awards for a TaskListView. dailyTaskList keeps the
 * DataBean header at index 0, followed by TaskBean entries. Each load merges the fresh tasks into
 * this list in place. requestTask stores the claimed task's key and type in params, so the next
 * merge can drop that task.
 */
package com.lorrenia.quasato.task.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.task.mvp.BaseTaskPresenter
import com.lorrenia.quasato.task.mvp.TaskListView
import com.lorrenia.quasato.task.bean.AwardsDataBean
import com.lorrenia.quasato.task.bean.DataBean
import com.lorrenia.quasato.task.bean.TaskBean
import com.lorrenia.quasato.user.UserManager
import java.util.HashMap

class TaskPresenter : BaseTaskPresenter<TaskListView>() {
    private var dailyTaskList = ArrayList<Any?>()
    private var params: Map<String, String>? = null
    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    fun setParams(params: Map<String, String>?) {
        this.params = params
    }

    override fun getViewClass(): Class<*> {
        return TaskListView::class.java
    }

    override fun loadTaskList() {
        val params: MutableMap<String, Any> = HashMap()
        // This local map is the request body and is separate from the params field; a missing user
        // id is sent as an empty string.
        params["user_id"] = UserManager.currentUserId ?: ""
        val request: ApiObserver<DataBean> = object : ApiObserver<DataBean>() {
            override fun onSuccess(model: DataBean) {
                // If dmError is 200 but there is no taskBean, neither showTasks nor showTaskError
                // is called.
                if (model.dmError == 200) {
                    val taskBean = model.data?.taskBean
                    if (taskBean != null) {
                        mergeTasks(model, taskBean)
                        // Cleared after the merge, so a later refresh does not treat the same task
                        // as just claimed.
                        setParams(null)
                        view?.showTasks(getDataList(), model)
                    }
                } else {
                    view?.showTaskError(model.errorMsg ?: "")
                }
            }

            override fun onNetError() {
                view?.showTaskError(ResourceUtils.getString(R.string.no_network_toast))
            }

            override fun showError(errorCode: Int, message: String) {
                view?.showTaskError(message)
            }

            override fun onFinish() {}
        }
        httpClient.getTaskInfo(params, request)
    }

    private fun mergeTasks(bean: DataBean, list: List<TaskBean>) {
        // On the first load, or when the list is empty, it holds the header followed by the tasks
        // in server order.
        if (dailyTaskList.isEmpty()) {
            dailyTaskList.clear()
            dailyTaskList.add(bean)
            dailyTaskList.addAll(list)
        } else {
            dailyTaskList[0] = bean
            var isGoingClaimed = false
            var claimedIndex = -1
            // Replaces each held TaskBean with the new one of the same key and type. It also notes
            // where the claimed task sits, and sets isGoingClaimed if the new list still contains
            // it.
            for (allDatasIndex in dailyTaskList.indices) {
                val item = dailyTaskList[allDatasIndex]
                if (item is TaskBean && item.key == params?.get("key") && item.type == params?.get("type")) {
                    claimedIndex = allDatasIndex
                }
                if (item is TaskBean) {
                    for (taskBean in list) {
                        if (taskBean.key == params?.get("key") && taskBean.type == params?.get("type")) {
                            isGoingClaimed = true
                        }
                        if (taskBean.key == item.key && taskBean.type == item.type) {
                            dailyTaskList[allDatasIndex] = taskBean
                            break
                        }
                    }
                }
            }
            //领取的任务已不在新列表中时，将其移除
            if (!isGoingClaimed && claimedIndex > 0) {
                dailyTaskList.removeAt(claimedIndex)
            }
            // Held tasks that are absent from the new list, other than the claimed one, stay in
            // the list.
            for (taskBean in list) {
                if (dailyTaskList.none { it is TaskBean && it.key == taskBean.key && it.type == taskBean.type }) {
                    dailyTaskList.add(taskBean)
                }
            }
        }
    }

    override fun requestTask(params: Map<String, String>) {
        // Stored so that mergeTasks, on the next loadTaskList, can find the claimed task.
        this.params = params
        val request: ApiObserver<AwardsDataBean> = object : ApiObserver<AwardsDataBean>() {
            override fun onSuccess(model: AwardsDataBean) {
                val data = model.data
                if (data != null) {
                    view?.showAwards(data)
                } else {
                    view?.showAwardError(model.errorMsg ?: "")
                }
            }

            override fun onNetError() {
                view?.showAwardError(ResourceUtils.getString(R.string.no_network_toast))
            }

            override fun showError(errorCode: Int, message: String) {
                view?.showAwardError(message)
            }

            override fun onFinish() {}
        }
        httpClient.receiveAward(params, request)
    }

    /**
     * Returns the presenter's own list, not a copy, so edits made by the view change the base of
     * the next merge.
     */
    fun getDataList(): ArrayList<Any?> = dailyTaskList
}
