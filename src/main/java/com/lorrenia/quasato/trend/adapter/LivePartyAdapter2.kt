/*
 * Shows live party entries as cards with a circular avatar and a type badge picked from the
 * entry's type, hiding entries of any other type. setItems keeps the list as given, and each bind
 * reads it by position. Binding stores the entry as a tag on the avatar. The click listener
 * attached at creation reads that tag to open the entry's url and then notify the listener.
 */
package com.lorrenia.quasato.trend.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.InsLoadingView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.trend.bean.LivePartyItem

class LivePartyAdapter2(
    val listener: ActionCallback? = null,
    private val callback: com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter.LiveRoomListener? = null
) : RecyclerView.Adapter<LivePartyAdapter2.LivePartyViewHolder>() {

    companion object {

    }

    private var items: List<LivePartyItem>? = null
    fun setItems(items: List<LivePartyItem>?) {
        this.items = items
    }

    override fun onBindViewHolder(holder: LivePartyViewHolder, position: Int) {
        // Recycled holders keep the margins of their last position, so both are zeroed before the
        // edge padding is reapplied; a list of one item gets both 4dp start and 6dp end.
        if (holder.itemView.layoutParams is RecyclerView.LayoutParams) {
            // Reset margins of recycled views, then pad the first and last items
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                marginEnd = 0
            }
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                marginStart = 0
            }
            if (holder.adapterPosition == 0) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    marginStart = ResourceUtils.dpToPx(4)
                }
            }
            if (holder.adapterPosition == itemCount - 1) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    marginEnd = ResourceUtils.dpToPx(6)
                }
            }
        }
        val item = items?.getOrNull(position)
        // Set on every bind, null included, so a click never picks up an entry left from a
        // previous position.
        holder.avatarImg.setTag(R.id.key_model, item)
        // Elvis binds tighter than ==, so a missing item or null type compares "" with 0, matches
        // none of the three branches and ends up hidden.
        if (item?.type ?: "" == 0) {    //KTV房间
            holder.itemView.visibility = View.VISIBLE
            loadAvatar(holder, item?.profileImage)
            holder.typeName.setImageResource(R.drawable.icon_follow_list_party)
            holder.typeName.setBackgroundResource(R.drawable.bg_feature_ractangle_gradient_ktv)
            holder.avatarImg.setDefaultColor(ResourceUtils.getColor2(R.color.ins_loading_ktv))
        } else if (item?.type ?: "" == 2) { //语音房
            holder.itemView.visibility = View.VISIBLE
            loadAvatar(holder, item?.profileImage)
            holder.typeName.setImageResource(R.drawable.icon_follow_list_vocal)
            holder.typeName.setBackgroundResource(R.drawable.bg_feature_ractangle_gradient_vocal)
            holder.avatarImg.setDefaultColor(ResourceUtils.getColor2(R.color.ins_loading_vocal))
        } else if (item?.type ?: "" == 1) {  //视频直播
            holder.itemView.visibility = View.VISIBLE
            loadAvatar(holder, item?.profileImage)
            holder.typeName.setImageResource(R.drawable.icon_follow_list_live)
            holder.typeName.setBackgroundResource(R.drawable.bg_feature_ractangle_gradient_live)
            holder.avatarImg.setDefaultColor(ResourceUtils.getColor2(R.color.ins_loading_live))
        } else { //去除无效类型数据
            holder.itemView.visibility = View.GONE
        }
        // Loading state is applied to hidden items too, independent of type.
        if (item?.isShowLoading == true) {
            holder.avatarImg.startLoading()
        } else {
            holder.avatarImg.reset()
        }
        // Fires on every bind, including rebinds and hidden or missing entries, so the callback
        // may see the same room repeatedly or receive null values.
        callback?.onRoomShown(item?.type, item?.roomId)
    }

    private fun loadAvatar(
        holder: LivePartyViewHolder,
        avatarUrl: String?
    ) {
        holder.avatarImg.let {
            GlideSdk.with(it)
                .load(avatarUrl)
                .placeholder(R.drawable.user_avatar_default)
                .circleCrop()
                .dontAnimate()
                .into(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivePartyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sing_detail_live_party, parent, false)
        return LivePartyViewHolder(view).apply {
            // Attached once per holder; the entry is looked up from the tag at click time, so it
            // follows whatever was bound last.
            avatarImg.setOnClickListener {
                // A missing or non-LivePartyItem tag, such as after binding a null entry, ignores
                // the click.
                val livePartyItem = it.getTag(R.id.key_model) as? LivePartyItem ?: return@setOnClickListener
                DeepLinkHandler.openUrl(it.context, livePartyItem.url)
                listener?.onItemClick(it, livePartyItem)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no list set yet, the adapter reports zero items.
        return items?.size ?: 0
    }

    class LivePartyViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val avatarImg: InsLoadingView by bindView(R.id.item_card_avatar)
        val typeName: ImageView by bindView(R.id.item_card_type_name)
    }
}
