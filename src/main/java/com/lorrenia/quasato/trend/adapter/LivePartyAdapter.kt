/*
 * Binds live and party room entries into cards, each with an avatar, a type name and an optional
 * label image. setItems stores the list without notifying, so the caller must refresh the adapter
 * afterwards. Each holder gets one avatar click listener at creation. That listener finds its
 * entry through the R.id.key_model tag, which onBindViewHolder sets on every bind, then opens the
 * entry's url and informs clickListener. Each bind also reports the room to trendListener and sets
 * the label image through updateLabel.
 */
package com.lorrenia.quasato.trend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter
import com.lorrenia.quasato.trend.bean.LivePartyItem

class LivePartyAdapter(val clickListener: ActionCallback? = null, private val trendListener: TrendLiveRecommendAdapter.LiveRoomListener? = null) : RecyclerView.Adapter<LivePartyAdapter.LivePartyViewHolder>() {

    /**
     * A null list counts as empty in getItemCount, and entries may themselves be null.
     */
    private var items: List<LivePartyItem?>? = null

    /**
     * Only swaps the reference and makes no notify call.
     */
    fun setItems(items: List<LivePartyItem?>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LivePartyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_live_party, parent, false)
        val livePartyViewHolder = LivePartyViewHolder(view)
        // The listener is attached once, but it reads the entry from the view tag, so a recycled
        // holder acts on whatever entry it was last bound to.
        livePartyViewHolder.avatarImg.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val obj = v.getTag(R.id.key_model)
                    // A null or foreign tag, as left by a null entry, makes the click do nothing.
                    if (obj is LivePartyItem) {
                        DeepLinkHandler.openUrl(v.context, obj.url)
                        clickListener?.onItemClick(v, obj)
                    }
                }
            }
        )
        return livePartyViewHolder
    }


    override fun onBindViewHolder(holder: LivePartyViewHolder, position: Int) {

        val itemView = holder.itemView
        // Both margins are reset to 0 first because a recycled view keeps margins from its earlier
        // position. Only the first item gets a 6dp start margin and the last a 6dp end margin, so
        // a single item gets both.
        if (itemView.layoutParams is RecyclerView.LayoutParams) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginEnd = 0
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginStart = 0

            if (holder.adapterPosition == 0) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginStart = ResourceUtils.dpToPx(6)
            }
            if (holder.adapterPosition == itemCount - 1) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).marginEnd = ResourceUtils.dpToPx(6)
            }
        }
        // The entry may be null, and every later read of it uses safe calls.
        val item = CollectionUtils.getItemAt(items, position)
        holder.avatarImg.setTag(R.id.key_model, item)
        // A null entry or type falls back to an empty string, which equals neither constant, so
        // the card is hidden.
        val type: Any = item?.type ?: ""
        if (type == LIVE_ROOM_TYPE_LIVE) {
            itemView.visibility = View.VISIBLE
            loadAvatar(holder, item?.profileImage)
            holder.avatarImg.setBackgroundResource(R.drawable.bg_feature_oval_gradient_live)
            holder.typeName.setText(R.string.main_page_entertainment_live_lower_case)
            holder.typeName.setBackgroundResource(R.drawable.bg_ktv_live_recommend_title_live)
        } else if (type == LIVE_ROOM_TYPE_KTV) {
            itemView.visibility = View.VISIBLE
            loadAvatar(holder, item?.profileImage)
            holder.avatarImg.setBackgroundResource(R.drawable.bg_feature_oval_gradient_ktv)
            holder.typeName.setText(R.string.tab_name_party)
            holder.typeName.setBackgroundResource(R.drawable.bg_ktv_live_recommend_title_ktv)
        } else {
            // The hidden card still holds its adapter position, and the label and listener code
            // below still runs for it.
            itemView.visibility = View.GONE
        }
        // Runs for every bound position, including hidden ones, possibly with a null type and id.
        trendListener?.onRoomShown(item?.type, item?.roomId)
        updateLabel(holder, item)
    }

    /**
     * A null labelType becomes 0, which matches no label constant, so the label is hidden.
     * Visibility is reset to VISIBLE first because a recycled holder may still carry GONE.
     */
    private fun updateLabel(holder: LivePartyViewHolder, item: LivePartyItem?) {
        val tag = item?.labelType ?: 0
        holder.label.visibility = View.VISIBLE
        when (tag) {
            LIVE_ROOM_LABEL_HOT -> {
                holder.label.setImageResource(R.drawable.ic_ktv_live_recommend_label_hot)
            }
            LIVE_ROOM_LABEL_FAMILY -> {
                holder.label.setImageResource(R.drawable.ic_ktv_live_recommend_label_family)
            }
            else -> {
                holder.label.visibility = View.GONE
            }
        }
    }

    /**
     * user_avatar_default is shown when the load fails.
     */
    private fun loadAvatar(holder: LivePartyViewHolder, userAvatar: String?) {
        GlideSdk.with(holder.avatarImg)
            .load(userAvatar)
            .error(R.drawable.user_avatar_default)
            .dontAnimate()
            .centerInside()
            .into(holder.avatarImg)
    }


    class LivePartyViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        val avatarImg: CircleImageView by bindView(R.id.item_card_avatar)
        val typeName: TextView by bindView(R.id.item_card_type_name)
        val label: ImageView by bindView(R.id.item_card_type_label)
    }

    /**
     * Type 1 is live and 0 is KTV. Label 1 is hot and 2 is family. Any other type hides the card,
     * and any other label hides the label image.
     */
    companion object {
        private const val LIVE_ROOM_TYPE_LIVE = 1
        private const val LIVE_ROOM_TYPE_KTV = 0
        private const val LIVE_ROOM_LABEL_HOT = 1
        private const val LIVE_ROOM_LABEL_FAMILY = 2
    }

}
