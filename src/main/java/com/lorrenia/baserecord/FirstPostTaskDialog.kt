/*
 * A full-screen dialog that offers the first-post reward task. show adds it with state loss
 * allowed, so it can still appear after the host has saved its state. Both the close icon and the
 * check-reward text log a click under "incentive_popup" and then dismiss the dialog. The check
 * text also passes the platform tasks link to DeepLinkHandler.openUrlIfNetworkAvailable before
 * dismissing. onStart sizes the window to the display every time the dialog starts.
 */
package com.lorrenia.baserecord

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss

class FirstPostTaskDialog : BaseFragment() {

    private var rewardCheckText: TextView? = null
    private var closeButton: ImageView? = null

    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The class's simple name serves as the fragment tag.
            FirstPostTaskDialog().showAllowingStateLoss(fragmentManager, FirstPostTaskDialog::class.java.simpleName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window gets a transparent background and an alpha animation before the layout is
        // inflated, so only the layout's own shape is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.baserecord_dialog_first_post_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton = view.findViewById(R.id.iv_close)
        rewardCheckText = view.findViewById(R.id.tv_check_reward)
        closeButton?.setOnClickListener {
            EventLogger.getInstance().logClick("incentive_popup", "close", null, null)
            dismiss()
        }
        rewardCheckText?.setOnClickListener {
            // The click is logged before navigation, so it is recorded whether or not the link
            // opens.
            EventLogger.getInstance().logClick("incentive_popup", "check", null, null)
            DeepLinkHandler.openUrlIfNetworkAvailable(activity, SmLinks.platformTasks())
            dismiss()
        }
    }

    override fun onStart() {
        // If the activity is gone, the metrics stay at zero and the window is laid out as zero by
        // zero.
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        dialog?.window?.setLayout(metrics.widthPixels, metrics.heightPixels)
        super.onStart()
    }
}
