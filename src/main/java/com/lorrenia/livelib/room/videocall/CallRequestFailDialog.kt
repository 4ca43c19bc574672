/*
 * Bottom-sheet fragment dialog shown after a call request fails, offering to re-apply or to change
 * person. The host sets listener after newInstance; each button forwards to it only while it is
 * set, and onDestroy clears it. onCreate picks the style, and onCreateDialog builds the
 * BottomSheetDialog with that theme, going fullscreen only where no notch is reported and using
 * the bottom animation.
 */
package com.lorrenia.livelib.room.videocall

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.livelib.R

class CallRequestFailDialog: BaseFragment() {
    companion object {
        fun newInstance(): CallRequestFailDialog{
            val bundle = Bundle()
            return CallRequestFailDialog().also { it.arguments = bundle }
        }
    }

    var listener: CallRequestFailListener?=null

    private lateinit var tvReApply: TextView
    private lateinit var tvChangePerson: TextView

    interface CallRequestFailListener{
        fun onReApply()
        fun onChangePerson()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which passes this style through theme.
        setStyle(0, R.style.live_bottom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_call_request_fail_dialog, container)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        tvReApply = v.findViewById(R.id.live_call_request_fail_re_apply)
        tvChangePerson = v.findViewById(R.id.live_call_request_fail_change_person)
        tvReApply.setOnClickListener { listener?.onReApply() }
        tvChangePerson.setOnClickListener { listener?.onChangePerson()  }
    }

    override fun onDestroy() {
        // Dropping the host reference stops a destroyed dialog from holding on to it.
        listener?.let { listener = null }
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, theme) .apply {
            // On notched devices the window is left out of fullscreen.
            if (!DeviceUtils2.hasNotch(this@CallRequestFailDialog.context)) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            setCanceledOnTouchOutside(true)
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
            val window = window
            val params = window?.attributes
            params?.windowAnimations = R.style.BottomDialogAnim
            if (params != null) {
                // The changed attributes take effect only once they are assigned back to the
                // window.
                window?.attributes = params
            }
        }
    }
}
