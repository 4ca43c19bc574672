/*
 * Renders a chart card of recordings whose horizontal strip plays the tapped recording in place.
 * createHolder builds each holder once: it sets the layout manager, spacing decoration, fixed item
 * width and click handlers. bindModel then stores the RecordingsEntry in holder.model, sets the
 * title and action text, hands the entry's list to the adapter and posts a card event. The click
 * handlers read holder.model when tapped, so they reflect the last bound entry, not the one
 * present at creation.
 */
package com.lorrenia.quasato.discover.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.App
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.discover.adapter.WorkChartAdapter
import com.lorrenia.quasato.discover.recordings.RecordingsEntry
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.exposure.SpaceItemDecoration
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * Same card shape as UserChartItem, but the sublist holds recordings that play in place instead
 * of opening a profile.
 */
class WorkChartItem : e<WorkChartItem.WorkChartHolder, RecordingsEntry>() {
    class WorkChartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var model: RecordingsEntry? = null
        val title: TextView by ViewFinder.find(this, R.id.txt_title)
        private val summary: TextView by ViewFinder.find(this, R.id.txt_summary)
        val action: TextView by ViewFinder.find(this, R.id.btn_action)
        val sublist: RecyclerView by ViewFinder.find(this, R.id.rcc_sublist)
    }

    /**
     * Read once when this WorkChartItem is constructed and reused for every holder's decoration
     * and item width.
     */
    private val dividerSize =
        App.INSTANCE.resources.getDimensionPixelSize(R.dimen.trend_chart_item_divider)

    override fun f(parent: ViewGroup): WorkChartHolder {
        return createHolder(parent)
    }

    fun createHolder(parent: ViewGroup): WorkChartHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.item_trend_chart_work, parent, false)
        val holder = WorkChartHolder(root)
        holder.sublist.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Opens the full chart for the bound entry; the "all" card event is logged only when a
        // model has been bound.
        holder.action.setOnClickListener {
            ActivityJumpUtil.openWorkChartType1(
                context,
                holder.model,
                LogRecordBean(StateManager.getInstance().topPageName, StateManager.getInstance().topPageSource, 0)
            )
            holder.model?.run {
                TrendEventLogger.logCardEvent(this, "all")
            }
        }
        // Added here rather than in bindModel because each addItemDecoration call stacks another
        // decoration on the RecyclerView.
        holder.sublist.addItemDecoration(
            SpaceItemDecoration(
                dividerSize
            )
        )
        // three items per screen width, separated by four dividers
        val itemWidth = (DeviceUtils2.getScreenWidth() - (dividerSize * 4)) / 3
        val itemClickListener = object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(dataList: List<*>?, position: Int) {
                val stateManager = StateManager.getInstance()
                // E.g. page source "discover" with rankId 7 gives "discover:chart_7"; with no
                // bound model or a null rankId the suffix is "~". The same string is the log
                // record's source and the playList origin.
                val playFrom = "${stateManager.topPageSource}:chart_${holder.model?.rankId ?: "~"}"
                // position is the tapped index within the strip and is carried into the log
                // record.
                val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(stateManager.topPageName, playFrom, position))
                // dataList is cast unchecked to MutableList<Recordings>; any Throwable from the
                // cast or from playback is dropped, and the sub_item event below is still logged.
                try {
                    PlayerFacade.playList(
                        dataList as MutableList<Recordings>,
                        position,
                        playOptions,
                        playFrom
                    )
                } catch (err: Throwable) {
                }
                holder.model?.run { TrendEventLogger.logCardEvent(this, "sub_item") }
            }
        }
        val adapter = WorkChartAdapter(context, itemClickListener, itemWidth)
        holder.sublist.adapter = adapter
        return holder
    }

    override fun f(holder: WorkChartHolder, item: RecordingsEntry) {
        bindModel(holder, item)
    }

    fun bindModel(holder: WorkChartHolder, model: RecordingsEntry) {
        holder.model = model
        holder.title.text = model.title
        holder.action.text = model.actionText
        // This cast relies on createHolder having installed a WorkChartAdapter.
        val adapter = holder.sublist.adapter as WorkChartAdapter
        adapter.setItems(model.list)

        TrendEventLogger.postCardEvent(model)
    }
}
