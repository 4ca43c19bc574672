package com.lorrenia.common.event

/**
 * Data-free event, told through CacheManager, that the daily check-in has been dealt with (the
 * sing library then hides its task tip).
 */
class CheckInDialogListener
