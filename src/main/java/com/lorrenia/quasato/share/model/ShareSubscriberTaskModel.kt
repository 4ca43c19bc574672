package com.lorrenia.quasato.share.model

/**
 * 拿到分享结果前需要执行的任务
 * @param taskType 任务需要的service type
 * @param id 任务需要的业务id
 * @param smType 任务需要的业务类型
 * @param typeId 拿到上面的smType 需要比如点赞动态任务，需要去入库找， 所以拿到smType后，要根据typeId 去对应表找信息
 */
data class ShareSubscriberTaskModel(
        @JvmField val taskType: Int,
        @JvmField val id: String? = null,
        @JvmField val typeId: Int,
        @JvmField val smType: String? = null
)
