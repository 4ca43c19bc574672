/*
 * Adds a cover image to the redirect-URL model: after the parent chain sets avatar, timestamp and
 * actionUrl, conversion copies the bean's cover into image.
 */
package com.lorrenia.quasato.message.model.base

import com.lorrenia.quasato.message.bean.MessageItemBean

/**
 * 带有一张封面图片的Model基类
 */
abstract class BaseTweetImageMessageModel : BaseTweetMessageModel() {
    /**封面图片的URI**/
    @JvmField
    var image: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        image = messageBean.cover
    }
}
