/*
 * Inflates item_test_avatar rows and fills each row's AvatarView and text label from a Model. The
 * overridden f(ViewGroup) delegates to createViewHolder, and f(holder, model) casts the holder and
 * delegates to bindItem, so any holder it receives must have been made by createViewHolder.
 */
package com.lorrenia.quasato.test.avatar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.DecorationRegistry
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class AvatarItemBinder : e<RecyclerView.ViewHolder, AvatarItemBinder.Model>() {

    /**
     * Sizes are in pixels; decorationId goes to DecorationRegistry as it is, and a null
     * verifiedInfoModel gives a null verified type.
     */
    data class Model(val widthInPx: Int, val heightInPx: Int, val decorationId: Int?, val verifiedInfoModel: VerifiedInfoModel?)

    class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on first access and then kept for the holder's lifetime, so
         * rebinding a recycled row does not search the view tree again.
         */
        val avatarView by lazy {
            itemView.findViewById<AvatarView>(R.id.avatar_view)
        }

        val tvInfo by lazy {
            itemView.findViewById<TextView>(R.id.tv_info)
        }
    }

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: Model) {
        // The cast throws ClassCastException for any holder not created by createViewHolder.
        bindItem(holder as AvatarViewHolder, model as Model)
    }

    fun createViewHolder(viewGroup: ViewGroup): AvatarViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row to the list itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_test_avatar, viewGroup, false)
        return AvatarViewHolder(view)
    }

    fun bindItem(holder: AvatarViewHolder, model: Model) {
        holder.avatarView.setAvatarSize(model.widthInPx, model.heightInPx)
        holder.avatarView.setVerifiedType(model.verifiedInfoModel?.verifiedType)
        // Every row gets the same placeholder drawable; only size, verified type and frame differ
        // between rows.
        holder.avatarView.setAvatarResource(R.drawable.singer_place_holder)
        // decorationId may be null or 0 here; DecorationRegistry.getDecoration receives it unchanged.
        holder.avatarView.setFrame(DecorationRegistry.getDecoration(model.decorationId))
        // For a 48px model the label reads "avatar width : 48px" on one line and "avatar height :
        // 48px" on the next.
        holder.tvInfo.text = "avatar width : ${model.widthInPx}px \navatar height : ${model.heightInPx}px \n"
    }

}
