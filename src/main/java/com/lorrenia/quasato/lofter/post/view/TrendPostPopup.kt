/*
 * Shows a list of entrance items in a popup placed near an anchor view, and dims the host activity
 * while the popup is open. The constructor inflates the layout, connects the RecyclerView to an
 * EntranceAdapter and installs a dismiss hook. setModels fills the list, and show(anchor, lang)
 * places the popup and starts the dimming animation. Picking an item forwards it to selectListener
 * and closes the popup. Each dismissal puts the activity window alpha back to 1 before it calls
 * dismissListener.
 */
package com.lorrenia.quasato.lofter.post.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.category.ui.adapter.EntranceAdapter
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter

class TrendPostPopup(context: Activity, private val dismissListener: TrendPostPopup.OnDismissListener?, private var lang: String?, val selectListener: CreateEntranceAdapter.OnEntranceClickListener) : PopupWindow(context), DialogInterface.OnShowListener {
    private val activity = context

    private val mAdatper by lazy { EntranceAdapter(true) }

    private var recyclerView: RecyclerView? = null

    private var window:Window? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_trend_post, null)
        contentView = view
        // Focusable plus outside-touchable lets a tap outside the popup close it.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        recyclerView = view.findViewById(R.id.rv_content_dialog_create_entrance)
        // The host window is kept here so that setWindowAlpha can write the dimming through it.
        window = activity.window

        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // This undoes the dimming from startEnterAnimation, so the activity is not left at
                // 0.6 alpha after the popup closes.
                setWindowAlpha(1f)
                dismissListener?.onDismissed()
            }
        })

        initList()
    }



    private fun initList() {
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mAdatper.listener = object : CreateEntranceAdapter.OnEntranceClickListener {
            override fun onEntranceClick(model: CreateEntranceAdapter.CreateEntranceModel2) {
                // The choice is forwarded first, so selectListener runs while the popup is still
                // showing, and only then is the popup dismissed.
                selectListener.onEntranceClick(model)
                dismiss()
            }
        }

        recyclerView?.adapter = mAdatper
    }

    fun show(anchor: View, lang: String?) {
        this.lang = lang
        // The offsets are computed before showAtLocation because they depend on measuring the
        // content view on its own.
        val offsets= calculateOffset(anchor)
        animationStyle = R.style.Animation_Pop_ContentLang
        // With START or END combined with TOP, the x offset is counted from the leading edge, so
        // the placement mirrors under right-to-left layouts.
        showAtLocation(anchor, (if(ResourceUtils.isLayoutRtl()) Gravity.END else Gravity.START) or Gravity.TOP, offsets[0], offsets[1])
        startEnterAnimation()
    }

    private fun startEnterAnimation() {
        // The animated value runs from 0.6 to 1 over 200 ms and is mapped to 1.6 minus value, so
        // the window alpha falls from 1.0 to 0.6; at a value of 0.8 the alpha is 0.8.
        val animator = ValueAnimator.ofFloat(0.6f, 1f)
        animator.duration = 200
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            setWindowAlpha( 1.6f - value)
        }
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    private fun setWindowAlpha(alpha: Float) {
        // The alpha is written through the window's layout attributes, and FLAG_DIM_BEHIND is
        // added again on every call.
        val attributes = activity.window.attributes
        attributes.alpha = alpha
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.attributes = attributes
    }

    override fun onShow(dialogInterface: DialogInterface?) {

    }

    interface OnDismissListener {
        fun onDismissed()
    }

    private fun calculateOffset(anchor: View): IntArray {
        val offset = IntArray(2)
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)

        val screenWidth = ScreenUtils.getScreenWidth()

        // Measuring with UNSPECIFIED gives the list's natural width before the popup has been laid
        // out.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The x offset leaves the popup 12 dp from the far edge: with a screen width of 1080, a
        // measured width of 400 and 12 dp as 36 px, the offset is 644.
        offset.set(0, screenWidth - contentView.measuredWidth - DimenUtils.dpToPx(12f))
        // The y offset places the popup 36 dp below the anchor's top edge on screen.
        offset.set(1, anchorLocation[1] + DimenUtils.dpToPx(36f))
        return offset
    }

    fun setModels(modelList: List<CreateEntranceAdapter.CreateEntranceModel2>) {
        mAdatper.c(modelList)
    }

    companion object
}
