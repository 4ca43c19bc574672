/*
 * MVP contract for the trend channel screen: the view interface the presenter drives, and the
 * abstract presenter that loads entrances, props and tabs and can move the view's tab selection.
 */
package com.lorrenia.quasato.trend.character

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.trend.tabchannel.TabItemBase

class TrendChannelContract {
    interface TrendChannelView : Viewer {
        fun showEntranceItems(channels: List<CreateEntranceAdapter.CreateEntranceModel2>)
        /**
         * TrendPresenter passes null here when loading tabs fails or returns no model.
         */
        fun showTabList(channels: List<TabItemBase>?)
        fun selectTab(index: Int, subIndex: Int, animated: Boolean)
        fun setTabIndex(count: Int, animate: Boolean)
        fun showPropsEntrance(entrance: PropsDbModel?)
    }

    abstract class TrendChannelPresenter : BasePresenter<TrendChannelView>() {
        abstract fun loadEntranceList()
        abstract fun isLoading(): Boolean
        abstract fun checkNewEntrances()
        abstract fun loadTrendTabs()
    }
}
