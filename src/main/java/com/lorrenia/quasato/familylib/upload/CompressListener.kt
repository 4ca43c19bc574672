/*
 * Collects each compressed file path into the shared list and counts the latch down once per
 * image, on success or error, so compressImages unblocks when every image has finished.
 */
package com.lorrenia.quasato.familylib.upload

import android.util.Log
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * Family 图片压缩监听
 */
class CompressListener(private val list: ArrayList<String>, private val latch: CountDownLatch) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        list.add(file.path)
        latch.countDown()
    }

    /**
     * A failed image adds no path, so the result list is shorter than the input.
     */
    override fun onError(e: Throwable) {
        Log.e("", "Zip jobs create failed!!!")
        latch.countDown()
    }

}
