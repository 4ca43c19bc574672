package com.lorrenia.quasato.chatinterfacelib.event

/**
 * Emitted when the IM SDK hands over a new message; value is the SDK's message.
 */
class ReceivedMessageEvent(@JvmField val value: Any?)
