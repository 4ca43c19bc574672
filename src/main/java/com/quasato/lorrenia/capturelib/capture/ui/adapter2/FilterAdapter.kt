/*
 * Binds a list of filter entries to cells that show a circular thumbnail and a caption, and marks
 * the selected entry on both the image and the text. FilterAdapter extends e, parameterized by its
 * holder and model types. One f override inflates the item layout into a FilterViewHolder. The
 * other fills that holder from a FilterModel and wires a tap that reports the id, the current
 * position and the name to OnFilterClickListener. FilterModel is a value holder whose equality and
 * hash cover all four fields.
 */
package com.quasato.lorrenia.capturelib.capture.ui.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk

class FilterAdapter :
    e<FilterAdapter.FilterViewHolder, FilterAdapter.FilterModel>() {
    /**
     * Nullable, and read through a safe call when a tap happens, so with no listener a tap does
     * nothing.
     */
    private var listener = null as OnFilterClickListener?

    fun getListener(): OnFilterClickListener? {
        return this.listener
    }

    override fun f(viewHoler: FilterViewHolder, model: FilterModel) {
        // Loads the model's drawable resource id through the Glide request manager for the item's
        // context, cropped to a circle.
        GlideSdk
            .getRequestManager(viewHoler.itemView.getContext())
            .load(model.resId)
            .transforms(CircleCrop()
            )
            .into(viewHoler.ivImage)
        // Selection is set explicitly on every bind, so a false value clears state left by an
        // earlier item on this reused holder.
        viewHoler.ivImage.setSelected(model.isSelected)
        // A null name is shown as empty text, so the previous item's caption does not stay on the
        // reused holder.
        viewHoler.tvName.setText(model.name ?: "")
        viewHoler.tvName.setSelected(model.isSelected)
        viewHoler.itemView.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it reflects later
            // moves; it can be RecyclerView.NO_POSITION if the item has since been removed.
            getListener()?.onItemClick(model.id, viewHoler.getAdapterPosition(), model.name)
        }
    }

    override fun f(viewGroup: ViewGroup): FilterViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent still
        // supplies the layout params.
        val v: View = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.capturelib_view_filter_item,
            viewGroup,
            false)
        return FilterViewHolder(v)
    }

    class FilterModel(id: Int, resId: Int, name: String?, isSelected: Boolean) {
        @JvmField
        var id: Int = 0
        @JvmField
        var resId: Int = 0
        @JvmField
        var name: String? = null
        @JvmField
        var isSelected: Boolean = false

        init {
            this.id = id
            this.resId = resId
            this.name = name
            this.isSelected = isSelected
        }

        /**
         * Identity returns true at once; otherwise every field must match, and two null names
         * count as equal.
         */
        operator override fun equals(other: Any?): Boolean {
            if (this !== other) {
                return other is FilterModel
                    && this.id == other.id
                    && this.resId == other.resId
                    && this.name == other.name
                    && this.isSelected == other.isSelected
            }
            return true
        }

        /**
         * Folds the fields in declaration order with the multiplier 31; a null name adds 0 and
         * selection adds 1. For id 1, resId 2, a null name and selected: ((1*31)+2)*31 = 1023,
         * then 1023*31 = 31713, plus 1 gives 31714.
         */
        override fun hashCode(): Int {
            val i = ((this.id * 31) + this.resId) * 31
            val it = this.name
            var hashCode = (i + (if (it != null) it.hashCode() else 0)) * 31
            val z = this.isSelected
            if (z) {
                hashCode++
            }
            return hashCode
        }

        override fun toString(): String {
            return "Model(id=" + this.id + ", resId=" + this.resId + ", name=" + this.name + ", isSelected=" + this.isSelected + ")"
        }
    }

    interface OnFilterClickListener {
        fun onItemClick(id: Int, position: Int, name: String?)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_capturelib_view_filter_item)
        val tvName: TextView by bindView(R.id.tv_name_capturelib_view_filter_item)
    }

}
