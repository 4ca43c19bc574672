/*
 * Shows each mentionable user as a row with a round avatar and a highlighted stage name, and
 * passes taps on a row to the listener as the user's id. The ViewGroup override of f builds rows
 * through inflateViewHolder, and the binding override of f hands each row and its model to
 * bindUser. The listener is shared across rows and can be set or replaced at any time.
 */
package com.lorrenia.quasato.contentclassify.atuser.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

/**
 * adapter of at user 's list
 *
 */
class AtUserAdapter : e<RecyclerView.ViewHolder, AtUserRecordModel>() {

    /**
     * Read at tap time rather than at bind time, so a listener set after rows are bound still gets
     * the taps.
     */
    var listener: AtUserClickListener? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: AtUserRecordModel) {
        // The holder must come from inflateViewHolder; any other ViewHolder type makes this cast
        // throw ClassCastException.
        bindUser(viewHolder as AtUserViewHolder, model as AtUserRecordModel)
    }

    fun bindUser(viewHolder: AtUserViewHolder, model: AtUserRecordModel) {
        // The same drawable is used as the placeholder while loading and as the fallback on error,
        // and CircleCrop makes the avatar round.
        GlideSdk
            .getRequestManager(viewHolder.itemView.context)
            .load(model.url)
            .placeholder(R.drawable.singer_place_holder)
            .error(R.drawable.singer_place_holder)
            .transform(CircleCrop())
            .into(viewHolder.ivAvatar)

        // A null lightContent is passed as an empty string rather than null.
        viewHolder.tvStageName.text = StringUtils.buildColoredText(
            model.stageName, model.lightContent ?: "", R.color.control_tray_control, false
        )

        viewHolder.itemView.setOnClickListener {
            // A model with a null id gives a row that does nothing when tapped.
            model.id?.let { listener?.onUserSelected(it) }
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    fun inflateViewHolder(viewGroup: ViewGroup): AtUserViewHolder {
        return AtUserViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.view_at_user_item, viewGroup, false)
        )
    }

    interface AtUserClickListener {
        fun onUserSelected(userId: String)
    }

    class AtUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView by bindView(R.id.iv_avatar_view_at_user_item)
        val tvStageName: TextView by bindView(R.id.tv_stagename_view_at_user_item)
    }
}
