/*
 * Builds a dialog with no title bar and a transparent background, whose content view comes from
 * the subclass's disposeAll, and offers a shared prompt for when the user lacks coins. The dialog
 * is narrower than the screen by a margin on each side and uses the AnimBottom1 window animation.
 * onCreateDialog calls disposeAll while creating the dialog, so the subclass's view must be ready
 * to attach at that point.
 */
package com.lorrenia.quasato.online.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.onlinelib.R

abstract class BaseBottomDialogFragment : BaseFragment() {

    /**
     * Subclasses build and return the content view here; it is called from onCreateDialog each
     * time the dialog is created.
     */
    abstract fun disposeAll(): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(disposeAll())
            setCanceledOnTouchOutside(true)
            // Clears the default window background so only the content view is drawn.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = window?.attributes
            attributes?.let {
                it.windowAnimations = R.style.AnimBottom1
                // Leaves 40dp on each side: on a 1080px-wide screen at 3x density, 40dp is 120px,
                // so the width is 1080 - 240 = 840px.
                it.width = ScreenUtils.getScreenWidth() - (DimenUtils.dpToPx(40F) * 2)
            }
            // The changed attributes are assigned back so the window applies the new width and
            // animation.
            window?.attributes = attributes
        }
    }

    fun showNotEnoughCoinsDialog() {
        // Skips the prompt while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!ActivityUtils.isFinishing(activity)) {
            val dialog2 = createTwoButtonDialog(
                activity,
                "",
                ResourceUtils.getString(R.string.not_enough_coins_please_recharge),
                ResourceUtils.getString(com.lorrenia.quasato.general.R.string.stgift_button_recharge),
                DialogInterface.OnClickListener { dialog1, which ->
                    AppRouter.jumpToDiamonds(requireActivity(), 7)
                },
                ResourceUtils.getString(R.string.cancle),
                DialogInterface.OnClickListener { dialog3, which ->
                    dialog3.dismiss()
                }
            )
            // The builder may return null, so show runs only when a dialog was built.
            dialog2?.show()
        }
    }

}
