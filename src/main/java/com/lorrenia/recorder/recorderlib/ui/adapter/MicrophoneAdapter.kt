/*
 * Shows microphone choices as radio buttons. Each row is filled from a Model holding an
 * identifier, a display name and a selected flag. The two f overrides delegate to
 * createViewHolder, which inflates a row, and to bind, which fills it. Tapping a row only reports
 * the model string to the listener. The checked state changes only when the caller supplies new
 * models.
 */
package com.lorrenia.recorder.recorderlib.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.recorder.recorderlib.R

class MicrophoneAdapter : e<MicrophoneAdapter.MicrophoneViewHolder, MicrophoneAdapter.Model>() {
    /**
     * Null until setListener is called; while null, row taps do nothing.
     */
    private var listener: OnMicrophoneSelectListener? = null

    data class Model(
        val model: String,
        val name: String?,
        val isSelected: Boolean)

    class MicrophoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbItem: RadioButton by bindView(R.id.rb_recorderlib_view_microphone_vertical_item)
    }

    interface OnMicrophoneSelectListener {
        fun onMicrophoneSelected(id: String)
    }

    fun setListener(listener: OnMicrophoneSelectListener?) {
        this.listener = listener
    }

    fun getListener(): OnMicrophoneSelectListener? {
        return this.listener
    }

    override fun f(parent: ViewGroup): MicrophoneViewHolder = createViewHolder(parent)

    override fun f(holder: MicrophoneViewHolder, data: Model) = bind(holder, data)

    fun bind(holder: MicrophoneViewHolder, model: Model) {
        holder.rbItem.text = model.name
        holder.rbItem.isChecked = model.isSelected
        // The listener is set on the whole row view, and the radio button's checked state comes
        // only from isSelected.
        holder.itemView.setOnClickListener {
            getListener()?.onMicrophoneSelected(model.model)
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): MicrophoneViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recorderlib_view_microphone_vertical_item, viewGroup, false)
        return MicrophoneViewHolder(view)
    }
}
