package com.lorrenia.quasato.share.component.vocal

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.quavarex.lego.e

/**
 * The row a vocal challenge invite list shows in place of the followers when there are none.
 */
class VocalNoFriendsComponent : e<VocalNoFriendsComponent.ViewHolder, VocalNoFriendsComponent.Model>() {

    /** The no-followers row; it carries no data. */
    class Model

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun f(parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp2px(120))
            gravity = Gravity.CENTER
        }
        return ViewHolder(textView)
    }

    override fun f(holder: ViewHolder, model: Model) {
        holder.textView.text = ResourceUtils.getString(R.string.share_to_friend_no_friend)
    }
}
