/*
 * Hosts CaptureFragment full screen. It takes the prop left in CacheManager, turns the launch
 * extras into the fragment's arguments and places the fragment in R.id.container. As the
 * fragment's RecordSurfaceHost, it closes the page when the fragment leaves and returns a result
 * intent as RESULT_OK. Back is passed to the fragment's stop. A bad mode or props id extra is
 * logged and the page finishes.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.event.PropsHolder
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.stvideosdk.core.surface.STSurfaceView

class CaptureActivity : BaseActivity2(), RecordSurfaceHost {

    private var captureFragment: CaptureFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // full screen
        window.setFlags(1024,
                1024)
       setContentView(R.layout.capturelib_activity_capture)
        CacheManager.getInstance().emit(AdMuteEvent(7))

        var props: PropsDbModel? = null

        // The subscription is disposed at once, so props is set only if the cache emits while
        // subscribing; otherwise it stays null.
        CacheManager.getInstance().get(PropsHolder::class.java).subscribe {  props = it.props }.dispose()
        // Removed after one read, so a later launch does not get this prop.
        CacheManager.getInstance().remove(PropsHolder::class.java)

        session = DuetEntranceInfo.fetchCurrent()
        try {
            // No mode extra means mode 2; a non-numeric one, such as "abc", throws and lands in
            // the catch below.
            val mode = Integer.parseInt(intent.getStringExtra("mode") ?: 2.toString())
            // A missing album extra means true; any string other than "true", ignoring case, gives
            // false.
            val album = java.lang.Boolean.valueOf(intent.getStringExtra("album") ?: "true")
            val dubbing = !intent.getStringExtra("key_request_code").isNullOrEmpty()
            val propsId = java.lang.Long.valueOf(intent.getStringExtra("key_props_id") ?: "0")
            val captureAudioModel: CaptureAudioModel? = intent.getParcelableExtra("key_bgm_model")
            CaptureStore.setCaptureTopicName(intent.getStringExtra("hashTagId"))

            // By position, album becomes isCrop, dubbing becomes isTravelPlanet, propsId becomes
            // businessId and source becomes the page name; no group or controller is given.
            val fragment = CaptureFragment.newInstance(mode,
                    album,
                    dubbing,
                    captureAudioModel,
                    null,
                    propsId,
                    source,
                    sourceName,
                    null,
                    session?.entrance,
                    intent.getStringExtra("promotion_id"))
                    .apply {
                        props?.propsId
                        setBaseRecordFragmentListener(this@CaptureActivity)
                        // Before the fragment is added, setProps only stores the prop; it is
                        // applied once the fragment's view exists.
                        setProps(props)
                    }

            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
            captureFragment = fragment
        } catch (e: Exception) {
            AppLog.error("Please put a right mode extra string", e)
            finish()
        }
    }

    private var session: DuetEntranceInfo? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    /**
     * Back never finishes here: the fragment's stop either leaves through onBack or asks first.
     */
    override fun onBackPressed() {
        captureFragment?.stop()
    }

    override fun getSurfaceView(): STSurfaceView? {
        return null
    }

    /**
     * Called by the fragment's onBack; the listener is cleared before the page finishes after its
     * transition.
     */
    override fun startPreview() {
        captureFragment?.setBaseRecordFragmentListener(null)
        supportFinishAfterTransition()
    }

    override fun handleIntent(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setFlipped(isFlipped: Boolean) {
        // do nothing
    }

    /**
     * Adds capture_source, and song_id when a music model was passed, to the base parameters,
     * starting from an empty map if there are none.
     */
    override fun pageOpenRecordPara(): MutableMap<String, Any?>? {
        val captureAudioModel: CaptureAudioModel? = intent.getParcelableExtra("key_bgm_model")
        return (super.pageOpenRecordPara() ?: ArrayMap()).apply {
            put("capture_source", session?.entrance)
            captureAudioModel?.let {
                put("song_id", captureAudioModel.id)
            }
        }
    }

    companion object
}
