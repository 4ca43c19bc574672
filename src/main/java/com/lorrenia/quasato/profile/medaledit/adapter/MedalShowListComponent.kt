/*
 * Inflates and binds medal slot rows from MedalDataEntity items. Each bind sets visibility from
 * three facts: whether the medal has an image URL, whether the view sits in ProfileMedalActivity,
 * and whether userId is the current user. Only the current user on that screen is shown the add
 * and delete controls. Both the medal image and the delete button call the same clickListener with
 * the holder and medal.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity
import com.lorrenia.quasato.user.UserManager

class MedalShowListComponent(private val userId: String) : e<RecyclerView.ViewHolder, MedalDataEntity>() {

    class MedalViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)

        val medalImageShow: AppCompatImageView by bindView(R.id.item_profile_medal_show)
        val medalImageDelete: AppCompatImageView by bindView(R.id.item_profile_medal_delete)
        val medalImageShowbg: AppCompatImageView by bindView(R.id.item_profile_medal_show_bg)
        val medalAddImage: FrameLayout by bindView(R.id.item_medal_add_img)
        /**
         * This binds the same view id as medalAddImage, so both properties refer to one
         * FrameLayout.
         */
        val medalAddImageCenter: FrameLayout by bindView(R.id.item_medal_add_img)
        val medalLayout: FrameLayout by bindView(R.id.item_layout)
        val itemBackground: FrameLayout by bindView(R.id.item_profile_medal_tv_bg)
    }

    interface OnMedalClickListener {
        fun onMedalClick(holder: MedalViewHolder, medal: MedalDataEntity)
    }

    private val  TAG = MedalShowListComponent::class.java.toString()

    var clickListener: OnMedalClickListener? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(parent)
    }

    /**
     * The cast needs every holder passed here to be a MedalViewHolder, as produced by the
     * parent-taking override.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: MedalDataEntity) {
        bindData(holder as MedalViewHolder, model as MedalDataEntity)
    }

    fun inflateViewHolder(parent: ViewGroup): MedalViewHolder {
        // attachToRoot is false because RecyclerView attaches row views itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_medal, parent, false)
        return MedalViewHolder(root)
    }

    fun bindData(holder: MedalViewHolder, medal: MedalDataEntity) {
        if (StringUtils.isEmpty(medal.imgUrl)) {
            // Recycled holders may still show an earlier medal. Loading an empty string clears it
            // before the empty state is shown.
            GlideSdk.getRequestManager(holder.itemView.context)
                    .load("")
                    .placeholder(0)
                    .into(holder.medalImageShow)
            holder.medalImageShowbg.visibility = View.GONE
            holder.medalImageDelete.visibility = View.INVISIBLE
            val activity = holder.itemView.context
            if (activity is ProfileMedalActivity) {
                // The owner sees an add button in an empty slot. Other viewers get the slot
                // INVISIBLE, which keeps its space in the layout.
                if (UserManager.isCurrentUser(userId)) {
                    holder.medalLayout.visibility = View.VISIBLE
                    holder.medalAddImageCenter.visibility = View.VISIBLE
                    holder.itemBackground.visibility = View.GONE


                } else {
                    holder.medalLayout.visibility = View.INVISIBLE
                }
            } else {
                // Outside ProfileMedalActivity an empty slot is hidden entirely, and the add
                // button is not offered.
                holder.medalLayout.visibility = View.INVISIBLE
                holder.medalAddImageCenter.visibility = View.GONE
                holder.itemBackground.visibility = View.VISIBLE
            }
        } else {
            GlideSdk.getRequestManager(holder.itemView.context)
                    .load(medal.imgUrl)
                    .placeholder(0)
                    .into(holder.medalImageShow)

            val activity = holder.itemView.context
            if (activity is ProfileMedalActivity) {
                holder.medalImageShowbg.visibility = View.VISIBLE
                // Only the owner gets the delete button and image background; for others both are
                // INVISIBLE.
                if (UserManager.isCurrentUser(userId)) {
                    holder.medalImageDelete.visibility = View.VISIBLE
                    holder.medalImageShowbg.visibility = View.VISIBLE

                } else {
                    holder.medalImageDelete.visibility = View.INVISIBLE
                    holder.medalImageShowbg.visibility = View.INVISIBLE
                }
            } else {
                holder.medalImageShowbg.visibility = View.GONE
                holder.medalImageDelete.visibility = View.INVISIBLE
            }
            // Any medal with an image keeps the row visible and hides the add button and empty
            // frame, on every screen.
            holder.medalLayout.visibility = View.VISIBLE
            holder.medalAddImageCenter.visibility = View.GONE
            holder.itemBackground.visibility = View.GONE
        }
        LogUtils.warn(TAG, "onBindData imgUrl:" + medal.imgUrl)
        // The listeners are set again on every bind, so a recycled holder reports the medal it
        // currently shows.
        holder.medalImageShow.setOnClickListener(View.OnClickListener {
            clickListener?.onMedalClick(holder, medal)
        })
        // Delete taps reach the same callback as image taps; the adapter tells them apart only by
        // the slot's state.
        holder.medalImageDelete.setOnClickListener(View.OnClickListener {
            clickListener?.onMedalClick(holder, medal)
        })
    }

}
