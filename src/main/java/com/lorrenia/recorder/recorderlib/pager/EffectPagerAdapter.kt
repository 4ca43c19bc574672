/*
 * Backs a ViewPager of effect trays, one page per entry in tabs, picking each page's tray view by
 * the entry's key. instantiateItem builds a fresh tray through createTrayView, caches it in
 * trayViews under that key, and attaches it to the container. Each tray's callbacks are forwarded
 * to the RecorderEvents listener, some only when it also implements RecorderListener or
 * PlaybackListener. The public setters reach trays only through the cache, so they do nothing
 * until the matching page has been instantiated.
 */
package com.lorrenia.recorder.recorderlib.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager
import com.lorrenia.quasato.general.recorder.config.EffectItem
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.recorder.listener.PlaybackListener
import com.lorrenia.quasato.general.recorder.listener.RecorderEvents
import com.lorrenia.quasato.general.recorder.listener.RecorderListener
import com.lorrenia.quasato.general.recorder.ui.AudioEffectsTrayView
import com.lorrenia.quasato.general.recorder.ui.EQEffectsTrayView
import com.lorrenia.quasato.general.recorder.ui.EqSelectListener
import com.lorrenia.quasato.general.recorder.ui.LatencyAdjustTrayView
import com.lorrenia.quasato.general.recorder.ui.MicrophoneChooseTrayView
import com.lorrenia.quasato.general.recorder.ui.PitchTrayView
import com.lorrenia.quasato.general.recorder.ui.VolumeTrayView
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter
import com.lorrenia.quasato.general.view.OnEffectSelectListener
import java.util.concurrent.CopyOnWriteArrayList

class EffectPagerAdapter(val listener: RecorderEvents?) : PagerAdapter() {

    /**
     * Cache of tray views keyed by tab key; each createTrayView call overwrites the entry, and
     * destroyItem never removes it, so a detached tray stays reachable here.
     */
    private val trayViews = mutableMapOf<String, View>()

    var tabs: CopyOnWriteArrayList<EffectItem>? = null
        set(value) {
            field = value
            // Makes the pager re-read getCount and rebuild its pages after the list is swapped.
            notifyDataSetChanged()
        }

    /**
     * Kept so a latency tray created later starts at this value (see createTrayView), while a tray
     * that already exists is updated at once. Its JVM setter name clashes with the
     * setLatencyAdjust function below, which is why that function carries a JvmName.
     */
    var latencyAdjust: Int = 0
        set(value) {
            field = value

            // 刷新延迟调节页面
            trayViews["adjustment_effect"]?.let {
                if (it is LatencyAdjustTrayView) {
                    it.setCurrentLatencyAdjust(value)
                }
            }
        }

    /**
     * 音量定制标记
     */
    var volumeVisible: Boolean? = false

    override fun getCount(): Int {
        // With no tabs the pager shows zero pages.
        return tabs?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title comes from the EffectItem's name; null tabs give a null title.
        return tabs?.get(position)?.name
    }

