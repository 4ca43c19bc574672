/*
 * A base for recording messages, separate from the tweet models: after the base fields, conversion
 * stores the bean's recId and songPic.
 */
package com.lorrenia.quasato.message.model.base

import com.lorrenia.quasato.message.bean.MessageItemBean

/**
 * 带有录音ID和封面图片的Model基类
 */
abstract class ImageModel : BaseModel() {

    /**录音ID**/
    @JvmField
    var recordingId: String? = ""

    /**歌曲的封面图片**/
    @JvmField
    var recordingCover: String? = ""

    override fun convertFromMessageBean(messageBean: MessageItemBean) {
        super.convertFromMessageBean(messageBean)
        recordingId = messageBean.recId
        recordingCover = messageBean.songPic
    }
}
