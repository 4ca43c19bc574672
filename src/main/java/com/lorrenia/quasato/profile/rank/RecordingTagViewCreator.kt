/*
 * Builds the badge views for a flow tag layout: every model becomes a centred, padded TextView
 * with white 10sp text, and a RecordingRankTagBean also supplies the label and a background picked
 * by its rank type. Any other model gets an empty but styled TextView.
 */
package com.lorrenia.quasato.profile.rank

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.flow.TagAdapter as FlowViewCreator
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingRankTagBean

class RecordingTagViewCreator : FlowViewCreator() {
    companion object {
        /**
         * 填充水平方向的尺寸
         */
        private val paddingHorizontal = ResourceUtils.dpToPx(8f)

        /**
         * 填充垂直方向的尺寸
         */
        private val paddingVertical = ResourceUtils.dpToPx(6f)
    }

    override fun createView(parent: ViewGroup, model: Any): View {
        val textView = TextView(parent.context)
        textView.apply {
            textSize = 10f
            gravity = Gravity.CENTER
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            setTextColor(ResourceUtils.getColor2(R.color.white))
            if (model is RecordingRankTagBean) {
                text = model.desc
                // 设置背景
                background = RecordingRankTagBean.getTagBackground(model.rankType)
            }
        }
        return textView
    }
}
