/*
 * Watches the IM connection for chat screens and either reconnects automatically or shows a
 * full-screen connect view when the connection is unusable. onCreate subscribes to CodeHolder
 * updates, and onResume runs the status check in onRequestsChanged. restore sets `connecting`,
 * shows a waiting dialog and asks the active channel to reconnect. A later CodeHolder value of 1
 * ends it through hideLoading, which calls onConnectionRestored; 152 keeps waiting, and any other
 * value ends it through onLoadMoreRequested with the connect view and a toast.
 */
package com.lorrenia.chatlib.connection

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.event.CodeHolder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.imsdk.MissiveEventType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imlib.RongIMClient

abstract class BaseConnectionActivity<P : BasePresenter<*>, V : Viewer> : MvpActivity<P, V>() {

    /**
     * True from restore until a success or failure code arrives; while set, setConnectViewVisible
     * ignores every call and onResume skips the status check.
     */
    private var connecting = false
    /**
     * Never reset once true, so onRequestsChanged reconnects automatically only once per activity
     * instance; after that it only toggles the connect view.
     */
    private var checkedOnline = false
    private var connectView: ConnectView? = null
    /**
     * Records the last applied state so that repeating the same value is a no-op.
     */
    private var connectViewVisible = false
    private var waitingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onConversationsChanged()
    }

    override fun onResume() {
        super.onResume()
        // While a reconnect is pending, its result comes through the CodeHolder subscription
        // instead.
        if (!connecting) {
            onRequestsChanged()
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving the activity window.
        waitingDialog?.dismiss()
        super.onDestroy()
    }

    fun setConnectViewVisible(visible: Boolean) {
        if (visible == connectViewVisible) return
        // Even hide requests are dropped here, which is why hideLoading and onLoadMoreRequested
        // clear `connecting` before calling this.
        if (connecting) return
        if (visible) {
            if (connectView == null) {
                // Built lazily on first show, and its button starts a manual reconnect.
                connectView = ConnectView(this).apply {
                    setOnConnectButtonClickListener { restore() }
                }.let {
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    (findViewById<View>(R.id.chat_container) as ViewGroup).addView(it, params)
                    it
                }
            }
            connectViewVisible = true
            connectView?.visibility = View.VISIBLE
            onConnectViewShown()
        } else {
            connectViewVisible = false
            // The hidden callback runs before the view is gone, while the shown callback runs
            // after it is visible.
            onConnectViewHidden()
            connectView?.visibility = View.GONE
        }
    }

    protected open fun onConnectViewShown() {

    }

    protected open fun onConnectViewHidden() {

    }

    /**
     * 连接成功后的回调
     */
    protected abstract fun onConnectionRestored()

    private fun createWaitingDialog(
        context: Context,
        cancelListener: DialogInterface.OnCancelListener?
    ): Dialog {
        val view = LayoutInflater.from(context).inflate(
            R.layout.chatlib_view_waiting_dialog,
            null,
            false
        )
        // Outside touches cannot dismiss it, but cancelling through back still reaches the wrapped
        // listener, which restore later replaces.
        val waitingDialog = Dialog(context, R.style.chatlib_waiting_dialog)
        waitingDialog.setCanceledOnTouchOutside(false)
        val wrapperListener = CancelListenerWrapper(cancelListener)
        waitingDialog.setOnCancelListener(wrapperListener)
        waitingDialog.setContentView(view)
        return waitingDialog
    }

    /**
     * Success path: it clears the flag first so that the view can be hidden, and then notifies the
     * subclass.
     */
    private fun hideLoading() {
        connecting = false
        val dialog = this.waitingDialog
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
        setConnectViewVisible(false)
        onConnectionRestored()
    }

    /**
     * Failure path: it clears the flag, then shows the connect view for a manual retry and a
     * toast.
     */
    private fun onLoadMoreRequested() {
        connecting = false
        waitingDialog?.dismiss()
        setConnectViewVisible(true)
        showReconnectFailToast()
    }

    protected fun showReconnectFailToast() {
        ToastUtils.show(ResourceUtils.getString3(R.string.chatlib_chatlist_reconnect_failtoast))
    }

    private fun onConversationsChanged() {
        addDisposable(
            CacheManager.getInstance().observe(CodeHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // For example, while connecting a value of 152 does nothing, and a value of 3
                    // counts as failure; when not connecting, any value re-runs the status check.
                    if (connecting) {
                        if (it.value == 1) {
                            hideLoading()
                        } else {
                            // 除 152 外的其他状态都视为重连失败
                            if (it.value != 152) {
                                onLoadMoreRequested()
                            }
                        }
                    } else {
                        onRequestsChanged()
                    }
                }
        )
    }

    private fun onRequestsChanged() {
        if (ImChannelType.isRongChannel()) {
            val isRongChannel = ChatManager.getInstance().isConnectionUsable
            // On the first check, an unusable connection triggers restore unless the status is
            // KICKED_OFFLINE_BY_OTHER_CLIENT; in that case the connect view is shown instead.
            if (!isRongChannel && !checkedOnline) {
                if (ChatManager.getInstance().connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    restore()
                    return
                }
            }
            checkedOnline = true
            setConnectViewVisible(!isRongChannel)
        }
        // This is not an else branch, so both checks run if both channel types report true.
        if (ImChannelType.isSelfChannel()) {
            val isPingSuccess = SMSelfChatHelper.instance.isConnected()
            if (!isPingSuccess && !checkedOnline) {
                if (SMSelfChatHelper.instance.getConnectStatus() != MissiveEventType.FAREWELL) {
                    restore()
                    return
                }
            }
            checkedOnline = true
            setConnectViewVisible(!isPingSuccess)
        }
    }

    private fun restore() {
        connecting = true
        checkedOnline = true
        if (this.waitingDialog == null) {
            this.waitingDialog = this.createWaitingDialog(this, null)
            // This replaces the wrapper listener from createWaitingDialog, so cancelling the
            // dialog leaves through onBackPressed.
            this.waitingDialog?.setOnCancelListener {
                onBackPressed()
            }
        }
        // The dialog is only shown while the activity is not finishing, but the reconnect still
        // starts.
        if (!ActivityUtils.isFinishing(this)) {
            this.waitingDialog?.show()
        }
        if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().reConnect()
        }
        if (ImChannelType.isSelfChannel()) {
            SMSelfChatHelper.instance.syncIm()
        }
    }
}
