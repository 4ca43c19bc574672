package com.lorrenia.common.view.container.contract

import android.content.Context
import com.lorrenia.common.view.container.mvp.content.ContentPresenter
import com.lorrenia.common.view.container.mvp.content.ContentView

/**
 * View and presenter of a RecyclerContainerActivity: a list that shows the presenter's data and,
 * when load-more is on, asks it for more once its last row shows.
 */
interface ContainerContract {
    interface ContainerView : ContentView {
        fun setData(data: MutableList<Any>?)
        fun setLoadingVisibility(visibility: Int)
    }

    abstract class ContainerPresenter<V : ContainerView>(context: Context) : ContentPresenter<V>(context) {
        open fun loadMore() {
        }
    }
}