    /**
     * For a key with no branch in createTrayView no view is added, and the container itself is
     * returned as the page object.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val key = tabs?.getOrNull(position)?.key
        // Must run before the lookup below so that the map holds the view just built for this key.
        createTrayView(position, container)
        val trayView = trayViews[key]
        trayView?.let { container.addView(it) }
        return trayView ?: container
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the view; the trayViews entry survives, so setters still act on it until
        // the page is recreated.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // A page is recognised by equality between the attached view and the object returned from
        // instantiateItem.
        return view == obj
    }

    private fun createTrayView(position: Int, parent: ViewGroup) {
        // Positions without a tab or key create nothing.
        val key = tabs?.getOrNull(position)?.key ?: return

        when (key) {
            // 音效
            "audio_effect" -> {
                val audioEffectsTrayView = AudioEffectsTrayView(parent.context, true)
                audioEffectsTrayView.setOnSelectListener(object : OnEffectSelectListener {
                    override fun OnSelect(effect: EffectType, index: Int) {
                        RecordDataUtils.get().audioEffectName = effect.name
                        listener?.onEffectChanged(effect)
                    }
                })
                audioEffectsTrayView.setViewLocation(1)
                audioEffectsTrayView.addEffect(RecordDataUtils.get().audioEffectName)
                audioEffectsTrayView.refreshSelection()
                trayViews["audio_effect"] = audioEffectsTrayView
            }
            // Latency Adjust 效果
            "adjustment_effect" -> {
                val latencyAdjustTrayView = LatencyAdjustTrayView(parent.context)
                latencyAdjustTrayView.setCurrentLatencyAdjust(latencyAdjust)
                // Every callback of this tray is forwarded only when the listener is a
                // RecorderListener; otherwise it is dropped.
                latencyAdjustTrayView.setOnValueChangeListener(object : LatencyAdjustTrayView.ValueChangeListener {
                    override fun onValueChanged(value: Int) {
                        (listener as? RecorderListener)?.onLevelChanged(value)
                    }

                    override fun onValueCommitted() {
                        (listener as? RecorderListener)?.onRecordStart()
                    }

                    override fun onTrackingStarted() {
                        (listener as? RecorderListener)?.onRecordStop()
                    }

                    override fun onAutoClicked(target: View) {
                        (listener as? RecorderListener)?.onPreviewReady(target)
                    }

                })
                trayViews["adjustment_effect"] = latencyAdjustTrayView
            }
            // EQ 效果
            "eq_effect" -> {
                val eqEffectsTrayView = EQEffectsTrayView(parent.context, true)
                eqEffectsTrayView.setOnEQSelectListener(object : EqSelectListener {
                    override fun onEQSelect(eqType: String, guideEnabled: Boolean) {
                        (listener as? RecorderListener)?.onEffectToggled(eqType, guideEnabled)
                        RecordDataUtils.get().saveEqType(eqType)
                    }
                })
                // Both the applied type and the default selection are read from RecordDataUtils
                // when the tray is built.
                eqEffectsTrayView.applyType(RecordDataUtils.get().eqType)
                eqEffectsTrayView.setSelectedEQTypeDefault(RecordDataUtils.get().selectedEqType)
                trayViews["eq_effect"] = eqEffectsTrayView
            }
            // 音量
            "volume" -> {
                val volumeTrayView = VolumeTrayView(parent.context)
                volumeTrayView.setOnVolumeChangeListener(object : VolumeTrayView.VolumeChangeListener {
                    override fun onProgressChanged(type: Int, progress: Int) {
                        listener?.onPositionChanged(type, progress)
                    }
                })
                // True selects the default volumes; false or null restores the stored ones.
                if (volumeVisible == true) {
                    volumeTrayView.restoreDefaultVolumes()
                } else {
                    volumeTrayView.restoreVolumes()
                }
                trayViews["volume"] = volumeTrayView
            }
            // 音调
            "pitch_effect" -> {
                val pitchTrayView = PitchTrayView(parent.context)
                pitchTrayView.setOnPitchChangeListener(object : PitchTrayView.PitchChangeListener {
                    // Pitch changes reach the listener only if it is a PlaybackListener.
                    override fun onPitchChanged(pitchValue: Int) {
                        (listener as? PlaybackListener)?.onPlaybackStarted(pitchValue)
                    }
                })
                pitchTrayView.setPitchValue(RecordDataUtils.get().pitchValue)
                pitchTrayView.setTitleVisible(false)
                trayViews["pitch_effect"] = pitchTrayView
            }
            // 麦克风
            "microphone_effect" -> {
                val microphoneTrayView = MicrophoneChooseTrayView(parent.context)
                microphoneTrayView.microphoneSelectListener = object : MicrophoneChooseTrayView.SelectListener {
                    override fun onSelected(id: String) {
                        // The chosen microphone id is passed to the listener's onFileSaved.
                        listener?.onFileSaved(id)
                    }

                }
                trayViews["microphone_effect"] = microphoneTrayView
            }
        }
    }

    fun setAudioEffect(audioEffect: EffectType) {
        val audioEffectsTrayView = trayViews["audio_effect"] as? AudioEffectsTrayView
        // The effect is turned into a tray index through AudioEffectManager before selection.
        audioEffectsTrayView?.setSelectIndex(AudioEffectManager.getInstance().getEffectIndex(audioEffect))
    }

    /**
     * Does nothing while the latency tray has not been created.
     */
    fun showLatencyResult(result: Int) {
        (trayViews["adjustment_effect"] as? LatencyAdjustTrayView)?.setLatencyTestResult(result)
    }

    /**
     * Moves the latency tray's adjustment to this value in ms; nothing happens before that tray
     * exists.
     */
    @JvmName("setLatencyAdjustMillis")
    fun setLatencyAdjust(adjustedLatencyMillis: Int) {
        (trayViews["adjustment_effect"] as? LatencyAdjustTrayView)?.setCurrentLatencyAdjust(adjustedLatencyMillis)
    }

    /**
     * Items are dropped if the microphone page has not been instantiated yet.
     */
    fun setMicrophones(data: List<MicrophoneAdapter.ItemModel>) {
        (trayViews["microphone_effect"] as? MicrophoneChooseTrayView)?.setItems(data)
    }

    fun setVolume(type: Int, progress: Int) {
        (trayViews["volume"] as? VolumeTrayView)?.setVolumeByType(type, progress)
    }

    fun indexOfTab(key: String): Int? {
        // Returns null rather than -1 when tabs is null or no tab has the key.
        return tabs?.indexOfFirst { it.key == key }?.takeIf { it >= 0 }
    }

    /**
     * Only EQ and audio-effect trays react; other trays, a missing cached view, or null tabs leave
     * nothing to do.
     */
    fun refreshTrayAt(position: Int) {
        val key = tabs?.get(position)?.key ?: return
        val trayView = trayViews[key]
        when (trayView) {
            is EQEffectsTrayView -> {
                trayView.showGuideDelayed()
            }
            is AudioEffectsTrayView -> {
                trayView.showTipIfNeeded()
            }
        }
    }

    /**
     * Counterpart of refreshTrayAt: switches off the EQ guide or the audio-effect tip for the tray
     * at this position.
     */
    fun deactivateTrayAt(position: Int) {
        val key = tabs?.get(position)?.key ?: return
        val trayView = trayViews[key]
        when (trayView) {
            is EQEffectsTrayView -> {
                trayView.guideEnabled = false
            }
            is AudioEffectsTrayView -> {
                trayView.tipEnabled = false
            }
        }
    }

    /**
     * Changes only the tray's default selection; unlike the tray's own select callback, it does
     * not save the type to RecordDataUtils.
     */
    fun setEqType(type: String) {
        (trayViews["eq_effect"] as? EQEffectsTrayView)?.setSelectedEQTypeDefault(type)
    }

    /**
     * Null until the EQ page has been instantiated at least once.
     */
    fun getEqTray(): EQEffectsTrayView? {
        return trayViews["eq_effect"] as? EQEffectsTrayView
    }
}
