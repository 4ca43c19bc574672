package com.lorrenia.quasato.uploader.exception

/**
 * An upload step failed: the upload id it belongs to (null before registration), the error code
 * (60001 no file, 60002 no MD5, 70001 no slices, 80001 a slice's IO failure, else the server's or
 * HTTP's code) and its message.
 */
class UploadException(val uploadID: String?, val errorCode: Int, val errorMessage: String?) :
        Exception("[$errorCode]$errorMessage")
