package com.lorrenia.quasato.online.smgateway.bean.commonmsg

/**
 * Subject of a live room's common message, as JSON: the user it is about and the name shown.
 */
class CommonBean(@JvmField var userId: String? = null, @JvmField var nickName: String? = null)
