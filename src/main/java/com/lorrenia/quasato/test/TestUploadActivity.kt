/*
 * Test screen whose start button subscribes to a stream and, on a true value, uploads two fixed
 * JPEG files from the external storage root. The upload goes through UploadFacade.uploadAll on a
 * new background thread. The UploadListener only logs which job ids succeeded, failed or
 * progressed. The pause button receives the shared PauseClickListener.
 */
package com.lorrenia.quasato.test

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadListener
import com.lorrenia.quasato.uploader.version2.model.FileInfo

class TestUploadActivity : AppCompatActivity() {

    private val tag: String = TestUploadActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_upload)

        findViewById<View>(R.id.start).setOnClickListener {
            com.for_.do_.c(this)
                    .d(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        // A false value is ignored, so no upload starts.
                        if (it) {
                            // The file list and the uploadAll call both run on this new thread,
                            // off the main thread.
                            Thread(Runnable {
                                val fileInfos = ArrayList<FileInfo>()

                                // Each path is the external storage root plus a fixed file name
                                // such as test_avatar_333.jpg.
                                fileInfos.add(FileInfo(null, businessType = "image", contentType = "image/jpeg", path = Environment.getExternalStorageDirectory().toString() + "/test_avatar_333.jpg"))

                                fileInfos.add(FileInfo(null, businessType = "image", contentType = "image/jpeg", path = Environment.getExternalStorageDirectory().toString() + "/test_avatar_222.jpg"))


                                UploadFacade.uploadAll(fileInfos, object : UploadListener {
                                    // Callbacks receive lists of job ids, and each call logs the
                                    // whole list.
                                    override fun onJobsSucceeded(jobIds: List<Long>) {
                                        Log.d(tag, "$jobIds upload success")
                                    }

                                    override fun onJobsFailed(jobIds: List<Long>) {
                                        Log.d(tag, "$jobIds upload failed")
                                    }

                                    override fun onJobsProgress(jobs: List<Long>, current: Long, total: Long) {
                                        // Percentage by integer math, e.g. 512 of 2048 bytes logs
                                        // 25; a total of zero logs 0.
                                        Log.d(tag, "$jobs progress: ${if (total > 0) current * 100 / total else 0} <---> $current <---> $total")
                                    }

                                })
                            }).start()
                        }
                    }
        }
        // The same listener object is used each time this activity is created.
        findViewById<View>(R.id.pause).setOnClickListener(PauseClickListener)
    }
}
