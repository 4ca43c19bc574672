/*
 * Bottom-sheet fragment where the host picks between a split join and a multi join. When the view
 * is created, it binds the views, forwards taps on the two join buttons to listener and shows
 * pending request counts taken from LiveCallManager. It also shows or hides each option according
 * to joinMode. Showing the split option sends a page-click log. Any EmptyHolder event on the
 * default RxBus closes the dialog. onCreateDialog builds the BottomSheetDialog window: fullscreen
 * only on devices without a notch, cancelable by an outside tap, and with a custom animation.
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
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.livelib.R
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.room.LiveLogReporter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * 房主接到粉丝的连麦申请后 显示所有收到的申请。连个选项 多人连线，独立房类型 连线。
 */
class LiveCallModeDialog: BaseFragment() {
    private lateinit var splitLayout: View
    private lateinit var multiLayout: View

    private lateinit var tvSplitJoin: TextView
    private lateinit var tvMultiJoin: TextView

    private lateinit var tvSplitApplyNum: TextView
    private lateinit var tvMultiApplyNum: TextView

    /**
     * Nullable, so taps on either join button do nothing until a listener is assigned.
     */
    var listener: Listener? = null


    interface Listener {
        fun onSplitJoin()
        fun onMultiJoin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.live_bottom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_call_mode_layout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        splitLayout = view.findViewById(R.id.live_call_rlyt_split)
        multiLayout = view.findViewById(R.id.live_call_rlyt_multi)

        tvSplitJoin = view.findViewById(R.id.live_call_tv_split_join)
        tvMultiJoin = view.findViewById(R.id.live_call_tv_multi_join)

        tvSplitApplyNum = view.findViewById(R.id.live_call_split_tv_apply_num)
        tvMultiApplyNum = view.findViewById(R.id.live_call_multi_tv_apply_num)

        tvSplitJoin.setOnClickListener {
            listener?.onSplitJoin()
        }

        tvMultiJoin.setOnClickListener {
            listener?.onMultiJoin()
        }


        val splitCount = LiveCallManager.instance.getSplitCount()
        // The badge is only ever made visible here, never hidden, so with zero requests it keeps
        // the visibility given by the layout.
        if (splitCount > 0) {
            tvSplitApplyNum.visibility = View.VISIBLE
            tvSplitApplyNum.text = splitCount.toString()
        }

        val multiCount = LiveCallManager.instance.getMultiCount()
        if (multiCount > 0) {
            tvMultiApplyNum.visibility = View.VISIBLE
            tvMultiApplyNum.text = multiCount.toString()
        }



        // The split and multi checks run independently, so both sections, or neither, can be
        // visible depending on joinMode.
        if (LiveCallManager.instance.isSplitMode()) {
            splitLayout.visibility = View.VISIBLE
            // This log is sent every time the view is created while the split option is shown,
            // with the role from buildRoleParams.
            val params = LiveCallManager.instance.buildRoleParams()
            LiveLogReporter.logPageClick(
                "live_room",
                "split_screen_button",
                params
            )
        } else {
            splitLayout.visibility = View.GONE
        }

        if (LiveCallManager.instance.isMultiMode()) {
            multiLayout.visibility = View.VISIBLE
        } else {
            multiLayout.visibility = View.GONE
        }


        // The subscription is handed to addDisposable from BaseFragment rather than kept here.
        addDisposable(RxBus.getDefault()
            .toObservable(EmptyHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<EmptyHolder> {
                // The isAdded check skips dismissal once the fragment is detached, and
                // dismissAllowingStateLoss still works after the instance state has been saved.
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached; theme is the style set through
        // setStyle in onCreate.
        val dialog = BottomSheetDialog(context!!, theme)
        // 隐藏状态栏
        if (!DeviceUtils2.hasNotch(context)) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // 点击其他地方可取消
        dialog.setCanceledOnTouchOutside(true)
        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        // The attributes are written back to the window so the changed windowAnimations take
        // effect.
        val lp = dialog.window?.attributes
        lp?.windowAnimations = R.style.BottomDialogAnim
        lp?.let {
            dialog.window?.attributes = it
        }
        return dialog
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
