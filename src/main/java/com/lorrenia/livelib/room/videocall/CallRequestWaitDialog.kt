/*
 * Bottom-sheet dialog shown while a call request waits, with both avatars, a tip that depends on
 * call mode, and a per-second countdown. newInstance stores mode, avatar URL and seconds in the
 * arguments; onCreate reads them back; onViewCreated binds the views, loads the avatars and starts
 * an RxJava interval that lowers and redraws the counter on the main thread. Cancel shows a toast
 * and calls onCancelled, while onDestroy stops the countdown, calls onDismissed and drops the
 * listener. The countdown reaching zero neither closes the dialog nor calls the listener.
 */
package com.lorrenia.livelib.room.videocall

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CallRequestWaitDialog: BaseFragment() {
    companion object {
        fun newInstance(callMode: Int, userAvatar: String, countdown: Int):CallRequestWaitDialog{
            val bundle = Bundle()
            bundle.putInt("call_mode", callMode)
            bundle.putString("user_avatar", userAvatar)
            bundle.putInt("countdown", countdown)
            return CallRequestWaitDialog().also { it.arguments = bundle }
        }
    }

    private lateinit var ivAnchorAvatar: ImageView
    private lateinit var ivUserAvatar: ImageView
    private lateinit var tvCountdown: TextView
    private lateinit var tvRequesting: TextView
    private lateinit var tvCancel: TextView

    private var callMode: Int = 0
    /**
     * Default used only until onCreate reads the argument.
     */
    private var countdownSeconds = 30
    private var countdownSubscription: Disposable? = null
    private var userAvatarUrl: String? = null
    var listener: CallRequestWaitListener?=null

    interface CallRequestWaitListener{
        fun onCancelled()

        fun onDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.live_bottom_dialog)
        // Bundle.getInt yields 0 for a missing key, so these fallbacks apply only when arguments
        // is null.
        callMode = arguments?.getInt("call_mode") ?: 0
        userAvatarUrl = arguments?.getString("user_avatar")
        countdownSeconds = arguments?.getInt("countdown")?: 30
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_call_request_wait_dialog, container)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        tvCountdown = v.findViewById(R.id.live_call_request_wait_tv_countdown)
        tvRequesting = v.findViewById(R.id.live_call_request_wait_tv_tip)
        tvCancel = v.findViewById(R.id.live_call_request_wait_tv_cancel)
        ivAnchorAvatar = v.findViewById(R.id.live_call_request_wait_iv_anchor)
        ivUserAvatar = v.findViewById(R.id.live_call_request_wait_iv_user)
        tvCancel.setOnClickListener {
            ToastUtils.show(R.string.live_call_connection_cancel_request_tip)
            listener?.onCancelled()
        }

        // Without an attached context both avatars are skipped; the anchor image is the signed-in
        // user's own avatar, cropped to a circle.
        context?.let{ ctx ->
            GlideSdk.getRequestManager(ctx).load(UserManager.currentUser?.avatar)
                    .transform(CircleCrop())
                    .into(ivAnchorAvatar)
            GlideSdk.getRequestManager(ctx).load(userAvatarUrl)
                    .transform(CircleCrop())
                    .into(ivUserAvatar)
        }
        // Mode 0 shows the multi tip, and every other value shows the split tip.
        when(callMode){
            0 -> tvRequesting.text = ResourceUtils.getString3(R.string.live_call_multi_requesting)
            else -> tvRequesting.text = ResourceUtils.getString3(R.string.live_call_split_requesting)
        }
        // Shows the full count straight away, since the first tick comes only after one second.
        tvCountdown.text = ResourceUtils.getFormattedString(R.string.live_call_request_countdown , countdownSeconds)
        startCountdown()
    }

    override fun onDestroy() {
        // Disposing first stops a late tick from writing to the view after destroy; onDismissed
        // fires on each destroy, whether or not onCancelled ran.
        cancelCountdown()
        listener?.onDismissed()
        listener = null
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, theme) .apply {
            if (!DeviceUtils2.hasNotch(this@CallRequestWaitDialog.context)) {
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
                window?.attributes = params
            }
        }
    }

    private fun startCountdown(){
        // Clearing any earlier subscription keeps two intervals from lowering the same counter.
        cancelCountdown()
        // Runs one tick per remaining second, so the display stops at zero.
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(countdownSeconds.coerceAtLeast(0).toLong())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With countdown 3, the text reads 3 at once, then 2, 1 and 0 after one, two
                    // and three seconds, and take(3) completes; a negative count takes nothing and
                    // leaves its value shown.
                    countdownSeconds--
                    tvCountdown.text = ResourceUtils.getFormattedString(R.string.live_call_request_countdown, countdownSeconds)
                }
    }

    private fun cancelCountdown(){
        // Disposing twice is avoided, and clearing the field lets a later start begin afresh.
        if (countdownSubscription != null && countdownSubscription?.isDisposed == false) {
            countdownSubscription?.dispose()
        }
        countdownSubscription = null
    }
}
