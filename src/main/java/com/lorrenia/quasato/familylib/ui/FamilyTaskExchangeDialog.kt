/*
 * Shows a dialog listing the rewards of a family task exchange that closes once the user confirms.
 * Callers go through show, which stores the data bean and listener in fields before display;
 * onViewCreated then fills the title and one row per reward, or dismisses at once when no data was
 * set. The confirm button calls the listener first, then closes the dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.holder.FamilyTaskViewHolder
import com.lorrenia.quasato.familylib.presenter.ModelClassProvider as FamilyTaskExchangePresenter

class FamilyTaskExchangeDialog : MvpFragment<FamilyTaskExchangePresenter, Viewer>(), Viewer {

    /**
     * Held only in this field, not in the fragment arguments, so any instance that never received
     * setData, such as one recreated by the fragment manager, sees null and closes itself.
     */
    private var dialogData: FamilyTaskCheckInDialogDataBean? = null

    private lateinit var llMoney: LinearLayout

    private lateinit var rlGuideBtn: TextView

    private lateinit var tvTitle: TextView

    private var listener: FamilyTaskExchangeListener? = null

    fun setData(data: FamilyTaskCheckInDialogDataBean?) {
        this.dialogData = data
    }

    override fun onStart() {
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Width is the display width less ResourceUtils.dpToPx(84) and height is the full display
        // height; if that call returns 252 on a 1080-pixel-wide display, the window is 828 pixels
        // wide.
        dialog?.window?.setLayout(metrics.widthPixels - ResourceUtils.dpToPx(84), metrics.heightPixels)
        super.onStart()
    }

    override fun createPresenter(): FamilyTaskExchangePresenter {
        return FamilyTaskExchangePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.dialog_family_task_exchange, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tv_title)
        rlGuideBtn = view.findViewById(R.id.rl_guide_btn)
        llMoney = view.findViewById(R.id.ll_money)
        if (dialogData == null) {
            dismiss()
            return
        }
        dialogData?.let { data ->
            tvTitle.text = data.title
            // Each reward bean is changed in place: it takes the dialog-level ratio, and its icon
            // becomes baseUrl followed by its own icon value; a null reward list adds no rows.
            data.reward?.forEach { bean ->
                bean.ratio = data.ratio
                bean.icon = data.baseUrl + bean.icon
                // Inflated against llMoney for its layout parameters but not attached, then added
                // explicitly below.
                val itemView = LayoutInflater.from(context).inflate(R.layout.layout_family_task_reword, llMoney, false)
                FamilyTaskViewHolder(itemView).applyDpSize().bindReward(bean, true)
                llMoney.addView(itemView)
            }
        }
        // Touches outside the window do not close it, leaving the button as the dialog's own way
        // to close.
        dialog?.setCanceledOnTouchOutside(false)
        rlGuideBtn.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    private fun initData() {
    }

    companion object {
        fun newInstance(): FamilyTaskExchangeDialog {
            return FamilyTaskExchangeDialog()
        }

        fun show(currentActivity: FragmentActivity?, data: FamilyTaskCheckInDialogDataBean, listener: FamilyTaskExchangeListener?) {
            // Without an activity nothing is shown and the listener is never called.
            if (currentActivity == null) {
                return
            }
            val dialog = newInstance()
            dialog.setData(data)
            dialog.listener = listener
            val supportFragmentManager = currentActivity.supportFragmentManager
            dialog.showAllowingStateLoss(supportFragmentManager, FamilyTaskExchangeDialog::class.java.simpleName)
        }
    }
}
