/*
 * View contract that the collab tab presenter drives: loading state, title, subtitle and the tab
 * data in a CollabTabBean.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.sing.bean.CollabTabBean

/**
 * 找搭档tab 的视图
 */
interface CollabTabView : Viewer {

    fun showLoading()

    fun showTitle(title: String)

    fun showSubtitle(subTitle: String)

    fun hideLoading()

    fun showTab(list: CollabTabBean)

}
