/*
 * Compound view with a caption, a numeric label and a 0 to 100 SeekBar for one volume level. Each
 * constructor leads to the three-argument one, which inflates the layout into this view, sets the
 * maximum, installs the change listener and then applies the default of 50, so the label is filled
 * from the start. The label follows every progress change, while OnVolumeChangeListener hears only
 * changes the user drags. setEnabled dims the whole view and passes the state on to its children.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.extensions.bindView

class VolumeControlView : RelativeLayout {
    /**
     * Used as the SeekBar maximum and returned by getVOLUME_MAX, so volumes run from 0 to 100.
     */
    private val maxVolume = 100
    private val defaultVolume = 50
    private val tvName: TextView by bindView(R.id.tv_name)
    private val tvVolume: TextView by bindView(R.id.tv_volume)
    private val seekBar: SeekBar by bindView(R.id.seek_bar)
    private var volumeChangeListener = null as OnVolumeChangeListener?

    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot true adds the layout's children directly to this RelativeLayout; inflation
        // comes first so the child views used below exist.
        LayoutInflater.from(context).inflate(R.layout.layout_volume_control, this, true)
        seekBar.setMax(this.maxVolume)
        // Installed before setVolume so that the initial value already passes through
        // onProgressChanged and reaches the label.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for every change, whether from code or from the user, so the label always
                // matches the progress.
                tvVolume.setText(progress.toString() + "")
                // Only user drags notify the listener; setVolume updates the bar and label without
                // calling it, so a listener's own setVolume call does not echo back.
                if (fromUser) {
                    val it: OnVolumeChangeListener? = getVolumeChangeListener()
                    if (it != null) {
                        it.onVolumeChanged(progress)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The bar starts at 0, so moving to 50 triggers onProgressChanged and sets the label to
        // 50; no listener is set yet, and fromUser is false.
        setVolume(this.defaultVolume)
    }

    fun getVOLUME_MAX(): Int {
        return this.maxVolume
    }

    fun getDEFAULT_VOLUME(): Int {
        return this.defaultVolume
    }

    fun getVolumeChangeListener(): OnVolumeChangeListener? {
        return this.volumeChangeListener
    }

    fun setVolumeChangeListener(onVolumeChangeListener: OnVolumeChangeListener?) {
        this.volumeChangeListener = onVolumeChangeListener
    }

    fun setName(name: String?) {
        tvName.setText(name)
    }

    /**
     * SeekBar clamps the value into 0..100, so setVolume(150) leaves the progress at 100 and
     * getVolume then returns 100.
     */
    fun setVolume(volume: Int) {
        seekBar.setProgress(volume)
    }

    fun getVolume(): Int {
        return seekBar.getProgress()
    }

    /**
     * A ViewGroup's enabled state does not reach its children on its own, so each child is set
     * explicitly; alpha 0.5 dims the disabled view.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        tvName.setEnabled(enabled)
        tvVolume.setEnabled(enabled)
        seekBar.setEnabled(enabled)
        setAlpha(if (enabled) 1.0f else 0.5f)
    }

    public interface OnVolumeChangeListener {
        fun onVolumeChanged(progress: Int)
    }
}
