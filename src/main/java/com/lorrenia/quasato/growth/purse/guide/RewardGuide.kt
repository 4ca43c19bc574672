/*
 * Base for the reward guide dialogs and for a shared tooltip anchored to a view. showGuide asks
 * the subclass through shouldShow, builds a RewardTipsDialog from a PurseTaskInfo, marks the guide
 * complete in UserGuideStateManager and then calls onGuideShown. Dismissing the dialog resets that
 * manager's dismissed state. The companion's showTooltip places a popup above a target view and
 * bobs it with an endless animation. It closes the popup after six seconds through an Rx timer and
 * holds UserGuideStateManager's dismissed state at true until the popup closes.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo
import com.lorrenia.quasato.growth.purse.dialog.RewardTipsDialog
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class RewardGuide {

    /**
     * completeGuide and onGuideShown run right after dialog.show(), not on dismissal, so a guide
     * counts as done as soon as it appears.
     */
    open fun showGuide(ctx: Context, model: PurseTaskInfo) {
        if (shouldShow()) {
            showDialog(ctx, model) { filterDialog(it) }
            UserGuideStateManager.completeGuide()
            onGuideShown()
        }
    }

    /**
     * The dialog's task id is fixed and its name comes from getGuideName, while the page name is
     * read from StateManager at display time.
     */
    private fun showDialog(context: Context, model: PurseTaskInfo, onClick: (RewardTipsDialog) -> Boolean) {
        val dialog = RewardTipsDialog(context, R.style.RewardDialog)
        dialog.setTitle(model.text)
        dialog.setIcon(model.image)
        dialog.setMoney(model.awardMoney)
        dialog.setActionText(model.buttonText)
        dialog.setActionUrl(model.deepLink)
        dialog.setClickCallback(onClick)
        dialog.setTaskId("cashtaskguide")
        dialog.setDialogName(getGuideName())
        dialog.setPageName(StateManager.getInstance().pageName)
        dialog.setOnDismissListener(DialogDismissListener)
        dialog.show()
    }companion object{
        /**
         * Each call inflates a new popup; dismissGuide(true) here is undone by resetDismissed when
         * the popup closes, whether by the timer or any other way.
         */
        fun showTooltip(targetView: View, guideText: String) {
            // 获取目标控件的位置和尺寸
            val location = IntArray(2)
            targetView.getLocationOnScreen(location)
            val centerX = location[0] + targetView.width / 2
            val contentView = LayoutInflater.from(targetView.context).inflate(R.layout.popwindow_upper_guide, null)
            val popupPosition = calculatePosition(targetView, contentView)
            val tvText = contentView.findViewById<TextView>(R.id.tv_text)
            val ivTriangle = contentView.findViewById<ImageView>(R.id.iv_triangle)
            val triangleParams = (ivTriangle.layoutParams as LinearLayout.LayoutParams)
            val textParams = (tvText.layoutParams as LinearLayout.LayoutParams)
            // The triangle is offset by the anchor's horizontal centre on screen, and the text
            // leans toward the half of the screen holding that centre; in RTL the same offset
            // becomes an end margin and the comparison is reversed.
            if (ResourceUtils.isLayoutRtl()) {
                triangleParams.gravity = Gravity.END
                triangleParams.marginEnd = location[0] + targetView.width / 2
                textParams.gravity = if (centerX > DeviceUtils2.getScreenWidth() / 2) Gravity.START else Gravity.END
            } else {
                triangleParams.gravity = Gravity.START
                triangleParams.marginStart = location[0] + targetView.width / 2
                textParams.gravity = if (centerX < DeviceUtils2.getScreenWidth() / 2) Gravity.START else Gravity.END
            }
            // An anchor centred exactly at half the screen width overrides either branch with
            // centred text.
            if (centerX == DeviceUtils2.getScreenWidth() / 2) {
                textParams.gravity = Gravity.CENTER
            }
            tvText.text = guideText
            val popupWindow = PopupWindow(
                    contentView,//装入自定义的view
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(80),
                    true)
            popupWindow.isTouchable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 显示 PopupWindow
            popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY,
                    popupPosition[0], popupPosition[1])
            popupWindow.setOnDismissListener(PopupDismissListener)
            // 设置自动消失的定时任务
            val disposable = Observable.timer(6, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ( AutoDismissConsumer(popupWindow))
            UserGuideStateManager.addDisposable(disposable)
            startArrowAnimation(contentView)
            UserGuideStateManager.dismissGuide(true)
        }

        /**
         * Moves the given view (the whole tooltip content here) up by 15% of its own height over
         * one second and back, repeating forever; fillAfter keeps the last transform applied.
         */
        private fun startArrowAnimation(arrow: View) {
            val translateAnimation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.15f
            )
            translateAnimation.duration = 1000
            translateAnimation.repeatCount = Animation.INFINITE
            translateAnimation.repeatMode = Animation.REVERSE
            val animationSet = AnimationSet(true)
            animationSet.addAnimation(translateAnimation)
            animationSet.repeatMode = Animation.REVERSE
            animationSet.repeatCount = Animation.INFINITE
            animationSet.fillAfter = true
            arrow.startAnimation(animationSet)
        }

        /**
         * Returns screen coordinates for showAtLocation: centred horizontally on the anchor,
         * shifted left when the tooltip is narrower, and placed its measured height plus 40 dp
         * above the anchor's top.
         */
        private fun calculatePosition(anchor: View, tooltip: View): IntArray {
            val pos = IntArray(2)
            // 获取锚点位置
            val anchorLocation = IntArray(2)
            anchor.getLocationOnScreen(anchorLocation)
            val anchorHeight = anchor.height
            val anchorWidth = anchor.width
            // 测量自定义 View 大小
            tooltip.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
            )
            // 获取 View 的显示大小
            val tooltipWidth = tooltip.measuredWidth
            val tooltipHeight = tooltip.measuredHeight
            // Example: an anchor at x 100 with width 200 and a tooltip of width 150 give
            // leftMargin -50, so x = 100 + 100 - 75 - 50 = 75.
            val leftMargin = if (tooltipWidth < anchorWidth) (tooltipWidth - anchorWidth) else 0

            // 计算 X 坐标
            val x = anchorLocation[0] + anchorWidth / 2 - tooltipWidth / 2 + leftMargin
            // 计算 Y 坐标
            val y = anchorLocation[1] - tooltipHeight - ResourceUtils.dpToPx(40)
            pos[0] = x
            pos[1] = y
            return pos
        }

        /**
         * Runs once when the timer fires; the isShowing check skips a popup that has already been
         * closed.
         */
        private class AutoDismissConsumer(private val popupWindow: PopupWindow) : Consumer<Long> {
            override fun accept(t: Long?) {
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }
        }

        /**
         * Shared by every tooltip, this listener pairs with the dismissGuide(true) call in
         * showTooltip.
         */
        private object PopupDismissListener : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                UserGuideStateManager.resetDismissed()
            }

        }
    }

    abstract fun shouldShow(): Boolean

    abstract fun onGuideShown()

    abstract fun getGuideName(): String

    /**
     * Passed to the dialog as its click callback; the base version does nothing and returns false,
     * and subclasses may override it.
     */
    open fun filterDialog(dialog: RewardTipsDialog): Boolean {
        return false
    }

    /**
     * True only while purseMissionRegister2 is 1; MissionGuideLauncher sets it to 0 for accounts
     * older than seven days.
     */
    open fun isCashRewardEnabled(): Boolean {
        return UserPreferences.purseMissionRegister2 == 1
    }

    /**
     * Shared by all reward dialogs, it resets the dismissed state just as the tooltip's listener
     * does.
     */
    private object DialogDismissListener : DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface) {
            UserGuideStateManager.resetDismissed()
        }

    }
}
