/*
 * Extends the base model with actionUrl, copied from the bean's redirectUrl after the base avatar
 * and timestamp are set, with null kept as is.
 */
package com.lorrenia.quasato.message.model.base

import com.lorrenia.quasato.message.bean.MessageItemBean

/**
 * 主要用来包含actionUrl的Model基类
 */
abstract class BaseTweetMessageModel : BaseModel() {
    @JvmField
    var actionUrl: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        actionUrl = messageBean.redirectUrl
    }
}
