/*
 * Binds the "about" row of the ranking list, which shows the guide text. Tapping the about view
 * logs a click and opens a message dialog with the item's title and content. The holder keeps the
 * last bound item in data, and its one click listener, set in init, reads that field. A recycled
 * holder therefore acts on whatever item was bound to it most recently.
 */
package com.lorrenia.quasato.online.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.onlinelib.R

class RankAboutBinder(val context: Context) : ItemViewBinder<PartyRankingList.RankAboutBean, RankAboutBinder.RankAboutHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RankAboutHolder {
        return RankAboutHolder(inflater.inflate(R.layout.party_home_rank_about_binder, parent, false))
    }

    override fun onBindViewHolder2(holder: RankAboutHolder, item: PartyRankingList.RankAboutBean) {
        // Must be set on every bind, because the click listener reads this field instead of
        // capturing the item.
        holder.data = item
        holder.titleView.text = item.guideStr
    }

    inner class RankAboutHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val aboutView: View = view.findViewById(R.id.about)
        val titleView: TextView = view.findViewById(R.id.title)
        var data: PartyRankingList.RankAboutBean? = null

        init {
            aboutView.setOnClickListener {
                // Before the first bind, data is null and a tap does nothing.
                data?.let {
                    EventLogger.getInstance().logClick(it.page, "details", null, null)
                    showDialog(it.title, it.content)
                }
            }
        }

        private fun showDialog(title: String, content: String) {
            // Uses the binder's context, not the view's, and shows nothing once that context is no
            // longer active.
            if (!ActivityUtils.isContextActive(context)) {
                return
            }
            // The single button uses the shared listener, which only dismisses the dialog.
            val dialog2 = createMessageDialog(
                context,
                title,
                content,
                ResourceUtils.getString(R.string.trend_rising_got_it),
                RankAboutDismissListener
            )
            dialog2?.show()
        }
    }
}
