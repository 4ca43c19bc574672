/*
 * Shows pictures as a ranked chart, where each fixed-width cell has a cover, a one-based rank
 * badge and the uploader's stage name as its title. BaseListAdapter supplies the items and click
 * handling, while this class sizes the cells and binds them.
 */
package com.lorrenia.quasato.trend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.discover.bean.PictureItemBean
import java.util.Locale

class PictureChartAdapter(context: Context, listener: BaseListAdapter.OnItemClickListener, private val columnWidth: Int) : BaseListAdapter<PictureItemBean, PictureChartAdapter.PictureViewHolder>(context, listener) {

    /**
     * The width is columnWidth when positive, otherwise a third of the screen. For example, a
     * 1080px screen with columnWidth 0 gives 360px cells. The cast assumes the parent is a
     * RecyclerView.
     */
    public override fun buildViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder = PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discover_pic_subitem, parent, false).apply { (layoutParams as RecyclerView.LayoutParams).width = if (columnWidth <= 0) DeviceUtils2.getScreenWidth() / 3 else columnWidth })

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val itemBean = items[position]

        // A missing image or url loads an empty string.
        GlideSdk.getRequestManager(context).load(itemBean.image?.pictureUrl ?: "").into(holder.cover!!)
        // The rank is the adapter position plus one, so position 0 shows 1. Ranks 1 to 9 get the
        // top background, and 10 onwards get the plain one.
        val rankNum = holder.adapterPosition + 1
        holder.rank.text = String.format(Locale.getDefault(), "%1\$d", rankNum)
        holder.rank.setBackgroundResource(if (rankNum < 10) R.drawable.bg_chart_work_rank_tops else R.drawable.bg_chart_work_rank)
        // The video tag and stage name are reset on every bind, so a recycled cell never keeps a
        // visible tag or old text.
        holder.videotag.visibility = View.INVISIBLE
        holder.title.text = itemBean.user?.stageName
        holder.stagename.text = ""
    }

    class PictureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView by bindView(R.id.img_cover)
        val rank: TextView by bindView(R.id.txt_rank)
        val videotag: ImageView by bindView(R.id.img_videotag)
        val title: TextView by bindView(R.id.txt_title)
        val stagename: TextView by bindView(R.id.txt_stagename)
    }
}
