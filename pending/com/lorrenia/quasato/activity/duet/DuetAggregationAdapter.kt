package com.lorrenia.quasato.activity.duet

import com.lorrenia.quasato.general.list.ListPresenter

/**
 * Items pass through the `{ it }` mapper unchanged. The third argument is null.
 */
class DuetAggregationAdapter : ListPresenter<Any, Any>(DuetListRepository(), { it }, null) {

}
