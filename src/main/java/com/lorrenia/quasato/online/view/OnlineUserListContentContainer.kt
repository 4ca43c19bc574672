/*
 * Moves a ContentContainer's loading, empty and warning views to the top of the container, centred
 * horizontally. The loading view is built here outright as an STLoadingView placed 150dp from the
 * top. The empty and warning views are built by the parent first. Their inner content view is then
 * looked up by id and moved 50dp down. Each create method runs the same params-edit-and-reassign
 * sequence.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.quasato.onlinelib.R

class OnlineUserListContentContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ContentContainer(context, attrs, defStyleAttr) {

    /**
     * The literal is opaque white in ARGB; 0xffffffff is a Long in Kotlin because it exceeds
     * Int.MAX_VALUE, so toInt() is needed and wraps it to -1.
     */
    val backgroundColor: Int = 0xffffffff.toInt()

    override fun createLoadingView() {
        // loadingView must be assigned before addView so the container's field and the attached
        // child are the same instance.
        loadingView = STLoadingView(context)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        params.topMargin = DimenUtils.dpToPx(150f)
        addView(loadingView, params)
    }

    override fun createEmptyView() {
        // super must run first because it creates emptyView, which the lookup below dereferences.
        super.createEmptyView()
        val contentView = emptyView.findViewById<View>(R.id.ll_nodata_content)
        // The cast holds only while the content view's parent is a FrameLayout; any other parent
        // type throws ClassCastException here.
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        params.topMargin = DimenUtils.dpToPx(50f)
        // Reassigning the params makes the view request a new layout; editing the object alone
        // would not.
        contentView.layoutParams = params
    }

    override fun createWarningView() {
        super.createWarningView()
        // Same steps as createEmptyView, but on warningView and its empty_content child.
        val contentView = warningView.findViewById<View>(R.id.empty_content)
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        params.topMargin = DimenUtils.dpToPx(50f)
        contentView.layoutParams = params
    }
}
