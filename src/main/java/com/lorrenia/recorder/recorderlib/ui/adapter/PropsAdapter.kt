/*
 * Renders selectable props from mutable Model entries. Each row has a round icon, a name and a
 * download-state overlay. The f overrides delegate to createViewHolder, which inflates the item
 * layout, and to bind. bind loads the icon with Glide, sets the selected states and the
 * background, then passes the download state to updateDownloadState. Row clicks report the prop
 * id, the holder's adapter position and the name to the listener set through setListener. The
 * adapter never changes a model itself.
 */
package com.lorrenia.recorder.recorderlib.ui.adapter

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
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R

class PropsAdapter : e<PropsAdapter.PropsViewHolder, PropsAdapter.Model>() {
    private var listener: OnPropsClickListener? = null

    data class Model(
        var id: Int,
        var iconUrl: String?,
        var name: String?,
        var downloadState: Int, // 下载的状态，1：下载中，2：下载成功
        var isSelected: Boolean)

    class PropsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flIcon: FrameLayout by bindView(R.id.fl_image_recorderlib_view_props_item)
        val ivImage: ImageView by bindView(R.id.iv_image_recorderlib_view_props_item)
        val tvName: TextView by bindView(R.id.tv_name_recorderlib_view_props_item)

        val flDownloadState: FrameLayout by bindView(R.id.fl_download_state_recorderlib_view_props_item)
        val pbDownloadState: ProgressBar by bindView(R.id.pb_download_state_recorderlib_view_props_item)
        val ivDownloadState: ImageView by bindView(R.id.iv_download_state_recorderlib_view_props_item)
    }

    interface OnPropsClickListener {
        fun onPropsClicked(id: Int, position: Int, name: String?)
    }

    fun setListener(listener: OnPropsClickListener?) {
        this.listener = listener
    }

    fun getListener(): OnPropsClickListener? {
        return this.listener
    }

    override fun f(parent: ViewGroup): PropsViewHolder = createViewHolder(parent)

    override fun f(holder: PropsViewHolder, data: Model) = bind(holder, data)

    fun bind(viewHoler: PropsViewHolder, model: Model) {
        val url = model.iconUrl
        val context = viewHoler.itemView

        // A null or empty URL loads the bundled default props icon instead. Because both branches
        // load something, a recycled row does not keep the previous row's image. Both branches
        // apply the same circular crop.
        if (url.isNullOrEmpty()) {
            GlideSdk.getRequestManager(context.context)
                    .load(R.drawable.recorderlib_icon_props_normal)
                    .transform(CircleCrop())
                    .into(viewHoler.ivImage)
        } else {
            GlideSdk.getRequestManager(context.context)
                    .load(url)
                    .transform(CircleCrop())
                    .into(viewHoler.ivImage)
        }

        // Selection is shown only through the selected state of the icon frame and the name text.
        viewHoler.flIcon.isSelected = model.isSelected

        // Ids above zero get the "other" background, and zero or negative ids get the "none"
        // background. For example, id 0 gives recorderlib_bg_props_none and id 5 gives
        // recorderlib_bg_props_other.
        viewHoler.ivImage.setBackgroundResource(if (model.id > 0) {
            R.drawable.recorderlib_bg_props_other
        } else {
            R.drawable.recorderlib_bg_props_none
        })

        // A null name is shown as empty text, so a recycled row never shows the previous row's
        // name.
        viewHoler.tvName.text = model.name ?: ""
        viewHoler.tvName.isSelected = model.isSelected

        updateDownloadState(viewHoler, model.downloadState)

        viewHoler.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // moves made since binding. It can be RecyclerView.NO_POSITION (-1) if the holder is
            // no longer attached to an item.
            getListener()?.onPropsClicked(model.id, viewHoler.adapterPosition, model.name)
        }
    }

    /**
     * Every branch sets the visibility of all three views, so a recycled holder never keeps a
     * stale overlay. State 1 shows the frame with the spinner, and state 2 hides the whole
     * overlay. Any other value, such as 0, shows the frame with the static icon instead of the
     * spinner.
     */
    private fun updateDownloadState(viewHolder: PropsViewHolder, downloadState: Int) {
        when (downloadState) {
            1 -> {
                viewHolder.flDownloadState.visibility = View.VISIBLE
                viewHolder.ivDownloadState.visibility = View.GONE
                viewHolder.pbDownloadState.visibility = View.VISIBLE
                // Tints the spinner's indeterminate drawable white each time state 1 is bound.
                // SRC_ATOP keeps the drawable's shape and replaces its color.
                viewHolder.pbDownloadState.indeterminateDrawable.setColorFilter(ResourceUtils.getColor2(R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            2 -> {
                viewHolder.flDownloadState.visibility = View.GONE
                viewHolder.ivDownloadState.visibility = View.GONE
                viewHolder.pbDownloadState.visibility = View.GONE
            }
            else -> {
                viewHolder.flDownloadState.visibility = View.VISIBLE
                viewHolder.ivDownloadState.visibility = View.VISIBLE
                viewHolder.pbDownloadState.visibility = View.GONE
            }
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): PropsViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recorderlib_view_props_item, viewGroup, false)
        return PropsViewHolder(view)
    }

    companion object
}
