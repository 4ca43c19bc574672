/*
 * Fetches the tweet for the recording id in the launching intent and hands its recording to
 * RecordingLauncher, showing only a progress dialog meanwhile. onCreate validates the id, then
 * loadTweet subscribes an observer whose success path applies the optional duet source and
 * launches recording, while its error paths toast and finish. hasRecording links that observer to
 * the dialog's dismiss listener, which finishes the activity unless a recording was found.
 */
package com.lorrenia.quasato.chat

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.tweet.model.TweetContainerBean

class ChatJoinCollaborationActivity : BaseActivity2(), LogRecordSource {
    /**
     * Null or empty from the intent ends the activity in onCreate before any request is made.
     */
    private var recordingId: String? = ""
    private var loadingDialog: ProgressDialogHelper? = null
    private var duetSource: String? = null

    private var hasRecording = false

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordingId = intent.getStringExtra("recordingId")
        duetSource = intent.getStringExtra("duet_source")
        if (TextUtils.isEmpty(recordingId)) {
            finish()
            return
        }
        loadTweet()
    }

    private fun loadTweet() {
        loadingDialog = ProgressDialogHelper(this)
        // Dismissing this dialog finishes the activity unless hasRecording is true at the moment
        // the listener runs.
        loadingDialog?.show(false, false, false, DialogInterface.OnDismissListener { if (!hasRecording) finish() })
        val observer = object : ApiObserver<TweetContainerBean>() {
            override fun onSuccess(model: TweetContainerBean) {
                loadingDialog?.dismiss()
                // Stays false if either tweetBean or its recording is null; the launcher below is
                // still called with that null value.
                if (model.tweetBean?.recoding != null) {
                    hasRecording = true
                }
                // Only a source supplied by the intent overwrites the one on the fetched
                // recording.
                if (duetSource != null) {
                    model.tweetBean?.recoding?.duetSource = duetSource
                }
                // The activity finishes only when the callback's onSent fires.
                RecordingLauncher.launchRecordingWithCallback(this@ChatJoinCollaborationActivity, model.tweetBean?.recoding, -1, this@ChatJoinCollaborationActivity, object : RecordingLauncher.SingCallback {
                    override fun onSent() {
                        finish()
                    }
                })
            }

            override fun showError(code: Int, message: String) {
                loadingDialog?.dismiss()
                // Code 200009 gets its own toast; every other code, including -1 from onDestroy2,
                // gets the network toast.
                if (code == 200009) {
                    ToastUtils.showToast(R.string.recording_unavailable_toast)
                } else {
                    ToastUtils.showToast(R.string.no_network_toast)
                }
                hasRecording = false
                finish()
            }

            // Reuses showError with code -1, so this path also shows the network toast and
            // finishes.
            override fun onDestroy2() {
                loadingDialog?.dismiss()
                showError(-1, "network error")
            }

            override fun onFinish() {

            }
        }
        mHttpClient.getApiService().getTweetByRecordingId(recordingId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
