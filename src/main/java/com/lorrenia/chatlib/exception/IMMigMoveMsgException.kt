package com.lorrenia.chatlib.exception

/**
 * 迁移消息失败
 */
class IMMigMoveMsgException(e: Throwable?) : Exception(e)
