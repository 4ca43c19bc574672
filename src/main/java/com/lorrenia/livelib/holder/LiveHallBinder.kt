/*
 * Binds LiveModel rooms into live hall list cards and logs one exposure per room. Each holder
 * binds its views with ButterKnife and reports clicks to the shared listener, using the model and
 * adapter position current at click time. bindLive loads images only while the fragment's context
 * is active. Because holders are recycled, it resets every view it may hide or show. Once a bound
 * card is on screen, onHolderBound marks the model as shown and sends an exposure event with the
 * fragment's page name and category id.
 */
package com.lorrenia.livelib.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.fragment.LiveHallBaseFragment
import com.lorrenia.livelib.utils.TailLightUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.live.model.LiveModel

/**
 * 直播大厅的items
 */
class LiveHallBinder(private val fragment: LiveHallBaseFragment?, private val listener: OnItemClickListener, private val showTailLight: Boolean): ItemViewBinder<LiveModel, LiveHallBinder.LiveHallViewHolder>() {

    interface OnItemClickListener {
        /**
         * 直播间的点击事件
         */
        fun onItemClick(liveModel: LiveModel?, position: Int)
    }

    /**
     * Holds the card's views and the model last bound to it.
     */
    class LiveHallViewHolder(view: View, listener: OnItemClickListener?) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.layout_live_content)
        lateinit var mLiveRootView: View
        @BindView(R.id.tv_hot_num_tv)
        lateinit var hotNum: TextView
        @BindView(R.id.location_lay)
        lateinit var locationLay: View
        @BindView(R.id.iv_location_txv)
        lateinit var locationTxv: TextView
        @BindView(R.id.tv_live_hall_item_title)
        lateinit var title: TextView
        @BindView(R.id.iv_host_level)
        lateinit var hostLevel: ImageView
        @BindView(R.id.close_place_holder)
        lateinit var closePlaceHolder: View
        @BindView(R.id.iv_img_cover)
        lateinit var coverImg: ImageView
        @BindView(R.id.img_cover_border)
        lateinit var borderImg: ImageView
        @BindView(R.id.root)
        lateinit var rootView: View
        @BindView(R.id.tail_light_view)
        lateinit var lightView: TailLightView
        @BindView(R.id.online_num_lay)
        lateinit var onLineNumLayout: LinearLayout

        var listener: OnItemClickListener? = null

        var liveModel: LiveModel? = null

        init {
            this.listener = listener
            ButterKnife.bind(this, view)
            // The listener reads liveModel and adapterPosition when the click happens, so a
            // recycled holder reports its newest item.
            mLiveRootView.setOnClickListener {
                this.listener?.onItemClick(liveModel, adapterPosition)
            }
        }
    }

    /**
     * The context is read once when the binder is built. It is null when there is no fragment or
     * the fragment is not attached, and each Glide call checks isContextActive before using it.
     */
    private val context: Context? = fragment?.context

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): LiveHallViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return LiveHallViewHolder(inflater.inflate(R.layout.live_hall_item_22_layout, parent, false), listener)
    }

    override fun onBindViewHolder2(holder: LiveHallViewHolder, liveModel: LiveModel) {
        bindLive(holder, liveModel)
    }

    private fun bindLive(holder: LiveHallViewHolder, model: LiveModel?) {
        if (model == null) {
            return
        }
        holder.liveModel = model
        var coverUrl: String? = null
        var hostLevelUrl = ""
        if (model.creator != null) {
            val avatarUrl = if (TextUtils.isEmpty(model.creator.getProfileImage())) "" else model.creator.getProfileImage()
            if (model.creator.anchorLevelModel != null) {
                hostLevelUrl = model.creator.anchorLevelModel!!.levelIconUrl
                // coverUrl is set only when the creator has a level model; it prefers live_photo
                // and falls back to the avatar, or "" if that is empty. Otherwise it stays null
                // and Glide shows the default_head placeholder.
                coverUrl = if (TextUtils.isEmpty(model.live_photo)) avatarUrl else model.live_photo
            }
        }
        // The level icon is hidden first so a recycled holder does not keep the previous room's
        // icon when level display is off.
        holder.hostLevel.visibility = View.GONE
        if (model.creator != null && model.creator.anchorLevelModel != null && model.creator.anchorLevelModel!!.isOpenAnchorLevel) {
            holder.hostLevel.visibility = View.VISIBLE
            if (ActivityUtils.isContextActive(context)) {
                GlideSdk.getRequestManager(context!!)
                        .load(hostLevelUrl)
                        .into(holder.hostLevel)
            }
        }

        if (ActivityUtils.isContextActive(context)) {
            GlideSdk.getRequestManager(context!!)
                    .load(coverUrl)
                    .placeholder(R.drawable.default_head)
                    .transform(CenterCrop())
                    .into(holder.coverImg)
        }
        // The border is hidden by default and shown below only when a border URL exists.
        holder.borderImg.visibility = View.INVISIBLE
        // 设置上标标识
        val lightList = TailLightUtils.buildTailLights(model.liveIcons, showTailLight)
        if (!CollectionUtils2.isNullOrEmpty(lightList)) {
            holder.lightView.visibility = View.VISIBLE
            holder.lightView.setTailLights(lightList)
        } else {
            holder.lightView.visibility = View.GONE
        }
        if (TextUtils.isEmpty(model.country) && TextUtils.isEmpty(model.lactionLabel)) {
            holder.locationTxv.visibility = View.GONE
        } else {
            holder.locationTxv.visibility = View.VISIBLE
            // The location label wins over the country; with an empty label and a country set, the
            // country is shown.
            holder.locationTxv.text = if (TextUtils.isEmpty(model.lactionLabel)) model.country else model.lactionLabel
        }
        if (!TextUtils.isEmpty(model.border_image_url)) {
            holder.borderImg.visibility = View.VISIBLE
            if (ActivityUtils.isContextActive(context)) {
                GlideSdk.getRequestManager(context!!)
                        .load(model.border_image_url)
                        .into(holder.borderImg)
            }
        }
        holder.title.text = model.name
        holder.hotNum.text = model.online_users

        (holder.rootView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DimenUtils.dpToPx(0f)
        holder.rootView.layoutParams = holder.rootView.layoutParams

        // A closed room hides the online count and location rows and shows the close placeholder;
        // an open room shows the reverse.
        if (model.isCloseModel) {
            holder.onLineNumLayout.visibility = View.GONE
            holder.locationLay.visibility = View.GONE
            holder.closePlaceHolder.visibility = View.VISIBLE
        } else {
            holder.onLineNumLayout.visibility = View.VISIBLE
            holder.locationLay.visibility = View.VISIBLE
            holder.closePlaceHolder.visibility = View.GONE
        }
    }

    /**
     * Sends at most one exposure per model, because isShow stays true after the first one.
     */
    override fun onHolderBound(holder: LiveHallViewHolder, item: LiveModel) {
        super.onHolderBound(holder, item)
        if (item.isShow) return
        val pos = IntArray(2)
        holder.itemView.getLocationInWindow(pos)
        val height = holder.itemView.height
        val viewTop = pos[1]
        // A card is skipped only when both its top is at or below the visible height and its
        // bottom reaches the screen height. For example, with a visible height of 1800 and a
        // screen height of 2000, a 300px card at top 1850 is skipped, while one at top 1700 is
        // logged.
        if (viewTop >= DeviceUtils2.getVisibleHeight() && viewTop + height >= DeviceUtils2.getScreenHeight()) return
        item.isShow = true
        // The adapter position is used as both position_id and index in the event.
        val position = getHolderPosition(holder)
        trackLiveExposure(item, position)
    }

    /**
     * Builds the exposure map: live_id fills live_id, room_id and, for closed rooms,
     * room_owner_id. Category id and page name are added only when a fragment exists.
     */
    private fun trackLiveExposure(model: LiveModel, index: Int) {
        val map = HashMap<String, Any?>()
        map["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        map["live_id"] = model.live_id
        map["broadcaster_id"] = model.creator.uid!!
        map["position_id"] = index
        map["room_id"] = model.live_id
        map["room_index"] = model.index
        map["tag"] = model.label
        map["people"] = model.online_users
        map["index"] = index
        map["container_type"] = "live_room"
        if (model.isCloseModel) {
            map["room_owner_id"] = model.live_id
        }
        if (fragment != null) {
            map["category_id"] = fragment.getCategoryId()
        }
        // LogBypassBean writes the model's rInfo, the page name and the index into the map before
        // it is logged under the page name with "room".
        LogBypassBean(model.rInfo, fragment?.getPageName(), index.toString()).putInto(map)
        EventLogger.getInstance().logEvent(fragment?.getPageName(), "room", null, map)
    }
}
