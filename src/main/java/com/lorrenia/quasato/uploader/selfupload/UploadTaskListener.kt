package com.lorrenia.quasato.uploader.selfupload

import com.lorrenia.quasato.uploader.Uploader

/**
 * The uploader's listener as the publishing service implements it.
 */
interface UploadTaskListener : Uploader.UploadListener
