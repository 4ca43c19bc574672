/*
 * Builds family recommendation cards. Binding loads up to five member avatars into the card image
 * through a Glide target the holder reuses, and sets up a follow-all button. Visibility callbacks
 * schedule a delayed exposure event. The holder keeps the pending Rx disposable and the avatar
 * target, so later binds and visibility checks reuse or cancel them. Clicks and exposures reach
 * the outside only through the optional FamilyActionListener, carrying the adapter position from
 * buildTrackingParams. The isShow and showFolled flags live on the model, so exposure and followed
 * state outlast view recycling.
 */
package com.lorrenia.quasato.trend.adapter2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TrendRecommendFamilyAdapter : VisibleItemComponent<TrendRecommendFamilyAdapter.FamilyRecommendViewHolder, TrendRecommendFamilyViewModel>() {

    var listener: FamilyActionListener? = null

    override fun f(viewGroup: ViewGroup): FamilyRecommendViewHolder {
        return FamilyRecommendViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_trend_family_all_user_recommend,
                viewGroup,
                false
            )
        )
    }

    override fun f(holder: FamilyRecommendViewHolder, model: TrendRecommendFamilyViewModel) {
        val avatarList = mutableListOf<String>().apply {
            // Caps the count at five: 8 users give 5, 3 users give 3, and null users give 0,
            // leaving the list empty.
            val size = if ((model.users?.size ?: 0) > 5) 5 else model.users?.size ?: 0
            model.users?.take(size)?.forEach {
                // Each user is cast to FamilyRecommendUser, and a missing avatar still adds an
                // entry, so the list length equals the number of users taken.
                this.add((it as FamilyRecommendUser).familyMember?.user?.avatar ?: "")
            }
        }
        GlideSdk.getRequestManager(App.INSTANCE)
            .asBitmap()
            .load(if (avatarList.size == 1) avatarList[0] else avatarList)
            .into(
                holder.avatarTarget ?: FamilyAvatarTarget(
                    holder,
                    200,
                    200
                ).also { holder.avatarTarget = it }
            )
        holder.mBtnFollow.style = QuasaToButton.Style.gray
        // showFolled picks both the label and whether the button takes clicks. It is set true on
        // click, so after any later bind the button reads FOLLOWING and is not clickable.
        if (model.showFolled) {
            holder.mBtnFollow.text = ResourceUtils.getString(R.string.FOLLOWING)
            holder.mBtnFollow.clickAble = false
        } else {
            holder.mBtnFollow.text = ResourceUtils.getString(R.string.FOLLOW_ALL)
            holder.mBtnFollow.clickAble = true
        }
        // The listener is replaced on every bind so that it captures the current model and holder.
        // onFollowAll runs before the click tracking event.
        holder.mBtnFollow.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                model.showFolled = true
                listener?.onFollowAll(model)
                listener?.onTrackClick(buildTrackingParams(holder, model))
            }
        }
    }

    override fun onItemVisible(holder: FamilyRecommendViewHolder, model: TrendRecommendFamilyViewModel) {
        // Exposure is reported at most once per model, and isShow only becomes true inside the
        // delayed callback.
        if (model.isShow) {
            return
        }
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        // Passes if the top is above the visible height or the bottom is above the screen height.
        // For example, with a visible height of 1800 and a screen height of 2000, a row at y 1900
        // with height 300 fails both tests and schedules nothing, while a row at y 1700 passes.
        if (location[1] < DeviceUtils.getVisibleHeight() || location[1] + holder.itemView.height < DeviceUtils.getScreenHeight()) {
            // A pending exposure for this holder is cancelled first, so repeated visibility
            // callbacks restart the delay instead of stacking events.
            cancelPendingLoad(holder, "onViewVisible")
            // The delay is AppPreferences2.getPopularShowLogDuration in milliseconds. If the row
            // is detached or has no position when the delay ends, nothing is reported and isShow
            // stays false, so a later visibility callback can try again.
            holder.disposable = AndroidSchedulers.mainThread()
                .scheduleDirect(
                    {
                        // 确保view还在Recyclerview上
                        if (isItemAttached(holder) && holder.adapterPosition != RecyclerView.NO_POSITION) {
                            model.isShow = true
                            listener?.onTrackExpose(buildTrackingParams(holder, model))
                        }
                    },
                    AppPreferences2.getPopularShowLogDuration(),
                    TimeUnit.MILLISECONDS
                )
        }
    }

    /**
     * Disposes the holder's callback only if it has not already been disposed, then clears the
     * field so the next check sees null.
     */
    private fun cancelPendingLoad(holder: FamilyRecommendViewHolder, reason: String) {
        if (holder.disposable != null && !holder.disposable!!.isDisposed) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    private fun isItemAttached(holder: FamilyRecommendViewHolder): Boolean {
        // Before KITKAT, isAttachedToWindow is not available, so having a parent is used as the
        // attachment test.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.itemView.isAttachedToWindow
        } else {
            holder.itemView.parent != null
        }
    }

    private fun buildTrackingParams(holder: FamilyRecommendViewHolder, model: TrendRecommendFamilyViewModel): Map<String, Any> {
        val params: MutableMap<String, Any> = ArrayMap<String, Any>()
        // Both keys carry the same adapterPosition, which is RecyclerView.NO_POSITION (-1) once
        // the holder has lost its adapter position.
        params["index"] = holder.adapterPosition
        params["data_source_index"] = holder.adapterPosition
        return params
    }

    class FamilyRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImgAvatar by find<ImageView>(R.id.item_recommend_card_avatar)
        val mBtnFollow by find<QuasaToButton>(R.id.item_recommend_card_follow)

        /**
         * Holds the pending exposure callback from onItemVisible, and is null when none is
         * scheduled.
         */
        var disposable: Disposable? = null

        var avatarTarget: FamilyAvatarTarget? = null
    }

    /**
     * Loads the avatar bitmap into the holder's image view at a 200 by 200 target size; clearing
     * drops the old bitmap, since the holder reuses this target.
     */
    class FamilyAvatarTarget(private val holder: FamilyRecommendViewHolder, width: Int, height: Int) : CustomTarget<Bitmap>(width, height) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.mImgAvatar.setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            holder.mImgAvatar.setImageDrawable(placeholder)
        }
    }

    /**
     * onFollowAll receives the model after its showFolled flag has already been set true.
     */
    interface FamilyActionListener {
        fun onTrackExpose(params: Map<String, Any>)
        fun onTrackClick(params: Map<String, Any>)
        fun onFollowAll(model: TrendRecommendFamilyViewModel)
    }
}
