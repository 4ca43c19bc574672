/*
 * Shows a floating menu of text rows, one per PopupItem, next to a screen point and reports which
 * row was tapped. setItems or setItemsWithWidth builds and measures the row list, which fixes the
 * window size. show then reads the stored anchor point, either the last touch-down on the anchor
 * view or the point given to showAt. It picks one of four placements and animations so the menu
 * opens away from the nearer screen edges. A tapped row dismisses the window and passes its item
 * id to the listener, which may be set before or after the rows are built.
 */
package com.lorrenia.common.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils

class ItemPopupWindow(private val context: Context, private val anchorView: View) : PopupWindow(context) {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, pos: Int)
    }

    private val items = mutableListOf<PopupItem>()
    private var listener: OnItemClickListener? = null
    /**
     * Read once at construction. Later size changes are not seen by show.
     */
    private val screenSize = ScreenUtils.getScreenSize(context)
    private var anchorX: Int = 0
    private var anchorY: Int = 0
    private val margin: Int
    private val minWidth: Int
    private var popupWidth: Int = 0
    private var popupHeight: Int = 0
    private var container: LinearLayout? = null

    companion object {
        /**
         * Held in the companion, so every instance shares it. START|TOP makes showAtLocation treat
         * x and y as offsets from the window's top-left corner.
         */
        private var gravity: Int = Gravity.START or Gravity.TOP
    }

    constructor(activity: Activity) : this(activity, activity.findViewById<View>(android.R.id.content))

    init {
        isOutsideTouchable = true
        isFocusable = true
        // A non-null background lets PopupWindow dismiss on outside touches on older platforms.
        setBackgroundDrawable(BitmapDrawable())
        // Records where the user last pressed so show() can open at that spot. The listener
        // returns false, so the anchor's own touch handling still runs.
        anchorView.setOnTouchListener(AnchorTouchListener())
        margin = ResourceUtils.dpToPx(10)
        minWidth = ResourceUtils.dpToPx(150)
    }

    fun setItems(itemList: List<PopupItem>) {
        items.clear()
        items.addAll(itemList)
        buildContent(minWidth)
    }

    fun setItemsWithWidth(itemList: List<PopupItem>, width: Int) {
        items.clear()
        items.addAll(itemList)
        buildContent(width)
    }

    /**
     * Builds a new container on each call, so earlier rows and their click handlers are dropped.
     * Items must be set before show, or the size stays 0.
     */
    private fun buildContent(width: Int) {
        container = LinearLayout(context)
        container?.background = (ContextCompat.getDrawable(context, R.drawable.bg_shadow))
        container?.orientation = LinearLayout.VERTICAL

        val padding = ResourceUtils.dpToPx(12)
        val size = items.size
        for (i in 0 until size) {
            val pupTextView = TextView(context)
            pupTextView.isClickable = true
            pupTextView.background = (ContextCompat.getDrawable(context, R.drawable.selector_item))
            pupTextView.setPadding(padding, padding, padding, padding)
            // TextView.width sets both minimum and maximum width, so every row has exactly this
            // width.
            pupTextView.width = width
            pupTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            pupTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            pupTextView.textSize = 15f
            pupTextView.setTextColor(Color.BLACK)

            val item = items[i]
            pupTextView.text = item.title
            // With no listener yet, rows get no click handler. setOnItemClickListener attaches one
            // later.
            if (listener != null) {
                pupTextView.setOnClickListener(ItemClickListener(item.id))
            }
            container?.addView(pupTextView)
        }

        // UNSPECIFIED lets the container take its natural size, which then becomes the window's
        // width and height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        container?.measure(widthSpec, heightSpec)

        popupWidth = container?.measuredWidth ?: 0
        popupHeight = container?.measuredHeight ?: 0

        contentView = container
        this.width = popupWidth
        height = popupHeight
    }

    fun showAt(point: Point) {
        anchorX = point.x
        anchorY = point.y
        show()
    }

    fun show() {
        if (isShowing) {
            return
        }
        if (!ActivityUtils.isActivityValid(context)) {
            return
        }

        if (Build.VERSION.SDK_INT < 21) {
            setBackgroundDrawable(BitmapDrawable())
        }

        // Placement is posted to run after the anchor view's pending layout work. Example: on a
        // 1080x1920 screen, an anchor at (800, 1700) with a popup height of 400 falls on the right
        // half. Since 1700 + 400 >= 1920, the menu opens above the point with its right edge at x
        // = 800.
        anchorView.post(object : Runnable {
            override fun run() {
                if (anchorX <= screenSize.x / 2) {
                    if (anchorY + popupHeight < screenSize.y) {
                        animationStyle = R.style.Animation_top_left
                        showAtLocation(anchorView, gravity, anchorX, anchorY + margin)
                    } else {
                        animationStyle = R.style.Animation_bottom_left
                        showAtLocation(anchorView, gravity, anchorX, anchorY - popupHeight - margin)
                    }
                } else {
                    if (anchorY + popupHeight < screenSize.y) {
                        animationStyle = R.style.Animation_top_right
                        showAtLocation(anchorView, gravity, anchorX - popupWidth, anchorY + margin)
                    } else {
                        animationStyle = R.style.Animation_bottom_right
                        showAtLocation(anchorView, gravity, anchorX - popupWidth, anchorY - popupHeight - margin)
                    }
                }
            }
        })
    }

    /**
     * Passing null clears the listener but keeps existing row handlers. A tap then only dismisses
     * the window.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener

        if (listener != null) {
            val count = container?.childCount ?: 0
            // Each child index matches items, because buildContent adds exactly one row per item,
            // in order.
            for (i in 0 until count) {
                val childView = container?.getChildAt(i)
                // Rows built earlier also report the PopupItem id, matching rows built after.
                childView?.setOnClickListener(ItemClickListener(items[i].id))
            }
        }
    }

    inner class AnchorTouchListener : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                anchorX = event.rawX.toInt()
                anchorY = event.rawY.toInt()
            }
            return false
        }
    }

    /**
     * The value passed in is the PopupItem id, not the row index.
     */
    inner class ItemClickListener(private var position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // The window is dismissed before the callback, so the callback can open another popup.
            dismiss()
            listener?.onItemClick(view, position)
        }
    }
}
