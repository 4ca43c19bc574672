/*
 * A full-screen activity that hosts a RecordingTrimmerFragment for one CaptureAudioModel and acts
 * on its confirm and close callbacks. start packs the model, a flag that picks the outcome, and
 * optional promotion and props ids into the intent. onCreate reads them back and finishes at once
 * if the model is absent or reading fails. On confirm, the flag decides between routing to the
 * mix-record screen with the ids and handing the trimmed model back as an activity result; the
 * activity finishes in both cases.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.quavarex.swipeback.SwipeManager
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.event.DuetEntranceInfo

class TrimmerRecordingActivity : BaseActivity2(), RecordingTrimmerFragment.TrimmerListener {
    private var trimmerFragment: RecordingTrimmerFragment? = null
    private var tracker: DuetEntranceInfo? = null
    /**
     * Nullable because it is read through intent?, so a null intent leaves it null; it is later
     * checked with == true, so null acts as false.
     */
    private var openCapturePage: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.capturelib_activity_capture)
        // Captured at creation so that the same DuetEntranceInfo can be put into CacheManager
        // before jumping to mix record.
        tracker = DuetEntranceInfo.fetchCurrent()
        try {
            val captureAudioModel = intent?.getParcelableExtra<CaptureAudioModel>(KEY_BGM_MODEL)
            openCapturePage = intent?.getBooleanExtra(OPEN_CAPTURE_PAGE, false)
            // Without a model there is nothing to trim, so the activity closes before any fragment
            // is added.
            if (captureAudioModel == null) {
                finish()
                return
            }
            val trimmerFragment = RecordingTrimmerFragment.newInstance(captureAudioModel)
            trimmerFragment.setTrimmerListener(this)
            supportFragmentManager.beginTransaction().replace(R.id.container, trimmerFragment).commit()
            this.trimmerFragment = trimmerFragment
        } catch (ex: Exception) {
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Swipe-back is turned off for this activity after creation.
        SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    override fun onBackPressed() {
        // Logs the back action through the fragment before the default back handling runs.
        trimmerFragment?.logAction("back")
        super.onBackPressed()
    }

    override fun onCloseClicked() {
        finish()
    }

    override fun onTrimConfirmed(model: CaptureAudioModel?) {
        if (openCapturePage == true) {
            tracker?.let {
                CacheManager.getInstance().put(it)
            }
            // A null model skips routing, but finish still runs below.
            model?.run {
                // Missing ids fall back to "0"; start puts null when no id is given, and
                // getStringExtra then returns null.
                var promotionId = intent.getStringExtra(PROMOTION_ID) ?: "0"
                val propsId = intent.getStringExtra(KEY_PROPS_ID) ?: "0"
                RecorderRouter.jumpToMixRecord(this@TrimmerRecordingActivity, this, promotionId, propsId)
            }
        } else {
            val data = Intent().apply {
                // The model may be null here; the caller gets it under BGM_RESULT with RESULT_OK
                // either way.
                putExtra(BGM_RESULT, model)
            }
            setResult(Activity.RESULT_OK, data)
        }

        finish()
    }

    companion object Navigator {
        private const val BGM_RESULT = "extra_bgm_result"
        private const val OPEN_CAPTURE_PAGE = "open_capture_page"
        private const val PROMOTION_ID = "promotion_id"
        private const val KEY_BGM_MODEL = "key_bgm_model"
        private const val KEY_PROPS_ID = "key_props_id"
        /**
         * The keys are private, so this method is how callers build a matching intent; promotionID
         * and propsID default to null and become "0" on confirm.
         */
        fun start(context: Context, captureAudioModel: CaptureAudioModel, openCapturePage: Boolean, promotionID: String? = null, propsID: String? = null) {
            val intent = Intent(context, TrimmerRecordingActivity::class.java)
            intent.putExtra(KEY_BGM_MODEL, captureAudioModel)
            intent.putExtra(OPEN_CAPTURE_PAGE, openCapturePage)
            intent.putExtra(PROMOTION_ID, promotionID)
            intent.putExtra(KEY_PROPS_ID, propsID)
            context.startActivity(intent)
        }
    }

}
