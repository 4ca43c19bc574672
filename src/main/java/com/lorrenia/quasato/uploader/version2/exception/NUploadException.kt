/*
 * Carries the failing job id, a numeric error code and a message; -1 marks no specific job.
 */
package com.lorrenia.quasato.uploader.version2.exception

/**
 * 只传递异常的信息
 */
data class NUploadException(
    val id: Long?, // 哪个job抛出的异常
    val errorCode: Int,
    val errorMsg: String?
): Exception() {
    companion object
}
