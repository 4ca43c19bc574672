/*
 * Lets the user choose a cover for a recording and returns the chosen image path to the calling
 * activity as a result. onCreate reads the recording bean from the launch intent, hands it to the
 * cover view and wires the done button. On done, the view's cover-path stream passes through the
 * cache transformer and is cut to one value. If that succeeds, the path is returned with RESULT_OK
 * under "cover_path" and the screen closes.
 */
package com.lorrenia.quasato.publish.edit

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
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.publish.view.RecordCoverView
import io.reactivex.observers.DisposableSingleObserver

class RecordCoverActivity : BaseActivity2() {
    private var recordBean: PublishRecordBean? = null

    val mToolBar by bindView<Toolbar>(R.id.toolbar)
    val btnDone by bindView<TextView>(R.id.btn_next)
    val mRecordCoverView  by bindView<RecordCoverView>(R.id.rcv_record_cover)

    companion object Launcher {
        // Uses startActivityForResult with request code 999, so the caller must check for 999 in
        // its onActivityResult and read the "cover_path" extra.
        fun start(activity: Activity, bean: PublishRecordBean?) {
            val intent = Intent(activity, RecordCoverActivity::class.java)
            intent.putExtra("bean", bean)
            activity.startActivityForResult(intent, 999)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // If the extra is missing, recordBean stays null and setRecordData receives null.
            recordBean = it.extras?.getParcelable("bean")
        }
        // The bound views are looked up in this layout, so it must be set before mRecordCoverView
        // is touched on the next line.
        setContentView(R.layout.activity_record_cover)
        mRecordCoverView.setRecordData(recordBean)
        btnDone.setOnClickListener { _ ->
            val coverPath = mRecordCoverView.getCoverPath()
            val observer = object : DisposableSingleObserver<String>() {
                override fun onSuccess(photoPath: String) {
                    EventLogger.getInstance().logEvent(pageName, "click", "done", source, null)
                    val intent = Intent()
                    intent.putExtra("cover_path", photoPath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onStart() {}

                // On failure a message is shown and the screen stays open with no result, so the
                // user can tap done again.
                override fun onError(e: Throwable) {
                    ToastUtils.show("Could not save the cover, please try again")
                }
            }
            // singleOrError turns an empty stream, or one with more than one path, into an error,
            // which reaches onError and shows the toast.
            coverPath
                    .compose(RxCache.getWriteThroughTransformer())
                    .singleOrError()
                    .subscribe(observer)
            // Registering the observer ties the subscription to the activity, so it can be
            // disposed with the screen.
            addDispose(observer)
        }
        // Closing from the toolbar sets no result, so the caller receives RESULT_CANCELED with no
        // path.
        mToolBar.setNavigationOnClickListener { finish() }
    }

    override fun getPageName(): String = "video_cover"
}
