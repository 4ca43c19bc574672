package com.lorrenia.quasato.uploader.exception

/**
 * The upload server answered a slice with a status other than 204.
 */
class HttpException(val code: Int, message: String?) : Exception(message) {

    companion object {
        /**
         * The status that says the server no longer knows the upload (404), so the job must be
         * registered again.
         */
        @JvmStatic
        fun needResetCode(): Int = 404
    }
}
