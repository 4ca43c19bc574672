/*
 * Shows a cover picker for a song record and returns the chosen cover path to the caller. The
 * record arrives as a parcelable under "bean" and feeds the cover view with the video path, vocal
 * duration and cover URL. Tapping done takes the cover path through a write-through cache
 * transformer before the result is set.
 */
package com.lorrenia.recorder.recorderlib.preview.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.ui.view.SongCoverView
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo

import io.reactivex.observers.DisposableObserver

/**
 * 选择封面页面View
 */
class SongEditCoverActivity : BaseActivity2() {

    val mToolBar: Toolbar by bindView(R.id.toolbar)
    val btnDone: TextView by bindView(R.id.btn_next)
    val mRecordCoverView: SongCoverView by bindView(R.id.rcv_record_cover)

    /**
     * Stays null when the intent has no "bean" extra; the cover view then receives null paths and
     * a zero duration.
     */
    private var recordInfo: SongRecordInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        if (intent != null) {
            val extras = intent.extras
            recordInfo = extras?.getParcelable("bean")
        }
        setContentView(R.layout.recorderlib_activity_record_cover)
        // Duration is the vocal's endTime minus startTime, e.g. 2000 to 32000 gives 30000, and
        // falls back to 0L when audio info or vocal is missing.
        mRecordCoverView.loadCoverInfo(recordInfo?.videoInfo?.originVideoOutputPath,
                recordInfo?.audioInfo?.audioVocal?.run { endTime - startTime } ?: 0L,
                recordInfo?.audioInfo?.audioVocal?.coverUrl)
        btnDone.setOnClickListener {
            // A successful cover path is returned to the caller; completion is ignored, and on
            // failure a message is shown and the page stays open so done can be tapped again.
            val observer = object : DisposableObserver<String>() {
                override fun onNext(photoPath: String) {
                    // The done click is logged only once a cover path arrives, not when the tap
                    // happens.
                    EventLogger.getInstance().log(getPageName(), "click", "done", getSourceName(), null)
                    val intent = Intent()
                    intent.putExtra("cover_path", photoPath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    ToastUtils.show("Could not save the cover, please try again")
                }

            }
            mRecordCoverView.getCoverPath().compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
            addDispose(observer)
        }
        mToolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPageName(): String {
        return "video_cover"
    }

    companion object {

        /**
         * Launches with request code 999 and the record under "bean", the key onCreate reads; the
         * caller gets RESULT_OK and "cover_path" in onActivityResult.
         */
        fun start(activity: Activity, info: SongRecordInfo) {
            activity.startActivityForResult(Intent(activity, SongEditCoverActivity::class.java).apply {
                putExtra("bean", info)
            }, 999)
        }

    }
}
