/*
 * Pairs the screen interface driven by the location picker presenter with the abstract presenter
 * that implements it. The presenter also serves as the adapter's click listener, so row clicks
 * reach it directly. The view supplies a Context and receives loading, list, selection, permission
 * and empty-state updates.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.Context
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.base.mvp.BasePresenter

class LocationContract {

    interface View : com.lorrenia.framework.base.mvp.Viewer {

        val context: Context

        fun showLoading(loading: Boolean)

        //更新 location内容
        fun showLocations(locations: List<Any>)

        //更新选中状态
        fun showSelectionChanged()

        //刷新 list
        fun refreshList()

        //展示 list
        fun showContent()

        fun showPermissionRequest()

        fun showLocationDisabled()

        //列表无数据
        fun showEmptyView()
    }

    abstract class LocationPresenter : BasePresenter<View>(), LocationAdapter.OnLocationClickListener {

        //加载数据
        abstract fun refresh()

        //搜索位置信息
        abstract fun search(query: String)

        //当前选中的位置
        abstract fun getSelectedLocation(): PlaceModel?
    }

}
