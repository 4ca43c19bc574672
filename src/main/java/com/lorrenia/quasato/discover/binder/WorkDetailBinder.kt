/*
 * Binds PictureItemBean rows to ranked picture cells in a multitype list. onCreateViewHolder2
 * inflates a cell and wires one click handler per holder. onBindViewHolder2 stores the item in
 * holder.pictureItem, fills the name, text sizes, cover and rank badge, then records a show event.
 * The click handler reads pictureItem when tapped, so it reports the item last bound to that
 * holder.
 */
package com.lorrenia.quasato.discover.binder

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.discover.bean.PictureItemBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import java.util.Locale

class WorkDetailBinder(private val mContext: Context, private val listener: OnItemClickListener?) : ItemViewBinder<PictureItemBean, WorkDetailBinder.WorkDetailHolder>() {
    interface OnItemClickListener {
        fun onItemClick(item: PictureItemBean?, position: Int)
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): WorkDetailHolder {
        val view = inflater.inflate(R.layout.item_discover_work_detail, parent, false)
        val holder = WorkDetailHolder(view)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener gets adapterPosition minus one, while the rank text and the logged
                // index use adapterPosition itself: the row at adapter position 3 shows rank "3"
                // and reports position 2.
                listener?.onItemClick(holder.pictureItem, holder.adapterPosition - 1)
            }

        })
        return holder

    }

    override fun onBindViewHolder2(holder: WorkDetailHolder, item: PictureItemBean) {
        holder.pictureItem = item
        // INVISIBLE rather than GONE keeps the tag's space in the layout; it is reset on every
        // bind because holders are reused.
        holder.videotag.visibility = View.INVISIBLE
        holder.title.text = item.user?.stageName
        // The stage-name line is cleared on each bind; only the title carries the user's stage
        // name.
        holder.stagename.text = ""
        // Formatted with the device's default locale, so the digits follow that locale's
        // numbering.
        val rank = String.format(Locale.getDefault(), "%1\$d", holder.adapterPosition)
        // getDimension returns pixels, which is why the sizes below are applied with
        // COMPLEX_UNIT_PX.
        val liveTextSize = mContext.resources.getDimension(R.dimen.text_size_12)
        val followTextSize = mContext.resources.getDimension(R.dimen.text_size_10)
        val titleTextSize = mContext.resources.getDimension(R.dimen.text_size_14)
        val stagenameTextSize = mContext.resources.getDimension(R.dimen.text_size_12)
        holder.rank.visibility = View.VISIBLE
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)

        holder.stagename.setTextSize(TypedValue.COMPLEX_UNIT_PX, stagenameTextSize)
        // Glide ties this load to mContext, the context passed to the binder.
        GlideApp.with(mContext).load(item.image?.pictureUrl ?: "").into(holder.cover)


        holder.root.setRatio(1.0f)

        //更新排名
        holder.rank.text = rank
        // Every rank gets the same background drawable.
        holder.rank.setBackgroundResource(R.drawable.bg_chart_work_rank_tops)


        // Sent on every bind with the adapter position as "index" and the image id, under the
        // current top page's name and source.
        val showRecord = HashMap<String, Any?>()
        showRecord.put("index", holder.adapterPosition)
        showRecord.put("image_id", item.image.id)
        EventLogger.getInstance().trackShow(StateManager.getInstance().topPageName, "", StateManager.getInstance().topPageSource, showRecord)
    }

    class WorkDetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        var pictureItem: PictureItemBean? = null
        val root: EnhancedRelativeLayout by ViewFinder.find(this, R.id.lyt_root)
        val cover: ImageView by ViewFinder.find(this, R.id.img_cover)
        val rank: TextView by ViewFinder.find(this, R.id.txt_rank)
        val videotag: ImageView by ViewFinder.find(this, R.id.img_videotag)
        val title: TextView by ViewFinder.find(this, R.id.txt_title)
        val stagename: TextView by ViewFinder.find(this, R.id.txt_stagename)

    }

    /**
     * Puts a loaded bitmap straight into the holder's cover view.
     */
    class CoverBitmapTarget(private val holder: WorkDetailHolder) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.cover.setImageBitmap(resource)
        }

    }

}
