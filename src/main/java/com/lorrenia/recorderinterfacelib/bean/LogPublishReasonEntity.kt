package com.lorrenia.recorderinterfacelib.bean

/**
 * Why a publish ended, for its log event: the error message and the step that failed (the
 * reason, e.g. "compose Error").
 */
class LogPublishReasonEntity @JvmOverloads constructor(val isSuccess: Boolean, val msg: String? = null, val reason: String? = null)
