/*
 * Composite row for an aggregated message group, showing a title, an unread badge and a
 * MessageSwitcher that rotates through the group's content items. bindModel pushes one model into
 * those views. The start and stop methods pass straight through to the switcher's auto-rotation.
 * Detaching from the window always stops it, so the switcher's interval does not outlive the row.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.AggregationSwitcherAdapter
import com.lorrenia.quasato.message.bean.MessageAggregationModel

/**
 * 消息中心的聚合消息展示部分
 */
class MessageAggregationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val ivAvatar by bindView<ImageView>(R.id.iv_avatar)

    val tvTitle by bindView<TextView>(R.id.tv_title)
    val topSpace by bindView<View>(R.id.top_space)
    val bottomSpave by bindView<View>(R.id.bottom_space)
    val tvUnReadCount: UnReadCountView by bindView(R.id.unread_count)
    val messageSwitcher: MessageSwitcher<MessageAggregationModel.ContentModel, AggregationSwitcherAdapter.AggregationViewHolder> by bindView(
        R.id.message_switcher
    )

    init {
        // Inflating with attachToRoot true puts the layout's children under this view, so the ids
        // used by the bound fields resolve here. The adapter is set right away because the
        // switcher builds its holders from it on the first non-empty bind.
        LayoutInflater.from(context).inflate(R.layout.layout_message_aggregation_view, this, true)
        messageSwitcher.setAdapter(AggregationSwitcherAdapter())
    }

    /**
     * 绑定数据
     */
    fun bindModel(aggregationModel: MessageAggregationModel?) {
        // A null model leaves every view showing whatever it showed before.
        if (aggregationModel != null) {
            tvTitle.text = aggregationModel.title
            messageSwitcher.bindModels(aggregationModel.contentList)
            tvUnReadCount.setUnReadNum(aggregationModel.unReadCount)
        }
    }

    fun showTopSpace() {
        // The spacers are only ever made visible; nothing in this class hides them again.
        topSpace.visibility = View.VISIBLE
    }

    fun showBottomSpace() {
        bottomSpave.visibility = View.VISIBLE
    }

    /**
     * 清除未读消息数量
     */
    fun clearUnreadCount() {
        tvUnReadCount.setUnReadNum(0)
    }

    /**
     * 停止切换
     */
    fun stopSwitching() {
        messageSwitcher.stopAutoSwitch()
    }

    /**
     * 开始切换
     */
    fun startSwitching() {
        messageSwitcher.startAutoSwitch()
    }

    override fun onDetachedFromWindow() {
        // Stopping first disposes the switcher's interval subscription whenever the row leaves the
        // window.
        stopSwitching()
        super.onDetachedFromWindow()
    }
}
