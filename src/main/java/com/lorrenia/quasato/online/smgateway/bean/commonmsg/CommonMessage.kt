package com.lorrenia.quasato.online.smgateway.bean.commonmsg

/**
 * Text of a live room's common message (gateway common type 9), sent and read as JSON: its
 * subtype and the JSON of the subject it is about (a [CommonBean]).
 */
class CommonMessage(@JvmField var subtype: Int = 0, @JvmField var subObject: String? = null)
