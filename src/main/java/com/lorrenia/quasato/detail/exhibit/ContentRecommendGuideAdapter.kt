/*
 * Shows the content recommendation guide card on the detail page. The second f wires the card's ok
 * view to OnGuideClickListener. After layout, it calls reportExposure, which saves the shown state
 * in AppPreferences2 once the card's vertical center is on screen. It also marks the model, so the
 * save happens only once per model.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.bean.ContentRecommendGuideModel

class ContentRecommendGuideAdapter : e<ContentRecommendGuideAdapter.GuideHolder, ContentRecommendGuideModel>() {

    interface OnGuideClickListener {
        fun onClick2(model: ContentRecommendGuideModel)
    }

    var listener: OnGuideClickListener? = null

    override fun f(parent: ViewGroup): GuideHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_recommend_guide, parent, false)
        return GuideHolder(view)
    }

    override fun f(holder: GuideHolder, containerModel: ContentRecommendGuideModel) {
        // listener is read at click time, so assigning it after binding still takes effect.
        holder.ok.setOnClickListener { listener?.onClick2(containerModel) }
        // Checked after the pending layout pass so the view has a real on-screen position.
        holder.itemView.post { reportExposure(containerModel, holder) }
    }

    // Marks the guide as shown once its vertical center is on screen
    private fun reportExposure(model: ContentRecommendGuideModel, holder: GuideHolder) {
        if (model.isShowed) {
            return
        }
        val outLocation = IntArray(2)
        holder.itemView.getLocationInWindow(outLocation)
        // Only the vertical position is checked; a top of zero or less means the card is above the
        // screen top or not yet placed.
        if (outLocation[1] <= 0) {
            return
        }

        if (outLocation[1] + (holder.itemView.measuredHeight / 2) >= DeviceUtils2.getScreenHeight()) {
            return
        }

        // The preference is written before the model flag, and both are set only on the first
        // check that passes.
        AppPreferences2.setShowedContentRecommendGuide(true)
        model.isShowed = true
    }

    class GuideHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ok: View by find(R.id.ok)

    }
}
