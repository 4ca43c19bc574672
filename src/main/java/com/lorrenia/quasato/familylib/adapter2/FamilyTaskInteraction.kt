/*
 * Callbacks from family task lists to their host. The shown adapters call onComplete on card taps
 * and onTaskClicked from exchange items.
 */
package com.lorrenia.quasato.familylib.adapter2

import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import java.util.HashMap

interface FamilyTaskInteraction {
    fun onRefresh()

    fun onLoadMore()

    fun onRetry()

    fun onComplete()

    fun onError(msg: String)

    fun onTaskClicked(page: String, listBean: FamilyTaskListBean, isExchange: Boolean, task: FamilyTaskBean?)

    fun onDataLoaded(data: HashMap<String, Any?>)
}
