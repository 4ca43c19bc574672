package com.lorrenia.chatlib.route

/**
 * A route message that failed to send, wrapping the request's error so crash reports tell route
 * failures apart.
 */
class RouteMessageRequestException(cause: Throwable) : Exception(cause)
