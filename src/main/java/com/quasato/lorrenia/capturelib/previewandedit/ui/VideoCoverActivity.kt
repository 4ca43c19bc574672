/*
 * Lets the user choose a video cover: a caller starts it with request code 999 and the CaptureInfo
 * under "bean", and a VideoCoverFragment is seeded with the saved cover time and sticker list.
 * Tapping done saves the cover image through the fragment and, on success, returns an
 * EditVideoCoverModel under "key_cover_info" with RESULT_OK. The toolbar's back button closes the
 * screen with no result set.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.trimmer.VideoCoverFragment
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView

class VideoCoverActivity : BaseActivity2() {

    private var captureInfo: CaptureInfo? = null

    private var stickerList: List<StickerModel>? = null

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private val btnDone: TextView by bindView(R.id.btn_next)

    private var trimmerFragment: VideoCoverFragment? = null

    private var coverTimeMs = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        intent?.apply {
            captureInfo = extras?.getParcelable("bean")
            // Any missing link in the chain gives 0, so a cover with no saved time starts at 0.
            coverTimeMs = captureInfo?.videoInfo?.coverInfo?.timeMs ?: 0
            // Stickers are copied into a new list, which is empty when none were saved; the
            // fragment receives a further ArrayList copy.
            stickerList = captureInfo?.videoInfo?.coverInfo?.pictureItemInfo?.stickerList?.toList() ?: emptyList()
        }
        setContentView(R.layout.capturelib_activity_video_cover)
        val fragment = VideoCoverFragment.newInstance(captureInfo, coverTimeMs, stickerList?.let { ArrayList(it) })
        supportFragmentManager.beginTransaction().replace(R.id.trimmer_cover_fragment, fragment).commit()
        trimmerFragment = fragment
        btnDone.setOnClickListener {
            // The save runs through RxCache's write-through transformer; if the fragment is
            // missing, tapping done does nothing.
            trimmerFragment?.saveCoverImage()?.compose(RxCache.getWriteThroughTransformer())
                ?.subscribe({
                    ToastUtils.show(R.string.capturelib_saved_success)
                    EventLogger.getInstance().log(pageName, "click", "done", pageSource, null)
                    this.setResult(Activity.RESULT_OK, Intent().apply {
                        // The cover time comes from the fragment's current progress, or 0 when the
                        // fragment is gone. The pair's first value goes into EditPictureItemInfo,
                        // and its second becomes the sticker list, which is empty when null.
                        putExtra("key_cover_info", EditVideoCoverModel(trimmerFragment?.getProgress2()?.toLong() ?: 0L, EditPictureItemInfo("", it.first).also { editPictureItemInfo ->
                            editPictureItemInfo.stickerList = it.second ?: arrayListOf()
                        }))
                    })
                    finish()
                }, {
                    // On failure a message is shown and the screen stays open with no result, so
                    // the user can tap done again.
                    ErrorLogConsumer.accept(it)
                    ToastUtils.show("Could not save the cover, please try again")
                })
        }
        mToolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getPageName(): String = "cover_select"

    companion object {
        fun start(activity: Activity, info: CaptureInfo?) {
            activity.startActivityForResult(Intent(activity, VideoCoverActivity::class.java).apply {
                putExtra("bean", info)
            }, 999)
        }
    }

}
