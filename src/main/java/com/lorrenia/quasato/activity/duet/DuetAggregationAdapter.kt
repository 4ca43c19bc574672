/*
 * Binds DuetListRepository to ListPresenter with an identity lambda and null as the remaining
 * arguments, adding nothing else.
 */
package com.lorrenia.quasato.activity.duet

import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.general.list.ListView2

class DuetAggregationAdapter : ListPresenter<Any, ListView2>(DuetListRepository(), { it }, null) {

}
