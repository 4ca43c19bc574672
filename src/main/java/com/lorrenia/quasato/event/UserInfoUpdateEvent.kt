package com.lorrenia.quasato.event

/**
 * Posted on the CacheManager bus when the own profile's load has saved the current user anew.
 */
class UserInfoUpdateEvent
