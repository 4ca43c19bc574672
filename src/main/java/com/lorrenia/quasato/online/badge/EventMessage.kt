package com.lorrenia.quasato.online.badge

/**
 * SVGA 资源加载成功的事件
 * type 资源的类型 1:看直播 2:直播排行榜 3:聊房 4:语音挑战
 */
class EventMessage(@JvmField var type: Int)
