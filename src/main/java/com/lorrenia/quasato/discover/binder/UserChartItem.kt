/*
 * Renders a chart card of users: a header with title, optional summary and action button above a
 * horizontal strip of users. createHolder builds each holder once, setting the strip's layout
 * manager and adapter and installing click handlers. bindModel then stores the UserDetail on the
 * holder and refreshes the text, the strip items and the summary. The handlers read holder.model
 * at click time, so they act on whatever item the recycled holder was last bound to.
 */
package com.lorrenia.quasato.discover.binder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.discover.adapter.UserChartAdapter
import com.lorrenia.quasato.discover.recordings.UserDetail
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil

class UserChartItem : e<UserChartItem.UserChartHolder, UserDetail>() {
    class UserChartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var model: UserDetail? = null
        val title: TextView by ViewFinder.find(this, R.id.txt_title)
        val summary: TextView by ViewFinder.find(this, R.id.txt_summary)
        val action: TextView by ViewFinder.find(this, R.id.btn_action)
        val sublist: RecyclerView by ViewFinder.find(this, R.id.rcc_sublist)
    }

    override fun f(parent: ViewGroup): UserChartHolder {
        return createHolder(parent)
    }

    fun createHolder(parent: ViewGroup): UserChartHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.item_trend_sublist, parent, false)
        val holder = UserChartHolder(root)
        holder.sublist.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Before any bind, holder.model is null: the chart opens with a null model and no card
        // event is logged.
        holder.action.setOnClickListener {
            ActivityJumpUtil.openUserChart(context, holder.model, LogRecordBean(StateManager.getInstance().topPageName, StateManager.getInstance().topPageSource, 0))
            holder.model?.run { TrendEventLogger.logCardEvent(this, "all") }
        }
        val itemClickListener = object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(dataList: List<*>?, position: Int) {
                // The clicked entry is cast to UserModel, so the strip's list must hold only
                // UserModel objects.
                val data = dataList?.get(position) as UserModel
                ActivityJumpUtil.openProfile(context, data.userID, LogRecordBean(StateManager.getInstance().topPageName, StateManager.getInstance().topPageSource, 0))
                holder.model?.run { TrendEventLogger.logCardEvent(this, "sub_item") }
            }
        }
        // The adapter is made once per holder; bindModel casts it back to UserChartAdapter and
        // only swaps its items.
        val adapter = UserChartAdapter(context, itemClickListener)
        holder.sublist.adapter = adapter
        return holder
    }

    override fun f(holder: UserChartHolder, item: UserDetail) {
        bindModel(holder, item)
    }

    fun bindModel(holder: UserChartHolder, model: UserDetail) {
        holder.model = model
        holder.title.text = model.title
        holder.action.text = model.actionText
        val adapter = holder.sublist.adapter as UserChartAdapter
        adapter.setItems(model.list)

        val country = QuasaToApplication.getAppComponent().commonUtils.chartCountry
        val extraText = model.extraText
        // Interpolating a null extraText yields "null", which never matches, so only "global" in
        // any case (e.g. "Global") hides the summary, and only when no chart country is set.
        if (country == null && TextUtils.equals("global", "${extraText}".toLowerCase())) {
            holder.summary.visibility = View.GONE
        } else {
            // Otherwise the summary shows extraLabel when present and is hidden when it is null;
            // visibility is set on every path because a reused view may keep a previous card's
            // state.
            model.extraLabel?.let {
                holder.summary.visibility = View.VISIBLE
                holder.summary.text = it
            } ?: run { holder.summary.visibility = View.GONE }
        }
        // Runs on every bind, so a card scrolled back into view posts again.
        TrendEventLogger.postCardEvent(model)
    }
}
