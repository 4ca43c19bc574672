/*
 * Watches global layout passes to detect the soft keyboard, and hides or shows it through
 * InputMethodManager. The static methods forward to one shared, field-less KeyboardHelper.
 * KeyboardHeightListener compares the window's visible height between layouts and reports keyboard
 * moves to a KeyboardHeightCallback. FullScreenKeyboardHandler instead resizes the content view's
 * first child so that it ends at the visible bottom. Both stay registered until the caller removes
 * them.
 */
package com.lorrenia.framework.utils.display

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import kotlin.math.abs

/**
 * 键盘管理器
 */
object KeyboardUtils {

    @JvmField
    val helper: KeyboardHelper = KeyboardHelper()

    /**
     * 全屏模式下，让键盘不覆盖视图
     */
    @JvmStatic
    fun createFullScreenHandler(activity: Activity): FullScreenKeyboardHandler {
        return helper.createFullScreenHandler(activity)
    }

    @JvmStatic
    fun attachKeyboardListenerToView(view: View, callback: KeyboardHeightCallback?): ViewTreeObserver.OnGlobalLayoutListener {
        return helper.attachKeyboardListenerToView(view, callback)
    }

    @JvmStatic
    fun attachKeyboardListenerToActivity(activity: Activity, callback: KeyboardHeightCallback?): ViewTreeObserver.OnGlobalLayoutListener {
        return helper.attachKeyboardListenerToActivity(activity, callback)
    }

    /**
     * Removes the listener from the decor view's observer, which is the one
     * attachKeyboardListenerToActivity registers on.
     */
    @JvmStatic
    fun detachKeyboardListener(activity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        return helper.detachKeyboardListener(activity, listener)
    }

    /**
     * 隐藏当前Activity中的键盘
     */
    @JvmStatic
    fun hideKeyboardForActivity(activity: Activity?) {
        helper.hideKeyboardForActivity(activity)
    }

    /**
     * 隐藏指定View的键盘
     */
    @JvmStatic
    fun hideKeyboardForBinder(binder: IBinder?) {
        helper.hideKeyboardForBinder(binder)
    }

    /**
     * 显示指定EditText的键盘
     */
    @JvmStatic
    fun showKeyboard(text: EditText?) {
        helper.showKeyboard(text)
    }

