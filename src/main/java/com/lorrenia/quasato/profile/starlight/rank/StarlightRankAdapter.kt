package com.lorrenia.quasato.profile.starlight.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.starlight.StarlightProfilePresenter

/**
 * The rows of a gift ranking: place, avatar, name, the starlight received (star ranking) or the
 * gold sent (gifter ranking), and a follow button for other users not followed yet.
 */
class StarlightRankAdapter(private val context: Context, private val rankType: Int, private val listener: OnRankItemListener?) :
        RecyclerView.Adapter<StarlightRankAdapter.RankViewHolder>() {

    interface OnRankItemListener {
        fun onItemClick(starModel: StarModel?, position: Int)
        fun onFollowClick(starModel: StarModel?)
    }

    private val models = ArrayList<StarModel>()

    /** The viewer, who gets no follow button on their own row. */
    var currentUid: String? = null

    fun setModels(list: List<StarModel>?) {
        models.clear()
        list?.let { models.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder =
            RankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_starlight_rank, parent, false))

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        val model = models[position]
        holder.rank.text = (position + 1).toString()
        holder.name.text = model.nick
        holder.count.text = (if (rankType == StarlightProfilePresenter.receiveType) model.starlight else model.send_gold).toString()
        GlideSdk.with(holder.avatar).load(model.portrait).transform(CircleCrop()).into(holder.avatar)
        holder.follow.visibility = if (model.isFollow || model.uid == currentUid) View.GONE else View.VISIBLE
        holder.follow.setOnClickListener { listener?.onFollowClick(model) }
        holder.itemView.setOnClickListener { listener?.onItemClick(model, position) }
    }

    class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank: TextView = itemView.findViewById(R.id.tv_starlight_rank_position)
        val avatar: ImageView = itemView.findViewById(R.id.iv_starlight_rank_avatar)
        val name: TextView = itemView.findViewById(R.id.tv_starlight_rank_name)
        val count: TextView = itemView.findViewById(R.id.tv_starlight_rank_count)
        val follow: TextView = itemView.findViewById(R.id.tv_starlight_rank_follow)
    }
}
