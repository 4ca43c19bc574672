/*
 * Binds recommended-user cards for a VisibleItemComponent and logs what the user sees and taps on
 * them. f(parent) inflates a card, and f(holder, item) fills it, wires its close, follow and
 * avatar taps to the listener, and sets the follow button's state. Each tap and each first
 * exposure is logged with the page and source from StateManager and the card's adapter position.
 * The exposed flag lives on RecommendItemModel, so a card is counted once per model instance
 * however often it is rebound.
 */
package com.lorrenia.quasato.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.guide.logClose
import com.lorrenia.quasato.user.guide.logFollow
import com.lorrenia.quasato.user.guide.logUserItemClick
import com.lorrenia.quasato.user.guide.logUserItemExpose
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class RecommendItemDelegate : VisibleItemComponent<RecommendItemDelegate.RecommendItemViewHolder, RecommendItemDelegate.RecommendItemModel>() {
    /**
     * May stay null; taps are then still logged but reach no one.
     */
    var listener: RecommendItemListener? = null

    override fun onItemVisible(holder: RecommendItemViewHolder, item: RecommendItemModel) {
        // Rebinding or scrolling back to a card does not log it again. New model instances, as
        // built after a reload, start unexposed and are logged anew.
        if (!item.exposed) {
            item.exposed = true
            val trackExtraInfo = ArrayMap<String, Any>()
            // The index is the adapter position when the card becomes visible.
            trackExtraInfo["index"] = holder.adapterPosition
            logUserItemExpose(item.userId, StateManager.getInstance().page, StateManager.getInstance().source, item.recommendInfo, trackExtraInfo)
        }
    }

    /**
     * Inflates without attaching, since the RecyclerView attaches the holder's view itself.
     */
    override fun f(parent: ViewGroup): RecommendItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend, parent, false)
        return RecommendItemViewHolder(itemView)
    }

    /**
     * Listeners are set again on every bind, replacing those left by the holder's previous item.
     * Each reads holder.adapterPosition when tapped, so the logged index follows later removals.
     */
    override fun f(holder: RecommendItemViewHolder, item: RecommendItemModel) {
        holder.avatarView.setVerifiedType(item.verifiedInfo?.verifiedType)
        holder.avatarView.loadAvatar(item.avatar)
        holder.usernameView.text = item.name
        holder.reasonView.text = item.reason
        holder.deleteView.setOnClickListener {
            // The close tap is reported through onItemClick with the bound item's userId, before
            // it is logged.
            listener?.onItemClick(item.userId)
            val trackExtraInfo = ArrayMap<String, Any>()
            trackExtraInfo["index"] = holder.adapterPosition
            logClose(item.userId, StateManager.getInstance().page, StateManager.getInstance().source, item.recommendInfo, trackExtraInfo)
        }
        holder.followView.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                listener?.onFollowClick(item.userId)
                val trackExtraInfo = ArrayMap<String, Any>()
                trackExtraInfo["index"] = holder.adapterPosition
                logFollow(item.userId, StateManager.getInstance().page, StateManager.getInstance().source, item.recommendInfo, trackExtraInfo)
            }
        })
        holder.avatarView.setOnClickListener {
            listener?.onAvatarClick(item.userId)
            val trackExtraInfo = ArrayMap<String, Any>()
            trackExtraInfo["index"] = holder.adapterPosition
            logUserItemClick(item.userId, StateManager.getInstance().page, StateManager.getInstance().source, item.recommendInfo, trackExtraInfo)
        }
        // Every card gets the gray style, whatever its follow state.
        holder.followView.style = QuasaToButton.Style.GRAY

        // The FOLLOWING state locks the button through isClickAble and the FOLLOW state unlocks
        // it, so a recycled holder that was showing FOLLOWING does not keep that lock.
        when {
            item.following -> {
                holder.followView.text = ResourceUtils.getString(R.string.FOLLOWING)
                holder.followView.isClickAble = false
            }
            !item.following -> {
                holder.followView.text = ResourceUtils.getString(R.string.FOLLOW)
                holder.followView.isClickAble = true
            }
        }
    }

    /**
     * Mutable card state: following is changed by the fragment after follows, and exposed by
     * onItemVisible.
     */
    class RecommendItemModel {
        @JvmField var userId: String? = null
        @JvmField var avatar: String? = null
        @JvmField var name: String? = null
        @JvmField var verifiedInfo: VerifiedInfoModel? = null
        @JvmField var reason: String? = null
        @JvmField var following: Boolean = false
        @JvmField var selected: Boolean = false
        @JvmField var recommendInfo: String? = null
        @JvmField var exposed: Boolean = false
    }

    /**
     * Each property calls findViewById every time it is read, so one bind looks up some views
     * several times.
     */
    class RecommendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deleteView
            get() = itemView.findViewById<AppCompatImageView>(R.id.item_recommend_card_delete)
        val avatarView
            get() = itemView.findViewById<AvatarView>(R.id.item_recommend_card_avatar)
        val usernameView
            get() = itemView.findViewById<AppCompatTextView>(R.id.item_recommend_card_username)
        val reasonView
            get() = itemView.findViewById<AppCompatTextView>(R.id.item_recommend_card_reason)
        val followView
            get() = itemView.findViewById<QuasaToButton>(R.id.item_recommend_card_follow)
    }

    /**
     * All three callbacks receive the bound item's userId, which may be null.
     */
    interface RecommendItemListener {
        fun onItemClick(userId: String?)
        fun onFollowClick(userId: String?)
        fun onAvatarClick(userId: String?)
    }
}
