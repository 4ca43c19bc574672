/*
 * Builds and binds rows of recommended users. createHolder inflates the row layout into a
 * FamilyUserViewHolder. bindHolder fills the avatar, name and follow button, shows either a role
 * and title block or a reason text, and sends every tap to the optional listener. Each holder owns
 * at most one pending Rx task in its disposable field. Binding cancels that task, while
 * trackExposure schedules a delayed main-thread check that reports an exposure once per model by
 * setting isShow. Tracking maps carry the holder's adapter position.
 */
package com.lorrenia.quasato.trend.adapter2

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FamilyRecommendAdapter : VisibleItemComponent<FamilyRecommendAdapter.FamilyUserViewHolder, FamilyRecommendUser>() {

    /**
     * Optional receiver of all click and exposure events; while it is null every event is dropped.
     */
    var listener: FamilyUserListener? = null

    override fun f(parent: ViewGroup): FamilyUserViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: FamilyUserViewHolder, model: FamilyRecommendUser) {
        bindHolder(holder, model)
    }

    /**
     * Visibility hook; the once-only guard and delay live in trackExposure.
     */
    override fun onItemVisible(holder: FamilyUserViewHolder, model: FamilyRecommendUser) {
        trackExposure(holder, model)
    }

    private fun createHolder(viewGroup: ViewGroup): FamilyUserViewHolder {
        return FamilyUserViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_trend_family_user_recommend, viewGroup, false)
        )
    }

    private fun bindHolder(holder: FamilyUserViewHolder, item: FamilyRecommendUser) {
        // Cancels an exposure check still pending from the previous model, so a recycled holder
        // cannot report the old row as seen.
        disposeTask(holder, "onBind")

        val familyUserData = item.familyMember
        holder.mImgAvatar.setVerifiedType(familyUserData?.user?.verifiedInfo?.verifiedType)
        holder.mImgAvatar.loadAvatar(familyUserData?.user?.avatar)
        holder.mTvName.text = familyUserData?.user?.stageName
        // Taps read the user ID at tap time; it is null when familyMember or user is null, so
        // listeners must accept null.
        holder.mTvName.setOnClickListener {
            listener?.onUserClick(item.familyMember?.user?.userID)
        }
        holder.mImgDelete.setOnClickListener {
            listener?.onDeleteClick(item.familyMember?.user?.userID)
        }
        // A follow tap fires two events in order: onFollow with the user ID, then onFollowClick
        // with params built from the holder's current position.
        holder.mBtnFollow.setListener(object: QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                listener?.onFollow(item.familyMember?.user?.userID)
                listener?.onFollowClick(buildTrackParams(holder, item))
            }
        })
        // Category 30 shows the role row and hides the reason; every other category, including
        // unknown values, shows item.desc instead.
        when (item.category) {
            30 -> {  // 说明是家族成员
                holder.llRole.visibility = View.VISIBLE
                holder.mTvReason.visibility = View.GONE
                // Owner, admin and elder all show role.name the same way; any other or missing
                // role hides the badge, so a recycled view keeps no earlier text.
                when {
                    familyUserData?.role?.isOwner == true || familyUserData?.role?.isAdmin == true -> {
                        holder.tvPosition.text = familyUserData?.role?.name
                        holder.tvPosition.visibility = View.VISIBLE
                    }
                    familyUserData?.role?.isElder == true -> {
                        holder.tvPosition.text = familyUserData?.role?.name
                        holder.tvPosition.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.tvPosition.visibility = View.GONE
                    }
                }
                // The title shows only when titleName is non-empty and titleId is not 0; for
                // example a named title with titleId 0 stays hidden.
                if (!familyUserData?.title?.titleName.isNullOrEmpty()) {
                    if (familyUserData?.title?.titleId == 0) {
                        holder.txtTitle.visibility = View.GONE
                    } else {
                        holder.txtTitle.visibility = View.VISIBLE
                        holder.txtTitle.text = familyUserData?.title?.titleName
                    }
                } else {
                    holder.txtTitle.visibility = View.GONE
                }
            }
            else -> {
                holder.mTvReason.visibility = View.VISIBLE
                holder.llRole.visibility = View.GONE
                holder.mTvReason.text = item.desc
            }
        }
        // An avatar tap sends onUserClick first, then onAvatarClick with tracking params.
        holder.mImgAvatar.setOnClickListener {
            listener?.onUserClick(item.familyMember?.user?.userID)
            listener?.onAvatarClick(buildTrackParams(holder, item))
        }

        // The style is reset on every bind; when isFollowed is null neither branch runs, so text
        // and clickability stay as the holder last had them.
        holder.mBtnFollow.setStyle(QuasaToButton.Style.gray)
        if (familyUserData?.user?.isFollowed == true) {
            holder.mBtnFollow.text = ResourceUtils.getString(R.string.FOLLOWING)
            holder.mBtnFollow.setClickAble(false)
        } else if (familyUserData?.user?.isFollowed == false) {
            holder.mBtnFollow.text = ResourceUtils.getString(R.string.FOLLOW)
            holder.mBtnFollow.setClickAble(true)
        }
    }

    /**
     * Reports a row at most once per model, because isShow short-circuits later calls; otherwise
     * the row's window position decides whether a delayed check is scheduled.
     */
    private fun trackExposure(holder: FamilyUserViewHolder, model: FamilyRecommendUser) {
        if (model.isShow) {
            return
        }
        // getLocationInWindow fills x and y; only y is used, as the row's top.
        val position = IntArray(2)
        holder.itemView.getLocationInWindow(position)
        val height = holder.itemView.height
        val top = position[1]
        // Example: a row at top 900 with height 300 passes if 900 is below getVisibleHeight or
        // 1200 is below getScreenHeight; otherwise nothing is scheduled and a later visibility
        // call can try again.
        if (top < DeviceUtils.getVisibleHeight() || top + height < DeviceUtils.getScreenHeight()) {
            // Replaces any earlier pending check so one holder never runs two timers.
            disposeTask(holder, "onViewVisible")
            // report the exposure only if the item is still shown after the delay
            holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
                // A detached or removed holder skips the report and leaves isShow false, so the
                // row can still be counted when it shows again.
                if (!isAttached(holder) || holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return@scheduleDirect
                }
                // The flag is set before the listener call, so the row counts as shown even with
                // no listener.
                model.isShow = true
                listener?.onUserExposed(buildTrackParams(holder, model))
            }, AppPreferences2.getPopularShowLogDuration(), TimeUnit.MILLISECONDS)
        }
    }

    private fun disposeTask(holder: FamilyUserViewHolder, reason: String) {
        // Only a live task is disposed and cleared; an already-disposed task stays in the field
        // until it is replaced.
        if (holder.disposable?.isDisposed == false) {
            holder.disposable?.dispose()
            holder.disposable = null
        }
    }

    private fun isAttached(holder: FamilyUserViewHolder): Boolean {
        // isAttachedToWindow exists only from KITKAT on, so on older versions having a parent
        // serves as the attachment test.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) holder.itemView.isAttachedToWindow else holder.itemView.parent != null
    }

    private fun buildTrackParams(holder: FamilyUserViewHolder, item: FamilyRecommendUser): Map<String, Any> {
        val params = ArrayMap<String, Any>()
        // Both keys hold adapterPosition read at call time, which is NO_POSITION (-1) once the
        // holder has been removed.
        params["index"] = holder.adapterPosition
        val index = holder.adapterPosition
        params["data_source_index"] = index
        return params
    }

    /**
     * Views resolve through bindView delegates; disposable holds the single pending exposure task
     * owned by this holder.
     */
    class FamilyUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImgAvatar: AvatarView by bindView(R.id.item_recommend_card_avatar)
        val mImgDelete: AppCompatImageView by bindView(R.id.item_recommend_card_delete)
        val mBtnFollow: QuasaToButton by bindView(R.id.item_recommend_card_follow)
        val mTvName: AppCompatTextView by bindView(R.id.item_recommend_card_username)
        val mTvReason: AppCompatTextView by bindView(R.id.item_recommend_card_reason)
        val tvPosition: TextView by bindView(R.id.txt_position)
        val txtTitle: TextView by bindView(R.id.txt_title)
        val llRole: View by bindView(R.id.ll_role)
        var disposable: Disposable? = null
    }

    /**
     * User IDs passed here may be null; the param maps come from buildTrackParams.
     */
    interface FamilyUserListener {
        fun onUserClick(userId: String?)
        fun onAvatarClick(params: Map<String, Any?>)
        fun onFollowClick(params: Map<String, Any?>)
        fun onFollow(userId: String?)
        fun onDeleteClick(userId: String?)
        fun onUserExposed(params: Map<String, Any?>)
    }

    companion object

}