    /**
     * The names from here down are aliases that forward unchanged; hideKeyboard(Activity) and
     * hideSoftInput do the same thing.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) = hideKeyboardForActivity(activity)

    @JvmStatic
    fun hideKeyboard(text: EditText?) = helper.hideKeyboardForEditText(text)

    @JvmStatic
    fun hideSoftInput(activity: Activity?) = hideKeyboardForActivity(activity)

    @JvmStatic
    fun addKeyboardListener(activity: Activity, callback: KeyboardHeightCallback?): ViewTreeObserver.OnGlobalLayoutListener =
        attachKeyboardListenerToActivity(activity, callback)

    @JvmStatic
    fun removeKeyboardListener(activity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener) =
        detachKeyboardListener(activity, listener)

    class KeyboardHelper {

        /**
         * 隐藏指定View的键盘
         */
        fun hideKeyboardForBinder(binder: IBinder?) {
            // A null token, such as one from a view not attached to a window, makes this a no-op.
            binder?.let {
                val imm = App.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it, 0)
            }
        }

        /**
         * 隐藏当前Activity中的键盘
         */
        fun hideKeyboardForActivity(activity: Activity?) {
            activity?.let {
                // peekDecorView returns null instead of creating the decor, so an activity without
                // one is left alone.
                val decorView = it.window.peekDecorView()
                decorView?.let { view ->
                    hideKeyboardForBinder(view.windowToken)
                }
            }
        }

        /**
         * 隐藏关联指定EditText的键盘
         */
        fun hideKeyboardForEditText(text: EditText?) {
            text?.let {
                // Focus is cleared as well, so the field is left unfocused.
                text.clearFocus()
                val imm = App.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(text.windowToken, 0)
            }
        }

        fun showKeyboard(text: EditText?) {
            text?.let {
                // Forcing both focus flags on lets requestFocus succeed on a field that was set up
                // as non-focusable.
                text.isFocusable = true
                text.isFocusableInTouchMode = true
                text.requestFocus()
                val inputManager = text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(text, 2)
            }
        }

        // The caller must remove the returned listener from this view's observer to stop it.
        fun attachKeyboardListenerToView(view: View, callback: KeyboardHeightCallback?): ViewTreeObserver.OnGlobalLayoutListener {
            val keyboardHeightProvider = KeyboardHeightListener(view, callback)
            view.viewTreeObserver?.addOnGlobalLayoutListener(keyboardHeightProvider)
            return keyboardHeightProvider
        }

        fun attachKeyboardListenerToActivity(activity: Activity, callback: KeyboardHeightCallback?): ViewTreeObserver.OnGlobalLayoutListener {
            val decorView = activity.window.decorView
            val keyboardHeightProvider = KeyboardHeightListener(decorView, callback)
            decorView.viewTreeObserver?.addOnGlobalLayoutListener(keyboardHeightProvider)
            return keyboardHeightProvider
        }

        fun detachKeyboardListener(activity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
            val decorView = activity.window.decorView
            decorView.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }

        fun createFullScreenHandler(activity: Activity): FullScreenKeyboardHandler {
            return FullScreenKeyboardHandler(activity)
        }
    }

    /**
     * Keeps a baseline visible height and reports changes beyond 200 pixels. Example: with a
     * baseline of 1920, a visible height of 1200 gives an offset of 720, so onKeyboardShown(720)
     * fires and the baseline becomes 1200. Back at 1920 the offset is -720, and
     * onKeyboardHidden(720) fires.
     */
    class KeyboardHeightListener(private val view: View,
                                 private val callback: KeyboardHeightCallback?) : ViewTreeObserver.OnGlobalLayoutListener {
        private val tag: String = javaClass.simpleName
        /**
         * 0 means there is no baseline, so the first layout only records the height; a measured
         * height of 0 leaves it unset.
         */
        private var lastHeight: Int = 0
        private val statusBarHeight: Int = StatusBarHeightUtil.getStatusBarHeight(view.context)

        override fun onGlobalLayout() {
            val visibleRect = Rect()
            view.getWindowVisibleDisplayFrame(visibleRect)
            val visibleHeight: Int = visibleRect.height()
            Log.d(tag, "visibleHeight: $visibleHeight, mOld: $lastHeight")
            val offset = if (lastHeight != 0) {
                // Positive when the visible area shrank, negative when it grew.
                lastHeight - visibleHeight
            } else {
                lastHeight = visibleHeight
                return
            }

            if (offset == 0) {
                Log.d(tag, "offset == 0")
                return
            }
            // A change of exactly the status bar height, in either direction, is treated as the
            // bar toggling: the baseline moves but no callback fires.
            if (abs(offset) == statusBarHeight) {
                Log.d(tag, "offset == status bar height")
                lastHeight = visibleHeight
                return
            }

            // Other changes within ±200 are dropped without moving the baseline, so several small
            // steps can add up to a report later.
            if (offset > 200) {
                //键盘打开
                callback?.onKeyboardShown(offset)
                Log.d(tag, "keyboard show")
                lastHeight = visibleHeight
            } else if (offset < -200) {
                //键盘关闭
                Log.d(tag, "keyboard hide")
                callback?.onKeyboardHidden(abs(offset))
                lastHeight = visibleHeight
            }
        }
    }

    /**
     * 全屏键盘适配
     */
    class FullScreenKeyboardHandler(activity: Activity) {
        /**
         * First child of the content frame; its height is rewritten here, and its observer carries
         * the listener.
         */
        private val childOfContent: View
        private val contentParams: FrameLayout.LayoutParams
        private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener
        /**
         * Starting at 0 makes the first layout pass always resize.
         */
        private var lastBottom: Int = 0
        /**
         * -1 means the height has not been fetched yet; fallbackHeight fills it in and then reuses
         * it.
         */
        private var navigationBarHeight = -1

        init {
            // This cast and the one for contentParams require a FrameLayout content view and
            // FrameLayout.LayoutParams on its child.
            val viewGroup = activity.findViewById<View>(android.R.id.content) as FrameLayout
            // Animates the height changes over 200 ms instead of letting the content jump.
            val transition = LayoutTransition()
            transition.setDuration(LayoutTransition.CHANGING, 200)
            transition.enableTransitionType(LayoutTransition.CHANGING)
            viewGroup.layoutTransition = transition
            childOfContent = viewGroup.getChildAt(0)
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustContentHeight() }
            val observer = childOfContent.viewTreeObserver
            observer.addOnGlobalLayoutListener(layoutListener)

            contentParams = childOfContent.layoutParams as FrameLayout.LayoutParams
        }

        /** Stops following the keyboard, for the activity's teardown. */
        fun detach() {
            childOfContent.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }

        private fun adjustContentHeight() {
            val visibleFrame: Rect = getVisibleFrame()
            // From KitKat on, the frame's bottom edge is used; before that, its height (bottom
            // minus top).
            val bottom: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                visibleFrame.bottom
            } else {
                visibleFrame.bottom - visibleFrame.top
            }
            // Skipping an unchanged bottom keeps the relayout requested below from resizing again.
            if (bottom != lastBottom) {
                val rootView = childOfContent.rootView
                val contentHeight: Int = rootView.height
                // Example: a root of 2000, a bottom of 1200 and a threshold of 126 give a
                // heightDif of 800, so the child becomes 1200 tall. At a bottom of 2000 the
                // heightDif is 0 and the child gets the full 2000.
                val heightDif = contentHeight - bottom
                if (heightDif >= fallbackHeight(contentHeight)) {
                    // keyboard is probably showing
                    contentParams.height = contentHeight - heightDif
                } else {
                    // keyboard is probably hidden
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // fullscreen mode
                        contentParams.height = contentHeight
                    } else {
                        contentParams.height = contentHeight - visibleFrame.top
                    }
                }
                // Editing the params in place does not schedule a layout by itself.
                childOfContent.requestLayout()
                lastBottom = bottom
            }
        }

        private fun getVisibleFrame(): Rect {
            val visibleFrame = Rect()
            childOfContent.getWindowVisibleDisplayFrame(visibleFrame)
            return visibleFrame
        }

        /**
         * Threshold for heightDif: the navigation bar height when it is above 0, otherwise a
         * quarter of the given height, e.g. 500 for 2000.
         */
        private fun fallbackHeight(height: Int): Int {
            val navigationHeight = if (navigationBarHeight >= 0) {
                navigationBarHeight
            } else {
                val context = childOfContent.context
                // A result of 0 or more is reused after this; a negative one is fetched again on
                // the next call.
                val height = NavigationBarHeightUtil.getNavigationBarHeight(context)
                navigationBarHeight = height
                navigationBarHeight
            }

            return if (navigationHeight > 0) {
                navigationHeight
            } else {
                height / 4
            }
        }

        /**
         * Removes the same listener as detach, but any Throwable is logged through AppLog instead
         * of propagating.
         */
        fun detach2() {
            try {
                childOfContent.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            } catch (t: Throwable) {
                AppLog.error("FullScreenKeyboardHandler, detach()", t)
            }
        }
    }

    /**
     * 键盘高度监听器
     */
    interface KeyboardHeightCallback {
        /**
         * Both heights arrive as positive values: the amount of shrink for shown, and the absolute
         * growth for hidden.
         */
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    /**
     * Adds no members; any implementation serves as a KeyboardHeightCallback.
     */
    interface KeyboardListener : KeyboardHeightCallback
}
