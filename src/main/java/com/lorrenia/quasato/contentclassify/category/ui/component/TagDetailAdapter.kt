/*
 * Binds tag-detail items, each with a cover image and a type badge. Taps report the item's id and
 * type to clickListener. Every bind also logs a show event with the current page and source taken
 * from StateManager. Model uses value equality over all four of its fields.
 */
package com.lorrenia.quasato.contentclassify.category.ui.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

class TagDetailAdapter : e<TagDetailAdapter.TagDetailViewHolder, TagDetailAdapter.Model>() {

    var clickListener: TagClickListener? = null

    companion object {
        /**
         * These are type codes for Model.type. Only songs and videos get a badge.
         */
        const val TYPE_VIDEO = 2L
        const val TYPE_SONG = 1L
        const val TYPE_IMAGE = 3L
    }

    override fun f(viewGroup: ViewGroup): TagDetailViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.view_tag_detail_item, viewGroup, false)
        return TagDetailViewHolder(view)
    }

    override fun f(viewHolder: TagDetailViewHolder, model: Model) {
        GlideApp.with(viewHolder.itemView)
            .load(model.coverUrl)
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .into(viewHolder.ivCover)
        // Images and unknown types clear the badge, so a recycled holder does not keep the badge
        // from its previous item.
        when (model.type) {
            TYPE_SONG -> viewHolder.ivType.setImageResource(R.drawable.audio_flag)
            TYPE_VIDEO->viewHolder.ivType.setImageResource(R.drawable.video_flag)
            else -> viewHolder.ivType.setImageDrawable(null)
        }
        viewHolder.itemView.setOnClickListener {
            // The id can be null, and it is passed on unchanged.
            clickListener?.onItemClick(model.id, model.type)
        }
        // A show event is logged on each call of this bind method. For example, a video with id 55
        // at position 3 logs {index=3, recording_id=55}. Songs use the same key, images use
        // image_id, and other types log only the index.
        val map = HashMap<String, Any?>()
        map["index"] = viewHolder.adapterPosition
        when (model.type) {
            TYPE_SONG -> map["recording_id"] = model.id
            TYPE_VIDEO -> map["recording_id"] = model.id
            TYPE_IMAGE -> map["image_id"] = model.id
        }
        EventLogger.getInstance().logShow(StateManager.getInstance().getCurrentPage(), "", StateManager.getInstance().getSource(), map)
    }


    class Model {
        var id: Long? = null
        var index: Int = 0
        var coverUrl: String? = null
        /**
         * One of [TYPE_SONG], [TYPE_VIDEO] or [TYPE_IMAGE].
         */
        var type: Long = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass makes a subclass instance unequal even when its fields match.
            if (other?.javaClass != javaClass) return false

            other as Model

            if (index != other.index) return false
            if (id != other.id) return false
            if (coverUrl != other.coverUrl) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            // Null id or coverUrl adds 0, which keeps hashCode consistent with equals for the same
            // four fields.
            var result = index
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + (coverUrl?.hashCode() ?: 0)
            result = 31 * result + type.hashCode()
            return result
        }

        override fun toString(): String {
            return "Model(index=$index, id=$id, coverUrl=$coverUrl, type=$type)"
        }
    }

    class TagDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView by bindView(R.id.iv_cover_view_tag_detail_item)
        val ivType: ImageView by bindView(R.id.iv_type_view_tag_detail_item)
    }

    interface TagClickListener {
        fun onItemClick(id: Long?, type: Long)
    }

}
