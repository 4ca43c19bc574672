/*
 * Renders a picture chart card in a RecyclerView: a title, an action button and a horizontal
 * sub-list of pictures. createHolder inflates the card once per holder, wires both click paths and
 * installs a PictureChartAdapter. bindModel then stores the model on the holder and feeds its list
 * to that adapter, so the click handlers always act on the model bound most recently. Each click
 * logs the card event with a tag naming which control was hit.
 */
package com.lorrenia.quasato.discover.trendchart

import android.app.Activity
import android.text.TextUtils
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
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.discover.bean.PictureItemBean
import com.lorrenia.quasato.discover.recordings.PictureItemParcel
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter.PictureChartAdapter
import com.lorrenia.quasato.trend.exposure.SpaceItemDecoration
import com.lorrenia.quasato.util.ActivityJumpUtil

class TrendChartItem : e<RecyclerView.ViewHolder, PictureItemParcel>() {

    /**
     * Read once per item instance; used both as the sub-list's item spacing and in the cell width.
     */
    private val dividerSize = App.INSTANCE.resources.getDimensionPixelSize(R.dimen.trend_chart_item_divider)

    class TrendChartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by bindView(R.id.txt_title)
        val summary: TextView by bindView(R.id.txt_summary)
        val action: TextView by bindView(R.id.btn_action)
        val sublist: RecyclerView by bindView(R.id.rcc_sublist)

        // Replaced on every bind; the listeners made in createHolder read it when clicked, so they
        // act on the current card.
        var model: PictureItemParcel? = null
    }

    override fun f(parent: ViewGroup) = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, model: PictureItemParcel) {
        // Both overrides only delegate; this cast assumes the holder was made by createHolder
        // through f(parent).
        bindModel(holder as TrendChartHolder, model as PictureItemParcel)
    }

    fun bindModel(holder: TrendChartHolder, model: PictureItemParcel) {
        holder.model = model
        holder.title.text = model.title
        // The action button shows the card's action text, as in WorkChartItem.
        holder.action.text = model.actionText
        (holder.sublist.adapter as PictureChartAdapter).apply { setItems(model.list) }
        // Runs on every bind, so a card that is rebound while scrolling posts its event again.
        TrendEventLogger.postCardEvent(model)
    }

    fun createHolder(parent: ViewGroup): TrendChartHolder {
        val ctx = parent.context
        val view = LayoutInflater.from(ctx)
                .inflate(R.layout.item_trend_chart_work, parent, false)
        view.background = ResourceUtils.getDrawable2(R.drawable.bg_work_pic)
        val holder = TrendChartHolder(view)
        holder.sublist.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        holder.action.setOnClickListener {
            val activity = ctx as? Activity ?: return@setOnClickListener
            val stateManager = StateManager.getInstance()
            val logRecord = LogRecordBean(stateManager.topPageName, stateManager.topPageSource, 0)
            ActivityJumpUtil.openPictureChart(activity, holder.model, logRecord)
            // The log runs after the jump is requested and is skipped while no model is bound.
            holder.model?.let { TrendEventLogger.logCardEvent(it, "all") }
        }
        holder.sublist.addItemDecoration(SpaceItemDecoration(dividerSize))
        // Three cells share the screen width with four dividers around them
        val cellWidth = (DeviceUtils2.getScreenWidth() - dividerSize * 4) / 3
        // For a 1080 px screen and a 12 px divider, each cell is (1080 - 48) / 3 = 344 px; integer
        // division drops the remainder.
        holder.sublist.adapter = PictureChartAdapter(ctx, object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(items: MutableList<Any?>, position: Int) {
                // A pick whose image id is empty or null, or whose context is not an Activity,
                // opens nothing and logs nothing.
                val item = items[position] as PictureItemBean
                val id = item.image.id
                if (ctx is Activity && !TextUtils.isEmpty(id)) {
                    PictureDetailActivity.start(ctx, id!!)
                    holder.model?.let { TrendEventLogger.logCardEvent(it, "sub_item") }
                }
            }
        }, cellWidth)
        return holder
    }
}
