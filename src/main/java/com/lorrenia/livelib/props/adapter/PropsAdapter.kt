/*
 * Renders each prop row in a list: a circle-cropped icon, a background picked by id, the name, the
 * selected state and an overlay that shows the download state. The two f overrides route to
 * createViewHolder and bindItem, and bindItem fills the views the ViewHolder binds. bindItem then
 * hands the state int to updateDownloadState, which maps it to the visibility of three overlay
 * views. A tap reports the row's id, adapter position and name to listener. PropModel fields are
 * mutable, so a caller can change isSelected or downloadState in place and submit the same list
 * again to redraw.
 */
package com.lorrenia.livelib.props.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R

class PropsAdapter : e<RecyclerView.ViewHolder, Any>() {
    var listener: ItemClickListener? = null

    /**
     * Named overrides of the base adapter: the first creates the holder and the second binds one
     * item, cast to PropModel.
     */
    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: Any) {
        bindItem(holder as ViewHolder, data as PropModel)
    }

    fun bindItem(viewHoler: ViewHolder, model: PropModel) {
        // A null or empty iconUrl falls back to the bundled drawable; the presenter's id-0
        // "normal" row always has a null url and takes this branch.
        if (model.iconUrl.isNullOrEmpty()) {
            GlideSdk.getRequestManager(viewHoler.itemView.context)
                .load(com.lorrenia.livelib.R.drawable.live_icon_props_normal)
                .transform(CircleCrop())
                .into(viewHoler.ivImage)
        } else {
            GlideSdk.getRequestManager(viewHoler.itemView.context)
                .load(model.iconUrl)
                .transform(CircleCrop())
                .into(viewHoler.ivImage)
        }
        // The frame and the name both follow isSelected, so any selector drawables or colours on
        // them switch together.
        viewHoler.flIcon.isSelected = model.isSelected
        // Only a positive id gets the "other" background; id 0, the "normal" row, and any negative
        // id get the "none" background.
        viewHoler.ivImage.setBackgroundResource(
            if (model.id > 0) com.lorrenia.livelib.R.drawable.live_bg_props_other else R.drawable.live_bg_props_none
        )
        // A null name becomes empty text so a recycled holder never keeps the previous row's name.
        viewHoler.tvName.text = model.name ?: ""
        viewHoler.tvName.isSelected = model.isSelected
        LogUtils.warn("devuser", "prop id: ${model.id}, downloadState: ${model.downloadState}")
        updateDownloadState(viewHoler, model.downloadState)

        // Both listener and adapterPosition are read when the tap happens, not at bind time, so
        // adapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound.
        viewHoler.itemView.setOnClickListener {
            listener?.onItemClick(model.id, viewHoler.adapterPosition, model.name)
        }
    }

    data class PropModel(@JvmField var id: Int, @JvmField var iconUrl: String?, @JvmField var name: String?, @JvmField var downloadState: Int,
                     @JvmField var isSelected: Boolean)

    /**
     * Every branch sets all three views, so a recycled holder keeps no stale overlay: DOWNLOADING
     * shows the frame and spinner, DOWNLOADED hides all three, and any other value shows the frame
     * and the static icon.
     */
    private fun updateDownloadState(holder: ViewHolder, downloadState: Int) {
        when (downloadState) {
            DOWNLOAD_STATE_DOWNLOADING -> {
                holder.flDownloadState.visibility = View.VISIBLE
                holder.ivDownloadState.visibility = View.GONE
                holder.pbDownloadState.visibility = View.VISIBLE
                // The spinner's indeterminate drawable is tinted white with SRC_ATOP each time
                // this branch runs.
                holder.pbDownloadState.indeterminateDrawable.setColorFilter(ResourceUtils.getColor2(R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            DOWNLOAD_STATE_DOWNLOADED -> {
                holder.flDownloadState.visibility = View.GONE
                holder.ivDownloadState.visibility = View.GONE
                holder.pbDownloadState.visibility = View.GONE
            }
            else -> {
                holder.flDownloadState.visibility = View.VISIBLE
                holder.ivDownloadState.visibility = View.VISIBLE
                holder.pbDownloadState.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the row's model id, its adapter position at tap time, and its name, which may be
     * null.
     */
    interface ItemClickListener {
        fun onItemClick(id: Int, pos: Int, name: String?)
    }

    fun createViewHolder(viewGroup: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.live_view_props_item, viewGroup, false)
        return ViewHolder(itemView)
    }

    /**
     * Each view property is delegated to ViewFinder.bindView with this holder and the view id from
     * the live_view_props_item layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flIcon: FrameLayout by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.fl_image_live_view_props_item)
        val ivImage: ImageView by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.iv_image_live_view_props_item)
        val flDownloadState: FrameLayout by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.fl_download_state_live_view_props_item)
        val ivDownloadState: ImageView by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.iv_download_state_live_view_props_item)
        val pbDownloadState: ProgressBar by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.pb_download_state_live_view_props_item)
        val tvName: TextView by ViewFinder.bindView(this, com.lorrenia.livelib.R.id.tv_name_live_view_props_item)
    }

    /**
     * These values are stored in PropModel.downloadState; any value other than 1 or 2 is drawn the
     * same way as NONE.
     */
    companion object {
        const val DOWNLOAD_STATE_NONE = 0
        const val DOWNLOAD_STATE_DOWNLOADING = 1
        const val DOWNLOAD_STATE_DOWNLOADED = 2
    }
}
