/*
 * Declares two slice-job callbacks; UploadDispatcher implements them and hands itself to its
 * workers.
 */
package com.lorrenia.quasato.uploader

import com.lorrenia.quasato.uploader.model.SliceJob

/**
 * SliceJob Dispatcher的abstract 控制和UploadWorker的交流
 */
interface SliceJobDispatcher {

    fun removeSliceJob(sliceJob: SliceJob)

    fun addSliceJob(sliceJob: SliceJob)

}
