/*
 * Binds prop entries to cells that show a circular icon, a caption, a selection state and a
 * download badge. PropsAdapter extends e with its holder and model types. One f override inflates
 * the item layout into a PropsViewHolder. The other fills it from a PropsModel, picking the icon
 * source, background and badge from the model's fields, and forwards taps to the
 * OnPropsClickListener set through setListener. The badge follows the integer downloadState
 * compared against the two private constants in the companion object. PropsModel is a value holder
 * whose equality and hash cover all five fields.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter2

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
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk

class PropsAdapter :
    e<PropsAdapter.PropsViewHolder, PropsAdapter.PropsModel>() {
    /**
     * Replaced or cleared through setListener; it is read when a tap happens, so a listener set
     * after binding still receives clicks.
     */
    private var listener = null as OnPropsClickListener?

    fun getListener(): OnPropsClickListener? {
        return this.listener
    }

    fun setListener(onPropsClickListener: OnPropsClickListener?) {
        this.listener = onPropsClickListener
    }

    override fun f(viewHoler: PropsViewHolder, model: PropsModel) {
        // A null or empty iconUrl falls back to the bundled normal props drawable; otherwise the
        // URL string is loaded. Both paths apply the circle crop.
        if (model.iconUrl.isNullOrEmpty())
            GlideSdk
                .getRequestManager(viewHoler.itemView.getContext())
                .load(R.drawable.capturelib_icon_props_normal)
                .transform(
                    CircleCrop()
                )
                .into(viewHoler.ivImage)
        else
            GlideSdk
                .getRequestManager(viewHoler.itemView.getContext())
                .load(model.iconUrl)
                .transform(
                    CircleCrop()
                )
                .into(viewHoler.ivImage)
        // Selection is shown on the icon frame and on the caption, not on the image view itself.
        viewHoler.flIcon.setSelected(model.isSelected)
        // A positive id gets the other background; 0 and negative ids get the none background, so
        // id 0 renders with the none background.
        viewHoler.ivImage.setBackgroundResource(if (model.id > 0)
            R.drawable.capturelib_bg_props_other
        else
            R.drawable.capturelib_bg_props_none)
        viewHoler.tvName.setText(model.name ?: "")
        viewHoler.tvName.setSelected(model.isSelected)
        // Called on every bind, so each branch below sets all three badge views and leaves nothing
        // behind from the holder's previous item.
        updateDownloadState(viewHoler, model.downloadState)
        viewHoler.itemView.setOnClickListener {
            // The position is read at tap time, so it can be RecyclerView.NO_POSITION for an item
            // that has been removed.
            getListener()?.onItemClick(model.id, viewHoler.getAdapterPosition(), model.name)
        }
    }

    // Downloading shows the spinner, downloaded hides the badge, anything else shows the download icon.
    private fun updateDownloadState(viewHolder: PropsViewHolder, state: Int) {
        when (state) {
            STATE_DOWNLOAD -> {
                viewHolder.flDownloadState.setVisibility(View.VISIBLE)
                viewHolder.ivDownloadState.setVisibility(View.GONE)
                viewHolder.pbDownloadState.setVisibility(View.VISIBLE)
                // The spinner tint is applied again on each bind, coloring the indeterminate
                // drawable white with SRC_ATOP.
                viewHolder.pbDownloadState.getIndeterminateDrawable().setColorFilter(
                    ResourceUtils.getColor(R.color.white),
                    PorterDuff.Mode.SRC_ATOP)
            }
            STATE_DOWNLOADED -> {
                viewHolder.flDownloadState.setVisibility(View.GONE)
                viewHolder.ivDownloadState.setVisibility(View.GONE)
                viewHolder.pbDownloadState.setVisibility(View.GONE)
            }
            else -> {
                // Covers every value other than 1 and 2, such as the default 0: the download icon
                // shows and the spinner stays hidden.
                viewHolder.flDownloadState.setVisibility(View.VISIBLE)
                viewHolder.ivDownloadState.setVisibility(View.VISIBLE)
                viewHolder.pbDownloadState.setVisibility(View.GONE)
            }
        }
    }

    override fun f(viewGroup: ViewGroup): PropsViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val v: View = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capturelib_view_props_item,
            viewGroup,
            false)
        return PropsViewHolder(v)
    }

    class PropsModel(id: Int, iconUrl: String?, name: String?, downloadState: Int, isSelected: Boolean) {
        @JvmField
        var isSelected: Boolean = false

        @JvmField
        var id: Int = 0
        @JvmField
        var iconUrl: String? = null
        @JvmField
        var name: String? = null

        @JvmField
        var downloadState: Int = 0

        init {
            this.id = id
            this.iconUrl = iconUrl
            this.name = name
            this.downloadState = downloadState
            this.isSelected = isSelected
        }

        /**
         * Identity returns true; otherwise all five fields must match, and null strings count as
         * equal to each other.
         */
        operator override fun equals(other: Any?): Boolean {
            if (this !== other) {
                return other is PropsModel
                    && this.id == other.id && this.iconUrl == other.iconUrl
                    && this.name == other.name
                    && this.downloadState == other.downloadState && this.isSelected == other.isSelected
            }
            return true
        }

        /**
         * Folds id, iconUrl, name and downloadState with the multiplier 31; null strings add 0 and
         * selection adds 1. For id 1, both strings null, state 2 and not selected: 31, then 31*31
         * = 961, then (961*31 + 2)*31 = 923583.
         */
        override fun hashCode(): Int {
            var i = this.id * 31
            val it = this.iconUrl
            var hashCode = (i + (if (it != null) it.hashCode() else 0)) * 31
            val it2 = this.name
            var hashCode2 = (((hashCode + (if (it2 != null) it2.hashCode() else 0)) * 31) + this.downloadState) * 31
            val z = this.isSelected
            if (z) {
                hashCode2++
            }
            return hashCode2
        }

        override fun toString(): String {
            return "Model(id=" + this.id + ", iconUrl=" + this.iconUrl + ", name=" + this.name + ", downloadState=" + this.downloadState + ", isSelected=" + this.isSelected + ")"
        }
    }

    interface OnPropsClickListener {
        fun onItemClick(id: Int, position: Int, name: String?)
    }

    class PropsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flIcon: FrameLayout by bindView(R.id.fl_image_capturelib_view_props_item)
        val ivImage: ImageView by bindView(R.id.iv_image_capturelib_view_props_item)
        val flDownloadState: FrameLayout by bindView(R.id.fl_download_state_capturelib_view_props_item)
        val ivDownloadState: ImageView by bindView(R.id.iv_download_state_capturelib_view_props_item)
        val pbDownloadState: ProgressBar by bindView(R.id.pb_download_state_capturelib_view_props_item)
        val tvName: TextView by bindView(R.id.tv_name_capturelib_view_props_item)
    }

    companion object {

        /**
         * Only these two values change the badge; every other downloadState value takes the else
         * branch.
         */
        private const val STATE_DOWNLOAD: Int = 1
        private const val STATE_DOWNLOADED: Int = 2
    }
}
