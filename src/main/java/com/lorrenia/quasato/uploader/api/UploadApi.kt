package com.lorrenia.quasato.uploader.api

import okhttp3.OkHttpClient

/**
 * The upload server's calls; register and notifyComplete run on the caller's thread and throw
 * UploadException when the server refuses.
 */
interface UploadApi {

    /**
     * Registers a file of fileSize bytes (sent in slices of sliceSize) for targetPath and returns
     * the upload id that its slices are sent under.
     */
    fun register(fileSig: String, targetPath: String, fileSize: Long, sliceSize: Long, md5: String): String

    /**
     * Tells the server that every slice of the upload has arrived.
     */
    fun notifyComplete(fileSig: String, uploadId: String)

    /** The address that slices are sent to, followed by the upload id. */
    fun uploadUrl(): String

    fun client(): OkHttpClient
}
