package com.lorrenia.quasato.share.model

/**
 * Emitted on the cache bus when the user marked the content on screen as unwanted; the detail
 * screens showing it close.
 */
class DislikeFinishActivityEvent
