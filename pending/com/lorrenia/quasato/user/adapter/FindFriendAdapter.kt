package com.lorrenia.quasato.user.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class FindFriendAdapter : e<FindFriendAdapter.FindFriendHolder, FindFriendAdapter.FindFriendItem>() {
    var listener: TypeSelectListener? = null

    override fun f(viewGroup: ViewGroup): FindFriendHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return FindFriendHolder(inflater.inflate(R.layout.user_item_type_find_friend, viewGroup, false))
    }

    override fun f(holder: FindFriendHolder, model: FindFriendItem) {
        holder.tvTitle.text = model.text
        // Relative start/end puts the icon first and the forward arrow last in both left-to-right
        // and right-to-left layouts.
        holder.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            model.icon,
            null,
            ResourceUtils.getDrawable(R.drawable.browser_forward),
            null
        )
        // The listener is read on each click, so one set after binding still receives it; with
        // none set the click does nothing.
        holder.tvTitle.setOnClickListener {
            listener?.onTypeSelected(model.type)
        }
    }

    class FindFriendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_type_title)
    }

    class FindFriendItem {
        @JvmField
        var icon: Drawable? = null

        @JvmField
        var text: String = ""

        /**
         * -1 marks an item whose type was never set, and it is still passed to the listener.
         */
        @JvmField
        var type = -1
    }

    interface TypeSelectListener {
        fun onTypeSelected(type: Int)
    }

    companion object
}
