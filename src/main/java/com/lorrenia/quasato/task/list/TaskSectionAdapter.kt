/*
 * Built on d like TaskListAdapter, but passes true and registers an AwardAdapter.
 */
package com.lorrenia.quasato.task.list

import com.quavarex.lego.d
import com.lorrenia.quasato.task.adapter.AwardAdapter

class TaskSectionAdapter : d() {

     init {
         f(true)
         c(true)
         f(AwardAdapter())
     }

}
