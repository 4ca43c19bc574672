/*
 * Holds one promotion item's progress and timestamp; the bean constructor starts both at zero.
 */
package com.lorrenia.quasato.util

import com.lorrenia.quasato.bean.RequestBean.OpenPromotionDialogBean

class PromotionState(val itemId: Int, var progress: Int, var timestamp: Long) {
    constructor(bean: OpenPromotionDialogBean) : this(bean.id, 0, 0)

    var promotionBean: OpenPromotionDialogBean? = null
}
