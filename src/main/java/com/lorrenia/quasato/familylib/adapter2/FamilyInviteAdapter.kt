/*
 * Builds the family invite row: the view holder exposes the cover image, and binding attaches a
 * click listener that carries the row's model. Tapping the cover logs an "invite" click, then
 * passes the model's family info to FamilyRouter.shareFamily. Both f overrides cast their
 * arguments, so only FamilyInviteViewHolder and FamilyInviteModel instances may reach them.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R

/**
 * @Description: 家族邀请item
 */

class FamilyInviteAdapter : e<RecyclerView.ViewHolder, Any>() {

    class FamilyInviteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        // 邀请图片
        val imgCover: ImageView by ViewFinder.bindView(this, R.id.img_cover)
    }

    /**
     * 家族邀请item的model
     */
    class FamilyInviteModel(
        // 家族信息
        var familyInfo: FamilyInfoBean? = null
    )

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createInviteHolder(parent)
    }

    /**
     * The casts throw ClassCastException if a holder or model of another type is passed in.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        bindInvite(holder as FamilyInviteViewHolder, model as FamilyInviteModel)
    }

    fun createInviteHolder(viewGroup: ViewGroup): FamilyInviteViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_family_info_invite_item, viewGroup, false)
        return FamilyInviteViewHolder(view)
    }

    /**
     * A new listener is made on each bind, so a recycled holder always shares the model it was
     * last bound to.
     */
    fun bindInvite(holder: FamilyInviteViewHolder, model: FamilyInviteModel) {
        // 分享
        holder.imgCover.setOnClickListener(FamilyInviteClickListener(model))
    }

    /**
     * 家族点击分享
     */
    private class FamilyInviteClickListener(private val model: FamilyInviteModel) : View.OnClickListener {

        override fun onClick(view : View?) {
            // 记录分享点击
            EventLogger.getInstance()
                .logClick("invite", null)
            // familyInfo is nullable and is passed on unchecked.
            FamilyRouter.shareFamily(model.familyInfo, listOf(11))
        }
    }
}
