package com.lorrenia.quasato.comment.input.model

/**
 * reason is optional and may be null whatever flag holds.
 */
class CommentReportEvent(val flag: Boolean, val reason: String?)
