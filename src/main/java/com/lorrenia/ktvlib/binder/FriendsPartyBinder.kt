/*
 * Renders party room rows in a multitype RecyclerView list: room cover, name, counts, the host's
 * stage name and badged avatar, an optional cover border, a level icon, a gradient name and tail
 * lights. The binder is open and generic over its holder type, so subclasses can replace
 * createHolder and bindHolder. Click and long-click listeners are attached once per holder and
 * report holder.bean, which bindHolder sets before anything else. Images load asynchronously
 * through GlideSdk. The level icon uses LevelIconTarget, which drops a result once the holder has
 * been rebound to another bean.
 */
package com.lorrenia.ktvlib.binder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideRequest
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.LongClickCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.general.view.taillight.TailLightManager
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.ktv.bean.FriendsPartyBean

open class FriendsPartyBinder<VH : FriendsPartyBinder.FriendsPartyHolder>
@SuppressLint("CheckResult")
@JvmOverloads
constructor(
        private val context: Context,
        protected val clickListener: ActionCallback?,
        protected val longClickListener: LongClickCallback? = null) : ItemViewBinder<FriendsPartyBean, VH>() {

    /**
     * A single placeholder request is built per binder, rounded to 4dp, and reused as the
     * thumbnail for every cover load.
     */
    private val glideRequest: GlideRequest<Drawable> = GlideSdk.getRequestManager(context).load(R.drawable.ic_party_feed_item_place_holder)
            .transform(RoundedCorners(DimenUtils.dpToPx(4f)))

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): VH {
        return createHolder(inflater, parent)
    }

    override fun onBindViewHolder2(holder: VH, item: FriendsPartyBean) {
        bindHolder(holder, item)
    }

    protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val view = inflater.inflate(R.layout.item_ktv_lobby_friends, parent, false)
        val holder = FriendsPartyHolder(view)
        // holder.bean is read at click time, so taps report the bean currently bound, or null
        // before the first bind.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(it, holder.bean)
        }
        holder.itemView.setOnLongClickListener {
            // The listener's result decides whether the long click is consumed; with no listener
            // it returns false and the event is not consumed.
            longClickListener?.onItemLongClick(view, holder.bean) ?: false
        }
        // The cast holds only when VH is FriendsPartyHolder itself, so a subclass with its own
        // holder type must override createHolder.
        @Suppress("UNCHECKED_CAST")
        return holder as VH
    }

    protected open fun bindHolder(holder: VH, item: FriendsPartyBean) {
        holder.bean = item
        holder.txtRoomName.text = item.name.toString()
        holder.txtCount.text = item.onlineCount.toString()
        holder.txtOrder.text = item.singerCount.toString()
        holder.tvName.text = "${item.getStageName()}"

        // Holders are recycled, so the level icon and the border are reset on every bind. The
        // border is INVISIBLE, keeping its layout space, and becomes visible only for a non-empty
        // borderImage.
        holder.imgRoomLevel.visibility = View.GONE
        holder.border.visibility = View.INVISIBLE
        if (!item.borderImage.isNullOrEmpty()) {
            holder.border.visibility = View.VISIBLE
            GlideSdk.getRequestManager(context).load(item.borderImage).into(holder.border)
        }

        // The cover is rounded to 2dp and shows the shared placeholder as a thumbnail until the
        // cover image arrives.
        GlideSdk.getRequestManager(context).load(item.coverImage).transform(RoundedCorners(DimenUtils.dpToPx(2f))).thumbnail(glideRequest).into(holder.ivProfileImage)

        // Only verified types 1 and 2 pass through; null or any other value, such as 3, becomes
        // -1.
        val typeVerified = if (item.getVInfo().verifiedType != null && item.getVInfo().verifiedType == 1) {
            item.getVInfo().verifiedType
        } else if (item.getVInfo().verifiedType != null && item.getVInfo().verifiedType == 2) {
            item.getVInfo().verifiedType
        } else {
            -1
        }
        // The avatar is set only when the friend profile image is non-empty.
        if (!TextUtils.isEmpty(item.getFriendProfileImage())) {
            holder.civAvatar.setBadgeDataFull(item.getFriendProfileImage(), typeVerified, getPendantUrl(item), getPendantType(item))
        }


        // The icon is requested only for a level above 0; LevelIconTarget makes it visible once it
        // loads.
        if (item.level > 0) {
            GlideSdk.getRequestManager(context).load(item.levelImage).into(LevelIconTarget(holder))
        }
        item.getUserNameColorModel()

        // Both colors must be non-empty for the gradient. Otherwise the name is pink for VIP users
        // (vipLevel above 0) and light black for others.
        if (!TextUtils.isEmpty(item.getUserNameColorModel().baseColor) && !TextUtils.isEmpty(item.getUserNameColorModel().lightColor)) {
            val color1 = Color.parseColor(item.getUserNameColorModel().baseColor)
            val color2 = Color.parseColor(item.getUserNameColorModel().lightColor)
            holder.tvName.baseColor = color1
            holder.tvName.lightColor = color2
            holder.tvName.hasColorAnimation = true
        } else {
            holder.tvName.hasColorAnimation = false
            holder.tvName.setTextColor(ResourceUtils.getColor2(if (item.getVipLevel() > 0) R.color.st_pink else R.color.st_light_black))
        }

        // The number shown comes from the bean's index field, not from the adapter position.
        holder.roomIndex.text = "${item.index}"
        // Tail lights are assembled from VIP level, user level, noble image, anchor level icon,
        // family and tail light entry, with the helpers below returning "" when a part is absent.
        holder.tailLightView.setTailLights(TailLightManager.buildTailLights(item.getVipLevel(), item.getUserLevel(), getNobleImage(item), getAnchorLevelIcon(item), item.getFamily(), item.getTailLightEntry()))
    }

    /**
     * An image is returned only for a noble user whose noble status is visible and whose image is
     * non-empty; every other case yields "".
     */
    fun getNobleImage(bean: FriendsPartyBean?): String {
        return if (bean != null && bean.isNoble && bean.isNobleVisiable && !TextUtils.isEmpty(bean.getNobleUserModel().nobleImage)) bean.getNobleUserModel().nobleImage ?: "" else ""
    }

    /**
     * An icon url is returned only when an anchor level model exists and isOpenAnchorLevel is
     * true; otherwise "".
     */
    fun getAnchorLevelIcon(bean: FriendsPartyBean?): String {
        return if (bean != null && bean.getAnchorLevelModel() != null && bean.getAnchorLevelModel().isOpenAnchorLevel) bean.getAnchorLevelModel().levelIconUrl else ""
    }

    /**
     * Returns 0 when the pendant info or its type is null.
     */
    private fun getPendantType(bean: FriendsPartyBean): Int {
        return if (bean.getPortraitPendantInfo() != null && bean.getPortraitPendantInfo()?.type != null) bean.getPortraitPendantInfo()!!.type!! else 0
    }

    /**
     * Returns "" when the pendant info or its url is null.
     */
    private fun getPendantUrl(bean: FriendsPartyBean): String {
        return if (bean.getPortraitPendantInfo() != null && bean.getPortraitPendantInfo()?.url != null) bean.getPortraitPendantInfo()!!.url ?: "" else ""
    }

    /**
     * Open, so subclasses can add views; bean is assigned on every bind and read by the click
     * listeners.
     */
    open class FriendsPartyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var bean: FriendsPartyBean? = null

        val civAvatar: BadgeAvatarView by bindView(R.id.civ_avatar)
        val tvOnlineState: TextView by bindView(R.id.tv_online_state)
        val tvName: LinearGradientTextView by bindView(R.id.tv_name)

        val ivProfileImage: ImageView by bindView(R.id.iv_profile_image)
        val txtRoomName: TextView by bindView(R.id.txt_room_name)
        val imgRoomLevel: ImageView by bindView(R.id.img_room_level)
        val txtCount: TextView by bindView(R.id.txt_count)
        val txtOrder: TextView by bindView(R.id.txt_order)
        val border: ImageView by bindView(R.id.img_cover_border)
        val roomIndex: TextView by bindView(R.id.txt_index)
        val tailLightView: TailLightView by bindView(R.id.tail_light_view)
    }

    // Shows the room level icon, sized relative to the room name text.
    class LevelIconTarget(val holder: FriendsPartyHolder) : SimpleTarget<Drawable>() {
        /**
         * Captured when the target is created inside bindHolder, after holder.bean has been set
         * for this bind.
         */
        private val boundBean = holder.bean

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Identity check: if the holder was rebound before the load finished, the stale icon
            // is dropped.
            if (holder.bean !== boundBean) return
            // The icon is 1.8 times the room name text size in pixels; for example, 14px text
            // gives 25.2, truncated to bounds of 25 by 25.
            val iconHeight = holder.txtRoomName.textSize * 1.8
            resource.setBounds(0, 0, iconHeight.toInt(), iconHeight.toInt())
            holder.imgRoomLevel.setImageDrawable(resource)
            holder.imgRoomLevel.visibility = View.VISIBLE
        }
    }
}
