package com.lorrenia.chatlib.exception

/**
 * 迁移会话失败
 */
class IMMigMoveConvsationException(e: Throwable?) : Exception(e)
