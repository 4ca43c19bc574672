/*
 * Builds a screen around a shared container layout. onCreate sets that layout, inflates the
 * subclass's title and content layouts into their holders, routes warning clicks to the presenter,
 * and only then starts the presenter. After that, the presenter picks the visible state (content,
 * loading, error or empty) through the ContentView methods. A lazily created progress dialog is
 * shown on refresh and dismissed on cancel or destroy.
 */
package com.lorrenia.common.view.container.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.R
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.container.mvp.content.ContentPresenter
import com.lorrenia.common.view.container.mvp.content.ContentView
import com.lorrenia.framework.base.mvp.MvpActivity

/**
 * Subclasses supply the two layout ids, and P and V tie the presenter to this activity as its
 * view.
 */
abstract class ContentContainerActivity<P : ContentPresenter<V>, V : ContentView> : MvpActivity<P, V>(), ContentView {
    abstract fun getTitleLayout(): Int

    abstract fun getContainerLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_activity)
        // Must follow setContentView, because the lazy view fields call findViewById on first use
        // and would cache null if the layout were not set yet.
        initViews()
        // Started last so any state the presenter sets at once reaches views that already exist.
        presenter.start()
    }

    open fun initViews() {
        titleHolder.addView(layoutInflater.inflate(getTitleLayout(), null))
        contentcontainer_content.addView(layoutInflater.inflate(getContainerLayout(), null))
        contentContainer.setWarningClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onWarningClick(contentContainer)
            }
        })
    }

    override fun showContent() {
        contentContainer.showContent()
    }

    override fun showLoading() {
        contentContainer.showLoading()
    }

    override fun showError() {
        contentContainer.showError()
    }

    override fun showEmptyMessage(msg: String) {
        contentContainer.setEmptyViewMsg(msg)
        // The message is set before switching state, so the empty view never shows old text.
        contentContainer.showEmpty()
    }

    override fun refreshData() {
        // Posted to the UI thread so the presenter may call this from a background thread.
        runOnUiThread {
            progress.show(false,true)
        }
    }

    override fun cancelTasks() {
        runOnUiThread {
            progress.dismiss()
        }
    }

    override fun onDestroy() {
        // Called from the main thread, runOnUiThread runs the dismiss at once, before
        // super.onDestroy.
        cancelTasks()
        super.onDestroy()
    }

    private val progress by lazy { ProgressDialogHelper(this) }
    private val titleHolder by lazy { findViewById<ViewGroup>(R.id.titleHolder) }
    private val contentcontainer_content by lazy { findViewById<ViewGroup>(R.id.contentcontainer_content) }
    private val contentContainer by lazy { findViewById<ContentContainer>(R.id.contentContainer) }
}
