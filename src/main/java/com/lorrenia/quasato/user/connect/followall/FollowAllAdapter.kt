/*
 * Shows a row with a count text and a "follow all" control, and forwards taps on that control to
 * the listener. The row is inflated from item_follow_all; binding copies the model's preformatted
 * numTxt into the count view. The click carries no item data, so the listener cannot tell which
 * row was tapped.
 */
package com.lorrenia.quasato.user.connect.followall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class FollowAllAdapter : e<RecyclerView.ViewHolder, FollowAllAdapter.FollowAllModel>() {

    var listener: FollowAllListener? = null

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(viewGroup)
    }

    /**
     * Casts assume only FollowAllModel items are routed here; another model type fails with
     * ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: FollowAllModel) {
        bindItem(holder as FollowAllHolder, model as FollowAllModel)
    }

    fun createHolder(viewGroup: ViewGroup): FollowAllHolder {
        // attachToRoot is false, so the RecyclerView, not the inflater, attaches the row.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_all, viewGroup, false)
        return FollowAllHolder(itemView)
    }

    fun bindItem(holder: FollowAllHolder, model: FollowAllModel) {
        holder.numTxt.text = model.numTxt
        // Set again on every bind. The listener is read at tap time, so a null listener makes the
        // tap do nothing.
        holder.followAll.setOnClickListener {
            listener?.onFollowAllClick()
        }
    }

    class FollowAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numTxt: TextView by bindView(R.id.third_party_num_txt)
        val followAll: TextView by bindView(R.id.third_party_follow_all)
    }

    /**
     * Only numTxt is shown, as a ready-made string. id is not read in this file.
     */
    data class FollowAllModel(@JvmField var id: Int?,
                     @JvmField var numTxt: String?)

    interface FollowAllListener {
        fun onFollowAllClick()
    }
}
