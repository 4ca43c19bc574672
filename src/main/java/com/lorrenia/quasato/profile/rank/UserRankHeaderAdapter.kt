/*
 * Inflates a rank header item and binds each UserRankRecordsBean into its UserRankHeaderView,
 * passing an animate flag that is true only on the first bind this adapter instance performs and
 * false on every later one.
 */
package com.lorrenia.quasato.profile.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.bean.UserRankRecordsBean

class UserRankHeaderAdapter : e<UserRankHeaderAdapter.ViewHolder, UserRankRecordsBean>() {

    /**
     * Shared by all holders of this adapter, so once any bind has run, every later bind, including
     * rebinds of the same holder, passes false.
     */
    private var firstBind = true

    override fun f(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_user_rank_header, parent, false)
        return ViewHolder(view)
    }

    override fun f(holder: ViewHolder, model: UserRankRecordsBean) {
        holder.headerView.bind(model, firstBind)
        if (firstBind) firstBind = false
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: UserRankHeaderView by bindView(R.id.header_view)
    }
}
