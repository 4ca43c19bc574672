/*
 * Logout dialog anchored to the bottom of the screen, offering three choices: log out with isAll
 * true, log out with isAll false, or cancel. onCreateView styles the window, onStart stretches it
 * to the full display width, and onViewCreated wires the buttons. Both logout buttons call the
 * presenter made by createPresenter, then dismiss the dialog and finish the host activity. The
 * companion show method adds the dialog through showAllowingStateLoss, tagged with the class's
 * simple name.
 */
package com.lorrenia.quasato.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R

class LogoutDialog : MvpDialogFragment<LogoutActionPresenter, Viewer>(), Viewer {
    override fun createPresenter(): LogoutActionPresenter {
        return newPresenter()
    }

    fun newPresenter(): LogoutActionPresenter {
        return LogoutActionPresenter()
    }

    private lateinit var tv_logout_all: TextView
    private lateinit var tv_logout: TextView
    private lateinit var tv_cancel: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window background means only the inflated layout's content is drawn,
        // with no default dialog frame behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        // Pins the dialog to the bottom edge; its width is set later, in onStart.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val view = inflater.inflate(R.layout.dialog_logout, container, false)
        return view
    }


    /**
     * The window exists by onStart, so its width is set here to the display width while its
     * current height is kept. If there is no activity, dm keeps its default widthPixels of 0.
     */
    override fun onStart() {
        var dm: DisplayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.let { it.setLayout(dm.widthPixels, it.attributes.height) }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_logout_all = view.findViewById(R.id.tv_logout_all)
        tv_logout = view.findViewById(R.id.tv_logout)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        // Runs only while the dialog is attached to an activity; dismissing comes before
        // finishing, so the dialog closes first and then the host activity.
        tv_logout_all.setOnClickListener {
            activity?.apply {
                val presenter = presenter as LogoutActionPresenter
                presenter.logout(this, true)
                dismiss()
                finish()
            }
        }
        tv_logout.setOnClickListener {
            activity?.apply {
                val presenter = presenter as LogoutActionPresenter
                presenter.logout(this, false)
                dismiss()
                finish()
            }
        }

        // Cancel only dismisses, leaving the session and the activity as they were.
        tv_cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        fun newInstance(): LogoutDialog {
            val newDialog = LogoutDialog()
            return newDialog
        }

        /**
         * Show the logout dialog
         * @param context
         */
        @JvmStatic
        fun show(context: AppCompatActivity) {
            // Tagging with the simple class name lets the fragment be found in
            // supportFragmentManager by that name.
            newInstance().showAllowingStateLoss(context.supportFragmentManager, LogoutDialog::class.java.simpleName)
        }
    }
}
