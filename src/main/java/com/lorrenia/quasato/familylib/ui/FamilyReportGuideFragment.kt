/*
 * Shows a guide dialog that leads the user to the family report. Creating the view clears the
 * preference that asks for this guide, whichever button is used later. Tapping the title opens the
 * report link for the current user's family. Both the title and the close icon dismiss the dialog
 * and log a click using the page and source stored in the arguments by newInstance.
 */
package com.lorrenia.quasato.familylib.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.user.UserManager

class FamilyReportGuideFragment : BaseFragment() {

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var closeView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_report_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.tv_view)
        descView = view.findViewById(R.id.tv_desc)
        closeView = view.findViewById(R.id.iv_close)

        // No title bar and a transparent window background, so only the inflated layout shows.
        // Back and outside touches do not cancel the dialog, so the title and close views are its
        // only exits.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // Cleared as soon as the guide is created, so it counts as shown even if the user just
        // closes it.
        AppPreferences2.isShowfamilyReportGuide = false
        bindClicks()
    }

    override fun onStart() {
        super.onStart()
        // The width is set in onStart, once the dialog window exists: 280 dp, with the height
        // wrapping the content.
        this.dialog?.window?.setLayout(ResourceUtils.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun bindClicks() {
        titleView?.setOnClickListener {
            // The id is null when there is no current user or the user has no family, and it is
            // passed on as is.
            val familyId = UserManager.instance.currentUser?.family?.familyId
            DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.builder.familyReport(familyId))
            dismiss()
            // Logged after dismiss, and the arguments can still be read at that point.
            EventLogger.getInstance().logClick(arguments?.getString(PAGE), "task_button", arguments?.getString(SOURCE), null)
        }

        closeView?.setOnClickListener {
            this.dismiss()
            EventLogger.getInstance().logClick(arguments?.getString(PAGE), "close", arguments?.getString(SOURCE), null)
        }
    }

    companion object Factory {
        private const val PAGE = "PAGE"
        private const val SOURCE = "SOURCE"
        /**
         * The page and source are stored only for the click logs; without them those log fields
         * are null.
         */
        fun newInstance(currentPageName: String, source: String) = FamilyReportGuideFragment().also {
            val bundle = Bundle()
            bundle.putString(PAGE, currentPageName)
            bundle.putString(SOURCE, source)
            it.arguments = bundle
        }
    }
}
