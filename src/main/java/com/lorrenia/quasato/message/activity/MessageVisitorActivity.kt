/*
 * Shows the visitor list in a fragment, with a VIP-only switch for hiding the user's visits. A
 * toggle flips the checkbox at once, checks connectivity, shows a blocking loading dialog and
 * sends the new value to the server. Success commits it to hideVisit and UserPreferences; errors
 * put the checkbox back from hideVisit. A tap from a non-VIP user opens the VIP page and sets
 * pendingToggle, which onResume replays once if the user has become VIP by then. Each request
 * result, and each non-VIP tap, is logged as a visitor_switch event.
 */
package com.lorrenia.quasato.message.activity

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.widget.CheckBox
import android.widget.TextView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.jump.CenteredImageSpan
import com.lorrenia.quasato.message.fragment.VisitorFragment
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.VisitorHide
import com.lorrenia.quasato.util.ActivityJumpUtil

class MessageVisitorActivity : BaseMessageActivity() {

    private val cbVisitorSet by lazy { findViewById<CheckBox>(R.id.cb_settings_hide_visitor) }
    private val tvHideVisit by lazy { findViewById<TextView>(R.id.tv_hide_visit) }
    private val httpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * Set by a non-VIP tap; onResume always clears it, so the toggle is retried only on the next
     * resume.
     */
    private var pendingToggle = false
    /**
     * Last committed hide state: the base for the flipped value sent on toggle, and the value the
     * checkbox reverts to on failure.
     */
    var hideVisit: Boolean = false
    private var loadingDialog: LoadingDialog? = null

    /**
     * Read below as page, both for the fragment and for event logging.
     */
    override fun getPage(): String = "notification_visitor"

    override val layoutId: Int
        get() = R.layout.activity_vistor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar.title = getString(R.string.visit_track_title)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_fragment_container, VisitorFragment.newInstance(page, source2))
            .commit()

        // A CheckBox changes state before its click listener runs, so a non-VIP tap is forced back
        // to unchecked and logged as a failed switch.
        cbVisitorSet.setOnClickListener {
            if (!UserManager.isVip()) {
                cbVisitorSet.isChecked = false
                pendingToggle = true
                ActivityJumpUtil.openVipPage(this)
                trackVisitorSwitch(false, false)
            } else {
                toggleHideVisit()
            }
        }
        // A one-character string carries the image span over that character, so the VIP badge
        // follows a separating space at the end of the label.
        val ssb = SpannableString(" ")
        val vipDrawable = ResourceUtils.getDrawable2(R.drawable.ic_vip_visitor_hide_switch) as BitmapDrawable
        // Bounds match the bitmap's pixel size; for example, a 40×20 bitmap gives Rect(0, 0, 40,
        // 20).
        vipDrawable.setBounds(Rect(0, 0, vipDrawable.bitmap.width, vipDrawable.bitmap.height))
        val imgSpan = CenteredImageSpan(vipDrawable, CenteredImageSpan.getCenterAlignment())
        ssb.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvHideVisit.append(" ")
        tvHideVisit.append(ssb)

    }

    override fun onResume() {
        super.onResume()
        // The stored state is re-read on every resume, so the switch shows the saved value after
        // returning from the VIP page.
        hideVisit = UserPreferences.isVisidtorHide
        cbVisitorSet.isChecked = UserPreferences.isVisidtorHide
        if (pendingToggle && UserManager.isVip()) {
            toggleHideVisit()
        }
        pendingToggle = false
    }

    /**
     * The checkbox shows the opposite of hideVisit before the request. With hideVisit false, it
     * shows checked and sends true. Offline, it shows a toast and restores the box, with no
     * request and no log.
     */
    private fun toggleHideVisit() {
        cbVisitorSet.isChecked = !hideVisit
        val noNetworkMsg = getString(R.string.no_network_connection)
        if (!NetworkMonitor.isConnected()) {
            ToastUtils.showToast(noNetworkMsg)
            cbVisitorSet.isChecked = hideVisit
        } else {
            showLoading()
            updateHideVisit(!hideVisit)
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and replaces the held reference; it is shown
     * only while the activity is valid.
     */
    private fun showLoading() {
        loadingDialog = LoadingDialog(this)
        loadingDialog?.setCancelable(false)
        if (ActivityUtils.isActivityValid(this)) {
            loadingDialog?.show()
        }
    }

    /**
     * The dialog is dismissed and dropped only while the activity is valid; otherwise the
     * reference is kept.
     */
    private fun dismissLoading() {
        if (loadingDialog != null && ActivityUtils.isActivityValid(this)) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * hideVisit and the stored preference change only in onSuccess. So showError and onDestroy2
     * revert the checkbox to the previous hideVisit and log the failure with that old value.
     * Dismissing the dialog is left to onFinish.
     */
    private fun updateHideVisit(hide: Boolean) {
        val successMsg = getString(R.string.private_account_changed_success)
        val failedMsg = getString(R.string.private_account_changed_failed)
        val hideVisidtor = VisitorHide(hide)
        httpClient.setVisitorHide(hideVisidtor, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                hideVisit = hide
                UserPreferences.isVisidtorHide = hide
                ToastUtils.showToast(successMsg)
                trackVisitorSwitch(true, hide)
            }

            override fun onFinish() {
                dismissLoading()
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.showToast(failedMsg)
                cbVisitorSet.isChecked = hideVisit
                trackVisitorSwitch(false, hideVisit)

            }

            override fun onDestroy2() {
                ToastUtils.showToast(failedMsg)
                cbVisitorSet.isChecked = hideVisit
                trackVisitorSwitch(false, hideVisit)
            }
        })
    }

    override fun onPageReady() {
        super.onPageReady()
    }

    /**
     * VIP status is read at call time, not cached.
     */
    override fun getPageParams(): MutableMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("is_vip", UserManager.isVip())
        }
    }

    /**
     * Adds the stored hide state to the VIP flag, both read when called.
     */
    override fun getTrackParams(): MutableMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("is_vip", UserManager.isVip())
            put("hide_trace", UserPreferences.isVisidtorHide)
        }
    }

    /**
     * hideTrace is the requested value on success, and the unchanged previous value on failure.
     */
    private fun trackVisitorSwitch(isSuccess: Boolean, hideTrace: Boolean) {
        EventLogger.getInstance().logEvent(
            page,
            "visitor_switch", "", HashMap<String, Any>().apply {
                put("hide_trace", hideTrace)
                put("is_success", isSuccess)
            }
        )
    }

}
