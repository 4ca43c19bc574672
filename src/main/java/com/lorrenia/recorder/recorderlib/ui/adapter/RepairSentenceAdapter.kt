/*
 * Lists sentences in rows that show the text, a pointer marking the sentence being played and a
 * check box for selecting it. The f overrides delegate to createViewHolder and to bind. bind picks
 * the text color from the two model flags and wires the check box. The listener is told the
 * requested new selection state. The row's look changes only when the caller updates the model and
 * rebinds it.
 */
package com.lorrenia.recorder.recorderlib.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.recorder.recorderlib.R

class RepairSentenceAdapter : e<RepairSentenceAdapter.RepairSentenceViewHolder, RepairSentenceAdapter.Model>() {
    private var listener: OnRepairSentenceSelectListener? = null

    data class Model(
        val index: Int,
        var sentenceStr: String?,
        var isSelected: Boolean,
        var isPlaying: Boolean)

    class RepairSentenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView by bindView(R.id.tv_content_recorderlib_view_repair_sentence_item)
        val ivPlayingPointer: ImageView by bindView(R.id.iv_pointer_playing_recorderlib_view_repair_sentence_item)
        val cbSelect: CheckBox by bindView(R.id.cb_state_recorderlib_view_repair_sentence_item)
    }

    interface OnRepairSentenceSelectListener {
        fun onRepairSentenceSelected(index: Int, isSelect: Boolean)
    }

    fun setListener(listener: OnRepairSentenceSelectListener?) {
        this.listener = listener
    }

    fun getListener(): OnRepairSentenceSelectListener? {
        return this.listener
    }

    override fun f(parent: ViewGroup): RepairSentenceViewHolder = createViewHolder(parent)

    override fun f(holder: RepairSentenceViewHolder, data: Model) = bind(holder, data)

    fun bind(viewHolder: RepairSentenceViewHolder, model: Model) {
        viewHolder.tvContent.text = model.sentenceStr
        // Two flags give four colors: selected and playing → st_green, selected only →
        // st_green_40, playing only → white, neither → common_text_color_9197A3.
        viewHolder.tvContent.setTextColor(ResourceUtils.getColor2(when {
            model.isSelected -> {
                if (model.isPlaying) R.color.st_green else R.color.st_green_40
            }
            else -> {
                if (model.isPlaying) R.color.white else R.color.common_text_color_9197A3
            }
        }))

        // INVISIBLE rather than GONE keeps the pointer's space, so the row keeps the same layout
        // whether or not it is playing.
        viewHolder.ivPlayingPointer.visibility = if (model.isPlaying) View.VISIBLE else View.INVISIBLE
        viewHolder.cbSelect.isChecked = model.isSelected
        viewHolder.cbSelect.setOnClickListener {
            // Reports the opposite of model.isSelected, not the check box's own state. For
            // example, tapping a row bound with isSelected = true reports false.
            getListener()?.onRepairSentenceSelected(model.index, !model.isSelected)
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): RepairSentenceViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recorderlib_view_repair_sentence_item, viewGroup, false)
        return RepairSentenceViewHolder(view)
    }
}
