/*
 * Binds a nearby user item and routes its clicks, follow and unfollow actions and exposure
 * tracking to an optional NearbyUserActionListener. Holder creation wires the click listeners
 * once, and each bind tags the views with the current model so those listeners read it at click
 * time. Follow state lives in model.user.isFollowed and is changed together with the button before
 * the listener is told; unfollowing passes through a confirmation dialog first. buildTrackParams
 * builds the map shared by click logs, follow callbacks and exposure.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel
import com.lorrenia.quasato.trend.holder.NearbyUserViewHolder

class TrendNearbyUserBinder(val listener: NearbyUserActionListener? = null, private val extraParams: Map<String, Any>? = null) : VisibleItemComponent<NearbyUserViewHolder, TrendNearByUserViewModel>() {


    override fun f(parent: ViewGroup): NearbyUserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_nearby_user, parent, false)
        return NearbyUserViewHolder(view).apply {
            // Tapping the avatar or the user container logs a click and opens the profile. Tapping
            // the user name opens chat instead, with no click log.
            imgUserIcon.setOnClickListener {
                findModelFromTag(it, R.id.key_model)?.let { model ->
                    logUserEvent(this, model)
                    listener?.onProfileClick(it.context, model.user?.userID)
                }
            }
            userContainer.setOnClickListener {
                findModelFromTag(it, R.id.key_model)?.let { model ->
                    logUserEvent(this, model)
                    listener?.onProfileClick(it.context, model.user?.userID)
                }
            }
            txtUserName.setOnClickListener {
                findModelFromTag(it, R.id.key_model)?.let { model ->
                    listener?.onChatClick(it.context, model.user?.userID)
                }
            }
            // Nothing happens unless the view has a context and the model has a user id. The
            // params are built before the follow state changes.
            tvFollow.setOnClickListener {
                findModelFromTag(it, R.id.key_model)?.let { model ->
                    it.context?.let { context ->
                        model.user?.userID?.let { userId ->
                            val params: Map<String, Any?> = buildTrackParams(this, model)
                            if (model.user?.isFollowed == true) {
                                showUnfollowDialog(context, model, this)
                            } else {
                                // The model and the button are updated before the listener is
                                // called.
                                model.user?.isFollowed = true
                                tvFollow.setFollow(true)
                                listener?.onFollowUser(userId, params)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showUnfollowDialog(context: Context?, model: TrendNearByUserViewModel?, holder: NearbyUserViewHolder?) {
        if (context == null || model == null || holder == null) {
            return
        }
        // Params are captured when the dialog opens, so the index is the position at that time,
        // not when the unfollow button is pressed.
        val params = buildTrackParams(holder, model)
        model.user?.let { user ->
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_profile_unfollow, null)
            val dialog = AlertDialog.Builder(context).setView(dialogView).create()
            val avatar = dialogView.findViewById<ImageView>(R.id.avatar)
            GlideSdk.getRequestManager(context).load(user.avatar)
                    .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).dontAnimate()
                    .into(avatar)
            val unfollowName = dialogView.findViewById<TextView>(R.id.text_unfollow_name)
            unfollowName.text = Html.fromHtml(java.lang.String.format(ResourceUtils.getString(R.string.dialog_unfollow_name_format), user.stageName))
            dialogView.findViewById<View>(R.id.btn_unfollow).setOnClickListener {
                // Confirming clears the flag and the button and then notifies the listener. Cancel
                // only closes the dialog and leaves the follow state unchanged.
                model.user?.isFollowed = false
                holder.tvFollow.setFollow(false)
                listener?.onUnfollowTracked(user.userID, params)
                dialog.cancel()
            }
            dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                dialog.cancel()
            }
            dialog.show()
        }
    }

    /**
     * Keys are added in order, so extraParams can override a computed key such as "index". For
     * example, position 3, tweetId "t1" and user id "u9" give index=3, sm_id=t1, user_id=u9 plus
     * the extras. sm_id is omitted when tweetId is null, and user_id is omitted when there is no
     * user.
     */
    private fun buildTrackParams(holder: NearbyUserViewHolder, model: TrendNearByUserViewModel?): MutableMap<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            this["index"] = holder.adapterPosition
            model?.tweetId?.let { this["sm_id"] = it }
            model?.user?.let { this["user_id"] = it.userID }
            extraParams?.let { putAll(it) }
        }
    }

    override fun f(holder: NearbyUserViewHolder, model: TrendNearByUserViewModel) {
        // The model is tagged on itemView, on every clickable view and on rccList before
        // holder.bind fills in the content.
        holder.itemView.setTag(R.id.key_model, model)
        holder.imgUserIcon.setTag(R.id.key_model, model)
        holder.txtUserName.setTag(R.id.key_model, model)
        holder.tvFollow.setTag(R.id.key_model, model)
        holder.rccList.setTag(R.id.key_model, model)
        holder.userContainer.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    override fun onItemVisible(holder: NearbyUserViewHolder, model: TrendNearByUserViewModel) {
        // isShow lives on the model, so a recycled holder or a rebind of the same model does not
        // report the exposure again.
        if (model.isShow) {
            return
        }
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val top = location[1]
        // Logs the exposure once, off the main thread
        if (top < DeviceUtils2.getVisibleHeight() || top + height < DeviceUtils2.getScreenHeight()) {
            model.isShow = true
            val params = buildTrackParams(holder, model)
            // onExposure runs on the RxJava computation scheduler, so an implementation must not
            // touch views from it.
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(Runnable {
                listener?.onExposure(params)
                model.records?.let {
                    logMusicExposures(it)
                }
            })
        }
    }

    private fun findModelFromTag(view: View, tag: Int): TrendNearByUserViewModel? {
        // The cast is nullable, so a view without a tag yields null.
        return view.getTag(tag) as TrendNearByUserViewModel?
    }

    private fun logMusicExposures(records: List<TrendNearbyMusicViewModel>) {
        records.forEachIndexed { index, model ->
            logMusicItemExposure(model, index)
        }
    }

    private fun logMusicItemExposure(model: TrendNearbyMusicViewModel, index: Int) {
        // Missing music, user or recording fields are logged as empty strings rather than left
        // out.
        EventLogger.getInstance().logShow("nearby", "user", null, CollectionUtils2.newMapOf<Any>(
                "user_id", model.music?.user?.userID ?: "",
                "index", index,
                "recording_id", model.music?.recording?.id ?: "",
                "media_type", model.music?.recording?.media_type ?: ""
        ))
    }

    private fun logUserEvent(holder: NearbyUserViewHolder, model: TrendNearByUserViewModel) {
        EventLogger.getInstance().logClick("nearby", "user", null, buildTrackParams(holder, model))
    }

    interface NearbyUserActionListener {

        fun onChatClick(context: Context, userId: String?)

        fun onUnfollowTracked(userId: String?, params: Map<String, Any?>)

        fun onProfileClick(context: Context, userId: String?)

        fun onExposure(params: Map<String, Any?>)

        fun onFollowUser(userId: String, params: Map<String, Any?>)

    }

}
